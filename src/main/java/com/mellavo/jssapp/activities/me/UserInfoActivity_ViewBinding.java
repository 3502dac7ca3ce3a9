/*
 * Connects each view field of UserInfoActivity to the view with the matching id under a root view,
 * and later sets all sixteen of those fields back to null. The one-argument constructor uses the
 * window's decor view as that root. Unbind may run once per instance, and afterwards the
 * activity's view fields are null.
 */
package com.mellavo.jssapp.activities.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.view.clip.CircleImageView;

/**
 * Binds UserInfoActivity's annotated views and clears them on unbind.
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind, which uses null to tell a repeated call from the
   * first.
   */
  private UserInfoActivity target;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // The decor view is the top of the window, so the content view must already be set, or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    // Throws with the field name if an id is missing or of the wrong class. Fields typed View
    // accept any view class.
    target.qualificationTxt = Utils.findRequiredViewAsType(source, R.id.qualificationTxt, "field 'qualificationTxt'", TextView.class);
    target.qrCodeImg = Utils.findRequiredViewAsType(source, R.id.qrCodeImg, "field 'qrCodeImg'", ImageView.class);
    // Bound with findRequiredView, which checks only that the id is present, as are the other rows
    // bound the same way.
    target.qrCodeLayout = Utils.findRequiredView(source, R.id.qrCodeLayout, "field 'qrCodeLayout'");
    // The layout must declare this id as a CircleImageView, because a plain ImageView fails the
    // cast.
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", CircleImageView.class);
    target.nameLayout = Utils.findRequiredView(source, R.id.nameLayout, "field 'nameLayout'");
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.companyLayout = Utils.findRequiredView(source, R.id.companyLayout, "field 'companyLayout'");
    target.companyTxt = Utils.findRequiredViewAsType(source, R.id.companyTxt, "field 'companyTxt'", TextView.class);
    target.phoneLayout = Utils.findRequiredView(source, R.id.phoneLayout, "field 'phoneLayout'");
    target.phoneTxt = Utils.findRequiredViewAsType(source, R.id.phoneTxt, "field 'phoneTxt'", TextView.class);
    // Unlike the other rows, this one must be a RelativeLayout or a subclass of it.
    target.qualificationLayout = Utils.findRequiredViewAsType(source, R.id.qualificationLayout, "field 'qualificationLayout'", RelativeLayout.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.avatarLayout = Utils.findRequiredView(source, R.id.avatarLayout, "field 'avatarLayout'");
    target.titleProBar = Utils.findRequiredViewAsType(source, R.id.titleProBar, "field 'titleProBar'", ProgressBar.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.howgetLayout = Utils.findRequiredView(source, R.id.howgetLayout, "field 'howgetLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to its views, so code that runs after
    // unbind reads null.
    target.qualificationTxt = null;
    target.qrCodeImg = null;
    target.qrCodeLayout = null;
    target.avatarImg = null;
    target.nameLayout = null;
    target.nameTxt = null;
    target.companyLayout = null;
    target.companyTxt = null;
    target.phoneLayout = null;
    target.phoneTxt = null;
    target.qualificationLayout = null;
    target.backImg = null;
    target.avatarLayout = null;
    target.titleProBar = null;
    target.titleTxt = null;
    target.howgetLayout = null;
  }
}
