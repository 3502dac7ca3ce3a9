/*
 * Butter Knife view binding for HomeFragment: the constructor looks up forty views by id in a
 * given source view and writes each into a field of the fragment, and unbind() sets the same forty
 * fields back to null. There is no one-argument constructor, so the caller must pass the view tree
 * that holds these ids. Those fields are usable only between binding and unbind(). The target
 * reference is kept only so unbind() can reach the fragment, and it is cleared there.
 */
package com.mellavo.jssapp.activities.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.view.ADTextView;
import com.mellavo.jssapp.view.NoScrollGridView;
import com.mellavo.jssapp.view.StickyScrollView;
import com.mellavo.jssapp.view.superbanner.SBanner;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    @UiThread
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        // The third argument names the fragment field for error messages, which is why it says
        // mToolbar while the id is toolbar; the same holds for sbanner, ad_textview and
        // layout_home_advertise.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", StickyScrollView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", RelativeLayout.class);
        // findRequiredView returns a plain View with no cast, used where the field only needs to
        // be shown, hidden or clicked as a container.
        target.leftTitleLayout = Utils.findRequiredView(source, R.id.leftTitleLayout, "field 'leftTitleLayout'");
        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
        target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
        target.flagNoticeTxt = Utils.findRequiredViewAsType(source, R.id.flagNoticeTxt, "field 'flagNoticeTxt'", TextView.class);
        target.funcImg = Utils.findRequiredViewAsType(source, R.id.funcImg, "field 'funcImg'", ImageView.class);
        target.topTips = Utils.findRequiredViewAsType(source, R.id.topTips, "field 'topTips'", TextView.class);
        // A type check failure here, for example if the sbanner id points at a different widget
        // class, throws rather than leaving the field null.
        target.mSBanner = Utils.findRequiredViewAsType(source, R.id.sbanner, "field 'mSBanner'", SBanner.class);
        target.mTastList = Utils.findRequiredViewAsType(source, R.id.mTastList, "field 'mTastList'", ListView.class);
        target.mMainList = Utils.findRequiredViewAsType(source, R.id.mMainList, "field 'mMainList'", ListView.class);
        target.listEmptyInfo = Utils.findRequiredViewAsType(source, R.id.listEmptyInfo, "field 'listEmptyInfo'", TextView.class);
        // ad_line and ad_layout are bound as untyped views, so the fragment can only change
        // generic View properties on them without a cast.
        target.ad_line = Utils.findRequiredView(source, R.id.ad_line, "field 'ad_line'");
        target.ad_layout = Utils.findRequiredView(source, R.id.ad_layout, "field 'ad_layout'");
        target.mADTextView = Utils.findRequiredViewAsType(source, R.id.ad_textview, "field 'mADTextView'", ADTextView.class);
        target.layout_home_task = Utils.findRequiredView(source, R.id.layout_home_task, "field 'layout_home_task'");
        target.layoutHomeAdvertise = Utils.findRequiredViewAsType(source, R.id.layout_home_advertise, "field 'layoutHomeAdvertise'", LinearLayout.class);
        target.leftTopIcon = Utils.findRequiredViewAsType(source, R.id.left_top_icon, "field 'leftTopIcon'", ImageView.class);
        target.leftTopLable = Utils.findRequiredViewAsType(source, R.id.left_top_lable, "field 'leftTopLable'", ImageView.class);
        target.leftTopTitle = Utils.findRequiredViewAsType(source, R.id.left_top_title, "field 'leftTopTitle'", TextView.class);
        target.leftTopInfo = Utils.findRequiredViewAsType(source, R.id.left_top_info, "field 'leftTopInfo'", TextView.class);
        // The featured area is bound as four blocks (left top, right top, left bot, right bot),
        // each with an icon, a label image, a title, an info text and its enclosing layout view.
        target.featuredLeftTopLayout = Utils.findRequiredView(source, R.id.featured_left_top_layout, "field 'featuredLeftTopLayout'");
        target.rightTopIcon = Utils.findRequiredViewAsType(source, R.id.right_top_icon, "field 'rightTopIcon'", ImageView.class);
        target.rightTopLable = Utils.findRequiredViewAsType(source, R.id.right_top_lable, "field 'rightTopLable'", ImageView.class);
        target.rightTopTitle = Utils.findRequiredViewAsType(source, R.id.right_top_title, "field 'rightTopTitle'", TextView.class);
        target.rightTopInfo = Utils.findRequiredViewAsType(source, R.id.right_top_info, "field 'rightTopInfo'", TextView.class);
        target.featuredRightTopLayout = Utils.findRequiredView(source, R.id.featured_right_top_layout, "field 'featuredRightTopLayout'");
        // Within this block the label image is looked up before the icon, unlike the other three
        // blocks; each lookup is independent, so the order has no effect.
        target.leftBotLable = Utils.findRequiredViewAsType(source, R.id.left_bot_lable, "field 'leftBotLable'", ImageView.class);
        target.leftBotIcon = Utils.findRequiredViewAsType(source, R.id.left_bot_icon, "field 'leftBotIcon'", ImageView.class);
        target.leftBotTitle = Utils.findRequiredViewAsType(source, R.id.left_bot_title, "field 'leftBotTitle'", TextView.class);
        target.leftBotInfo = Utils.findRequiredViewAsType(source, R.id.left_bot_info, "field 'leftBotInfo'", TextView.class);
        target.featuredLeftBotLayout = Utils.findRequiredView(source, R.id.featured_left_bot_layout, "field 'featuredLeftBotLayout'");
        target.rightBotIcon = Utils.findRequiredViewAsType(source, R.id.right_bot_icon, "field 'rightBotIcon'", ImageView.class);
        target.rightBotLable = Utils.findRequiredViewAsType(source, R.id.right_bot_lable, "field 'rightBotLable'", ImageView.class);
        target.rightBotTitle = Utils.findRequiredViewAsType(source, R.id.right_bot_title, "field 'rightBotTitle'", TextView.class);
        target.rightBotInfo = Utils.findRequiredViewAsType(source, R.id.right_bot_info, "field 'rightBotInfo'", TextView.class);
        target.featuredRightBotLayout = Utils.findRequiredView(source, R.id.featured_right_bot_layout, "field 'featuredRightBotLayout'");
        target.homeTaskTitle = Utils.findRequiredView(source, R.id.homeTaskTitle, "field 'homeTaskTitle'");
        // teamGrid is the last lookup, so if any earlier id is missing the exception is thrown
        // before this field is assigned.
        target.teamGrid = Utils.findRequiredViewAsType(source, R.id.teamGrid, "field 'teamGrid'", NoScrollGridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        // A second unbind() call throws because target has already been set to null on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field assigned in the constructor is reset here so the fragment holds no view
        // references after unbinding; a field added to one list needs adding to the other too.
        target.mToolbar = null;
        target.mScrollView = null;
        target.titleBar = null;
        target.leftTitleLayout = null;
        target.titleTxt = null;
        target.backImg = null;
        target.flagNoticeTxt = null;
        target.funcImg = null;
        target.topTips = null;
        target.mSBanner = null;
        target.mTastList = null;
        target.mMainList = null;
        target.listEmptyInfo = null;
        target.ad_line = null;
        target.ad_layout = null;
        target.mADTextView = null;
        target.layout_home_task = null;
        target.layoutHomeAdvertise = null;
        target.leftTopIcon = null;
        target.leftTopLable = null;
        target.leftTopTitle = null;
        target.leftTopInfo = null;
        target.featuredLeftTopLayout = null;
        target.rightTopIcon = null;
        target.rightTopLable = null;
        target.rightTopTitle = null;
        target.rightTopInfo = null;
        target.featuredRightTopLayout = null;
        target.leftBotLable = null;
        target.leftBotIcon = null;
        target.leftBotTitle = null;
        target.leftBotInfo = null;
        target.featuredLeftBotLayout = null;
        target.rightBotIcon = null;
        target.rightBotLable = null;
        target.rightBotTitle = null;
        target.rightBotInfo = null;
        target.featuredRightBotLayout = null;
        target.homeTaskTitle = null;
        target.teamGrid = null;
    }
}
