/*
 * Binds the fragment's annotated view fields to views found by id in the inflated layout, and sets
 * them to null again on unbind. The constructor fills every field before the fragment uses any of
 * them. unbind can succeed only once per binding, because a second call throws.
 */
package com.mellavo.jssapp.activities.study;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.view.CommonTabLayout;
import com.mellavo.jssapp.view.NoScrollListView;
import com.mellavo.jssapp.view.pulltorefresh.PullToRefreshScrollView;

public class StudyFragment_ViewBinding implements Unbinder {
  /**
   * Held so that unbind clears the same fragment; a null value marks the bindings as already
   * cleared.
   */
  private StudyFragment target;

  @UiThread
  public StudyFragment_ViewBinding(StudyFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is missing or the view
    // has another type. topLayout, tope_left and tope_rieght use findRequiredView because they are
    // plain View fields.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleProBar = Utils.findRequiredViewAsType(source, R.id.titleProBar, "field 'titleProBar'", ProgressBar.class);
    target.topLayout = Utils.findRequiredView(source, R.id.topLayout, "field 'topLayout'");
    target.topClassView = Utils.findRequiredViewAsType(source, R.id.top_class_views, "field 'topClassView'", CommonTabLayout.class);
    target.refresh_scrollview = Utils.findRequiredViewAsType(source, R.id.refresh_scrollview, "field 'refresh_scrollview'", PullToRefreshScrollView.class);
    target.mProList = Utils.findRequiredViewAsType(source, R.id.pro_list, "field 'mProList'", NoScrollListView.class);
    target.listEmptyLayout = Utils.findRequiredViewAsType(source, R.id.listEmptyLayout, "field 'listEmptyLayout'", LinearLayout.class);
    target.listEmptyInfo = Utils.findRequiredViewAsType(source, R.id.listEmptyInfo, "field 'listEmptyInfo'", TextView.class);
    target.listEmptyImg = Utils.findRequiredViewAsType(source, R.id.listEmptyImg, "field 'listEmptyImg'", ImageView.class);
    target.tope_show = Utils.findRequiredViewAsType(source, R.id.tope_show, "field 'tope_show'", LinearLayout.class);
    target.tope_show_or_hint = Utils.findRequiredViewAsType(source, R.id.tope_show_or_hint, "field 'tope_show_or_hint'", LinearLayout.class);
    target.leftTitle = Utils.findRequiredViewAsType(source, R.id.leftTitle, "field 'leftTitle'", TextView.class);
    target.leftInfo = Utils.findRequiredViewAsType(source, R.id.leftInfo, "field 'leftInfo'", TextView.class);
    target.rightTitle = Utils.findRequiredViewAsType(source, R.id.rightTitle, "field 'rightTitle'", TextView.class);
    target.rightInfo = Utils.findRequiredViewAsType(source, R.id.rightInfo, "field 'rightInfo'", TextView.class);
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftImage'", ImageView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.rightImage, "field 'rightImage'", ImageView.class);
    target.tope_left = Utils.findRequiredView(source, R.id.tope_left, "field 'tope_left'");
    target.tope_rieght = Utils.findRequiredView(source, R.id.tope_rieght, "field 'tope_rieght'");
  }

  /**
   * Any subclass that overrides unbind has to call this one, as CallSuper marks.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the target and sets it to null before clearing, so a repeated call hits the guard and
    // throws instead of clearing twice.
    StudyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference means the fragment no longer holds any view from the old
    // hierarchy after unbind.
    target.toolbar = null;
    target.titleProBar = null;
    target.topLayout = null;
    target.topClassView = null;
    target.refresh_scrollview = null;
    target.mProList = null;
    target.listEmptyLayout = null;
    target.listEmptyInfo = null;
    target.listEmptyImg = null;
    target.tope_show = null;
    target.tope_show_or_hint = null;
    target.leftTitle = null;
    target.leftInfo = null;
    target.rightTitle = null;
    target.rightInfo = null;
    target.leftImage = null;
    target.rightImage = null;
    target.tope_left = null;
    target.tope_rieght = null;
  }
}
