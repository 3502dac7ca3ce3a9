/*
 * Butter Knife view binding for WebX5Activity: the constructor looks up eight views by id and
 * stores them in the activity's fields, and unbind() later sets those fields back to null. The
 * one-argument constructor searches the whole window, so the activity's layout must already be set
 * when binding runs.
 */
package com.mellavo.jssapp.activities.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.view.webview.ProgressWebView;

public class WebX5Activity_ViewBinding implements Unbinder {
    private WebX5Activity target;

    @UiThread
    public WebX5Activity_ViewBinding(WebX5Activity target) {
        // Passing the decor view searches the full window hierarchy, so the title bar views and
        // the web view can sit anywhere in the activity's layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebX5Activity_ViewBinding(WebX5Activity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not the
        // given class; the quoted field name only labels that error message.
        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
        target.titleProBar = Utils.findRequiredViewAsType(source, R.id.titleProBar, "field 'titleProBar'", ProgressBar.class);
        target.funcBtn = Utils.findRequiredViewAsType(source, R.id.funcBtn, "field 'funcBtn'", TextView.class);
        target.funcImg = Utils.findRequiredViewAsType(source, R.id.funcImg, "field 'funcImg'", ImageView.class);
        target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
        target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", TextView.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", ProgressWebView.class);
        target.error_show = Utils.findRequiredViewAsType(source, R.id.error_show, "field 'error_show'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebX5Activity target = this.target;
        // Clearing target before nulling the fields makes a second unbind() call fail here instead
        // of silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTxt = null;
        target.titleProBar = null;
        target.funcBtn = null;
        target.funcImg = null;
        target.backImg = null;
        target.closeBtn = null;
        target.mWebView = null;
        target.error_show = null;
    }
}
