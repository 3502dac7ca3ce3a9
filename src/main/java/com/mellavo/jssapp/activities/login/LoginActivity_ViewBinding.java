/*
 * Connects LoginActivity's annotated view fields to views in its layout and releases them again.
 * The one-argument constructor searches the activity window's decor view, while the two-argument
 * one takes any root view and assigns all twelve fields. unbind nulls those same twelve fields and
 * clears target, so calling it a second time throws IllegalStateException.
 */
package com.mellavo.jssapp.activities.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssapp.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's content can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup is by id and expected class. The quoted field name is used in the error raised
    // when the id is missing or the view has another type.
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.titleProBar = Utils.findRequiredViewAsType(source, R.id.titleProBar, "field 'titleProBar'", ProgressBar.class);
    target.funcBtn = Utils.findRequiredViewAsType(source, R.id.funcBtn, "field 'funcBtn'", TextView.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.phoneNumberEdt = Utils.findRequiredViewAsType(source, R.id.phoneNumberEdt, "field 'phoneNumberEdt'", EditText.class);
    target.codeEdt = Utils.findRequiredViewAsType(source, R.id.codeEdt, "field 'codeEdt'", EditText.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.okBtn, "field 'okBtn'", Button.class);
    target.weixinBtn = Utils.findRequiredViewAsType(source, R.id.weixinBtn, "field 'weixinBtn'", ImageButton.class);
    target.getCodeBtn = Utils.findRequiredViewAsType(source, R.id.getCodeBtn, "field 'getCodeBtn'", TextView.class);
    target.useragreementTxt = Utils.findRequiredViewAsType(source, R.id.useragreementTxt, "field 'useragreementTxt'", TextView.class);
    target.useragreementTxt1 = Utils.findRequiredViewAsType(source, R.id.useragreementTxt1, "field 'useragreementTxt1'", TextView.class);
    target.getVoiceCode = Utils.findRequiredViewAsType(source, R.id.getVoiceCode, "field 'getVoiceCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // target is cleared before the fields are nulled. This is what makes a repeated unbind
    // detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTxt = null;
    target.titleProBar = null;
    target.funcBtn = null;
    target.backImg = null;
    target.phoneNumberEdt = null;
    target.codeEdt = null;
    target.okBtn = null;
    target.weixinBtn = null;
    target.getCodeBtn = null;
    target.useragreementTxt = null;
    target.useragreementTxt1 = null;
    target.getVoiceCode = null;
  }
}
