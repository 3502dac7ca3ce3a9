/*
 * Looks up each view FeedbackActivity uses, by ID, inside the window's decor view and assigns it
 * to the activity's matching field. unbind later clears all of those fields. The IDs and widget
 * types must match the layout the activity inflates, or the lookup fails.
 */
package com.mellavo.jssapp.activities.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssapp.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // The one-argument form searches the whole window, so it must run after the activity's content
    // view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent or the view has another type; the quoted text names
    // the field in that error.
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.titleProBar = Utils.findRequiredViewAsType(source, R.id.titleProBar, "field 'titleProBar'", ProgressBar.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.messageEdt, "field 'mEditText'", EditText.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.count, "field 'mTextView'", TextView.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.okBtn, "field 'okBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first means the field clearing below can run only once per binding.
    this.target = null;

    target.titleTxt = null;
    target.backImg = null;
    target.titleProBar = null;
    target.mEditText = null;
    target.mTextView = null;
    target.okBtn = null;
  }
}
