/*
 * Finds TeamFragment's toolbar, login and team layouts, login button, radio group with its two
 * buttons, and pager under the given root, and assigns them to the fragment's fields. unbind nulls
 * the same fields and clears the target, so a second call throws.
 */
package com.mellavo.jssapp.activities.team;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.view.NoScrollViewPager;

public class TeamFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until the first unbind, which is how a repeated unbind is detected.
   */
  private TeamFragment target;

  @UiThread
  public TeamFragment_ViewBinding(TeamFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The two layouts are bound as plain View, so their view type is not checked.
    target.teamLoginLayout = Utils.findRequiredView(source, R.id.teamLoginLayout, "field 'teamLoginLayout'");
    target.teamLayout = Utils.findRequiredView(source, R.id.teamLayout, "field 'teamLayout'");
    target.teamLoginBtn = Utils.findRequiredViewAsType(source, R.id.teamLoginBtn, "field 'teamLoginBtn'", Button.class);
    target.teamGroup = Utils.findRequiredViewAsType(source, R.id.teamGroup, "field 'teamGroup'", RadioGroup.class);
    target.teamRBtn = Utils.findRequiredViewAsType(source, R.id.teamRBtn, "field 'teamRBtn'", RadioButton.class);
    target.partnerRBtn = Utils.findRequiredViewAsType(source, R.id.partnerRBtn, "field 'partnerRBtn'", RadioButton.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamFragment target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing each view reference stops the fragment from holding the old view tree.
    target.toolbar = null;
    target.teamLoginLayout = null;
    target.teamLayout = null;
    target.teamLoginBtn = null;
    target.teamGroup = null;
    target.teamRBtn = null;
    target.partnerRBtn = null;
    target.mViewPager = null;
  }
}
