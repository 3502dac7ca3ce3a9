/*
 * Connects twelve view fields of ProductFragment to views found by id under the root the caller
 * passes, and on unbind sets the same twelve fields back to null. Every lookup is typed, so a
 * missing id or a view of another class stops construction with an exception. Unbind may run once
 * per instance, and the fields are null afterwards.
 */
package com.mellavo.jssapp.activities.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.view.SyncHorizontalScrollView;

/**
 * Binds ProductFragment's view fields to views under the fragment's inflated root, which the
 * caller passes as source.
 */
public class ProductFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind, which uses null to detect a repeated call.
   */
  private ProductFragment target;

  /**
   * There is no one-argument form, because a fragment has no window whose decor view could serve
   * as the root.
   */
  @UiThread
  public ProductFragment_ViewBinding(ProductFragment target, View source) {
    this.target = target;

    // This is the v7 support Toolbar, so a platform Toolbar in the layout fails this cast.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The layout must declare this id as a SyncHorizontalScrollView.
    target.mHsv = Utils.findRequiredViewAsType(source, R.id.mHsv, "field 'mHsv'", SyncHorizontalScrollView.class);
    target.rg_nav_content = Utils.findRequiredViewAsType(source, R.id.rg_nav_content, "field 'rg_nav_content'", RadioGroup.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.iv_nav_indicator = Utils.findRequiredViewAsType(source, R.id.iv_nav_indicator, "field 'iv_nav_indicator'", ImageView.class);
    target.rl_nav = Utils.findRequiredViewAsType(source, R.id.rl_nav, "field 'rl_nav'", RelativeLayout.class);
    target.iv_nav_left = Utils.findRequiredViewAsType(source, R.id.iv_nav_left, "field 'iv_nav_left'", ImageView.class);
    target.iv_nav_right = Utils.findRequiredViewAsType(source, R.id.iv_nav_right, "field 'iv_nav_right'", ImageView.class);
    // company and share are bound as TextView, so a subclass such as Button also fits.
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.companyarrow = Utils.findRequiredViewAsType(source, R.id.companyarrow, "field 'companyarrow'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", TextView.class);
    target.titleProBar = Utils.findRequiredViewAsType(source, R.id.titleProBar, "field 'titleProBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Callbacks that may run after unbind must check these fields for null.
    target.toolbar = null;
    target.mHsv = null;
    target.rg_nav_content = null;
    target.mViewPager = null;
    target.iv_nav_indicator = null;
    target.rl_nav = null;
    target.iv_nav_left = null;
    target.iv_nav_right = null;
    target.company = null;
    target.companyarrow = null;
    target.share = null;
    target.titleProBar = null;
  }
}
