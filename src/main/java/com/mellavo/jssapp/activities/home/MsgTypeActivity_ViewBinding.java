/*
 * Butter Knife view binding for MsgTypeActivity: it fills the title text, back image and message
 * list fields from the window's views, and unbind() sets them back to null.
 */
package com.mellavo.jssapp.activities.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssapp.R;

public class MsgTypeActivity_ViewBinding implements Unbinder {
    private MsgTypeActivity target;

    @UiThread
    public MsgTypeActivity_ViewBinding(MsgTypeActivity target) {
        // Uses the decor view so the ids are found anywhere in the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MsgTypeActivity_ViewBinding(MsgTypeActivity target, View source) {
        this.target = target;

        // Throws if an id is missing or the view has a different class.
        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
        target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
        target.msgList = Utils.findRequiredViewAsType(source, R.id.msgList, "field 'msgList'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MsgTypeActivity target = this.target;
        // Throws on a second unbind() because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTxt = null;
        target.backImg = null;
        target.msgList = null;
    }
}
