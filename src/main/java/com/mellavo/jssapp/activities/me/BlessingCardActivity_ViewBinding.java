/*
 * Connects BlessingCardActivity's ten @BindView fields to the views with matching ids, and clears
 * them again. Each lookup finds a view by id and casts it to the field's type. A missing view, or
 * one of the wrong type, makes the constructor fail and name the field. unbind nulls every field
 * and may run only once per binding.
 */
package com.mellavo.jssapp.activities.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.view.OOMImageView;

public class BlessingCardActivity_ViewBinding implements Unbinder {
  private BlessingCardActivity target;

  @UiThread
  public BlessingCardActivity_ViewBinding(BlessingCardActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be in
    // place when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlessingCardActivity_ViewBinding(BlessingCardActivity target, View source) {
    this.target = target;

    // closeBtn, funcBtn, funcImg and flagNoticeTxt are required here too, so the layout must
    // contain them even though the activity only reads some of the other fields.
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", TextView.class);
    target.funcBtn = Utils.findRequiredViewAsType(source, R.id.funcBtn, "field 'funcBtn'", TextView.class);
    target.funcImg = Utils.findRequiredViewAsType(source, R.id.funcImg, "field 'funcImg'", ImageView.class);
    target.flagNoticeTxt = Utils.findRequiredViewAsType(source, R.id.flagNoticeTxt, "field 'flagNoticeTxt'", TextView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    // The iv_card view must be an OOMImageView or a subclass of it, not just any ImageView, or the
    // type check fails.
    target.ivCard = Utils.findRequiredViewAsType(source, R.id.iv_card, "field 'ivCard'", OOMImageView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", Button.class);
    target.titleProBar = Utils.findRequiredViewAsType(source, R.id.titleProBar, "field 'titleProBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlessingCardActivity target = this.target;
    // target is cleared first, so any later unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.closeBtn = null;
    target.funcBtn = null;
    target.funcImg = null;
    target.flagNoticeTxt = null;
    target.titleTxt = null;
    target.ivCard = null;
    target.btnSave = null;
    target.btnShare = null;
    target.titleProBar = null;
  }
}
