/*
 * Finds the title text, back image, picture view and save button of VIPCustomerActivity under a
 * root view and assigns them to its fields. unbind nulls those fields and clears the target, so it
 * works only once.
 */
package com.mellavo.jssapp.activities.team;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssapp.R;

public class VIPCustomerActivity_ViewBinding implements Unbinder {
  private VIPCustomerActivity target;

  @UiThread
  public VIPCustomerActivity_ViewBinding(VIPCustomerActivity target) {
    // Uses the activity's window decor view as the root, so every id is looked up across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VIPCustomerActivity_ViewBinding(VIPCustomerActivity target, View source) {
    this.target = target;

    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.savePicBtn = Utils.findRequiredViewAsType(source, R.id.savePicBtn, "field 'savePicBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPCustomerActivity target = this.target;
    // A repeated unbind ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity no longer holds references to these views.
    target.titleTxt = null;
    target.backImg = null;
    target.img = null;
    target.savePicBtn = null;
  }
}
