/*
 * Connects the activity's @BindView fields to views in its layout and clears them again. The
 * one-argument constructor searches from the window's decor view. Each lookup requires the view to
 * exist with the given type, and Butterknife throws if it does not. unbind nulls every bound field
 * and the stored target.
 */
package com.mellavo.jssapp.activities.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.view.sortlist.SideBar;

public class SelectCompanyActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the bindings as already cleared.
     */
    private SelectCompanyActivity target;

    @UiThread
    public SelectCompanyActivity_ViewBinding(SelectCompanyActivity target) {
        // Searching from the decor view means the activity's content view must be set before
        // binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectCompanyActivity_ViewBinding(SelectCompanyActivity target, View source) {
        this.target = target;

        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
        target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
        target.titleProBar = Utils.findRequiredViewAsType(source, R.id.titleProBar, "field 'titleProBar'", ProgressBar.class);
        target.mSideBar = Utils.findRequiredViewAsType(source, R.id.contact_sidebar, "field 'mSideBar'", SideBar.class);
        target.mUserDialog = Utils.findRequiredViewAsType(source, R.id.contact_dialog, "field 'mUserDialog'", TextView.class);
        target.emptyInfo = Utils.findRequiredViewAsType(source, R.id.emptyInfo, "field 'emptyInfo'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.contact_member, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectCompanyActivity target = this.target;
        // A second unbind call fails here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTxt = null;
        target.backImg = null;
        target.titleProBar = null;
        target.mSideBar = null;
        target.mUserDialog = null;
        target.emptyInfo = null;
        target.mRecyclerView = null;
    }
}
