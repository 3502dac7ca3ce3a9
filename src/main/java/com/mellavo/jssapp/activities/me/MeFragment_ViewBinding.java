/*
 * Wires MeFragment's toolbar, header, order shortcuts, menu entries and account text views to
 * their IDs inside the fragment's root view, and nulls every one of them on unbind. Fields
 * assigned with findRequiredView stay as plain View and are used as click areas or containers,
 * while the rest are cast to their concrete widget type. The constructor must receive the
 * fragment's inflated view, since a fragment has no window of its own to search. unbind may run
 * only once per binding.
 */
package com.mellavo.jssapp.activities.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.view.StickyScrollView;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value marks a binding that has already
   * been released.
   */
  private MeFragment target;

  /**
   * The lookups search only within source, so pass the view the fragment inflated.
   */
  @UiThread
  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    // This Toolbar is the support-library v7 class, so the layout must use that widget for the
    // cast to succeed.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Untyped lookups: these fields only need View, so any widget in the layout is accepted as
    // long as the ID exists.
    target.kefuView = Utils.findRequiredView(source, R.id.kefuView, "field 'kefuView'");
    target.loginView = Utils.findRequiredView(source, R.id.loginView, "field 'loginView'");
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
    // StickyScrollView is the app's own scroll container, and the layout must declare that exact
    // class.
    target.meScrollView = Utils.findRequiredViewAsType(source, R.id.meScrollView, "field 'meScrollView'", StickyScrollView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.workTime = Utils.findRequiredViewAsType(source, R.id.workTime, "field 'workTime'", TextView.class);
    target.myBalanceLayout = Utils.findRequiredView(source, R.id.myBalanceLayout, "field 'myBalanceLayout'");
    target.myRewardLayout = Utils.findRequiredView(source, R.id.myRewardLayout, "field 'myRewardLayout'");
    target.voucherLayout = Utils.findRequiredView(source, R.id.voucherLayout, "field 'voucherLayout'");
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.loginBtn, "field 'loginBtn'", Button.class);
    target.settingsItemBtn = Utils.findRequiredViewAsType(source, R.id.settingsItemBtn, "field 'settingsItemBtn'", TextView.class);
    target.invitationItemBtn = Utils.findRequiredViewAsType(source, R.id.invitationItemBtn, "field 'invitationItemBtn'", TextView.class);
    // The order entry points are bound as plain views, so their layout containers can change type
    // without touching this code.
    target.myAllOrderItemLayout = Utils.findRequiredView(source, R.id.myAllOrderItemLayout, "field 'myAllOrderItemLayout'");
    target.myOrderItemLayout1 = Utils.findRequiredView(source, R.id.myOrderItemLayout1, "field 'myOrderItemLayout1'");
    target.myOrderItemLayout2 = Utils.findRequiredView(source, R.id.myOrderItemLayout2, "field 'myOrderItemLayout2'");
    target.myShopItemLayout = Utils.findRequiredView(source, R.id.myShopItemLayout, "field 'myShopItemLayout'");
    target.myCardItemBtn = Utils.findRequiredView(source, R.id.myCardItemBtn, "field 'myCardItemBtn'");
    target.myAllOrderItemLayout1 = Utils.findRequiredView(source, R.id.myAllOrderItemLayout1, "field 'myAllOrderItemLayout1'");
    target.myAllOrderItemLayout2 = Utils.findRequiredView(source, R.id.myAllOrderItemLayout2, "field 'myAllOrderItemLayout2'");
    target.myAllOrderItemLayout3 = Utils.findRequiredView(source, R.id.myAllOrderItemLayout3, "field 'myAllOrderItemLayout3'");
    target.myServiceItemLayout = Utils.findRequiredView(source, R.id.myServiceItemLayout, "field 'myServiceItemLayout'");
    // count2Txt, countTxt and countTxt3 are separate TextViews; the order of these calls does not
    // matter, because each one writes a different field.
    target.count2Txt = Utils.findRequiredViewAsType(source, R.id.count2Txt, "field 'count2Txt'", TextView.class);
    target.myGroupOrderItemLayout = Utils.findRequiredView(source, R.id.myGroupOrderItemLayout, "field 'myGroupOrderItemLayout'");
    target.countTxt = Utils.findRequiredViewAsType(source, R.id.countTxt, "field 'countTxt'", TextView.class);
    target.countTxt3 = Utils.findRequiredViewAsType(source, R.id.countTxt3, "field 'countTxt3'", TextView.class);
    target.myFriendsItemBtn = Utils.findRequiredViewAsType(source, R.id.myFriendsItemBtn, "field 'myFriendsItemBtn'", TextView.class);
    target.roleItemBtn = Utils.findRequiredViewAsType(source, R.id.roleItemBtn, "field 'roleItemBtn'", TextView.class);
    target.helpItemBtn = Utils.findRequiredViewAsType(source, R.id.helpItemBtn, "field 'helpItemBtn'", TextView.class);
    target.questionItemBtn = Utils.findRequiredViewAsType(source, R.id.questionItemBtn, "field 'questionItemBtn'", TextView.class);
    target.capionItemBtn = Utils.findRequiredViewAsType(source, R.id.capionItemBtn, "field 'capionItemBtn'", TextView.class);
    // avatarImg must be an ImageView in the layout, or the cast fails.
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", ImageView.class);
    // A missing ID stops the whole binding with an exception, and the fields after it stay
    // unassigned.
    target.versionTxt = Utils.findRequiredViewAsType(source, R.id.versionTxt, "field 'versionTxt'", TextView.class);
    target.urlTxt = Utils.findRequiredViewAsType(source, R.id.urlTxt, "field 'urlTxt'", TextView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.mobileTxt = Utils.findRequiredViewAsType(source, R.id.mobileTxt, "field 'mobileTxt'", TextView.class);
    target.balanceTxt = Utils.findRequiredViewAsType(source, R.id.balanceTxt, "field 'balanceTxt'", TextView.class);
    target.brokerageMonthTxt = Utils.findRequiredViewAsType(source, R.id.brokerageMonthTxt, "field 'brokerageMonthTxt'", TextView.class);
    target.incometicketCountTxt = Utils.findRequiredViewAsType(source, R.id.incometicketCountTxt, "field 'incometicketCountTxt'", TextView.class);
    // loginLayout is the last lookup; any new bound field needs a line here and a matching null in
    // unbind.
    target.loginLayout = Utils.findRequiredView(source, R.id.loginLayout, "field 'loginLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local so that the binding's own reference can be cleared before the
    // fragment's fields are.
    MeFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each reference drops the fragment's hold on the old views while the fragment object
    // itself may live on.
    target.toolbar = null;
    target.kefuView = null;
    target.loginView = null;
    target.topLayout = null;
    target.meScrollView = null;
    target.titleTxt = null;
    target.workTime = null;
    target.myBalanceLayout = null;
    target.myRewardLayout = null;
    target.voucherLayout = null;
    target.loginBtn = null;
    target.settingsItemBtn = null;
    target.invitationItemBtn = null;
    target.myAllOrderItemLayout = null;
    target.myOrderItemLayout1 = null;
    target.myOrderItemLayout2 = null;
    target.myShopItemLayout = null;
    target.myCardItemBtn = null;
    target.myAllOrderItemLayout1 = null;
    target.myAllOrderItemLayout2 = null;
    target.myAllOrderItemLayout3 = null;
    target.myServiceItemLayout = null;
    target.count2Txt = null;
    target.myGroupOrderItemLayout = null;
    target.countTxt = null;
    target.countTxt3 = null;
    target.myFriendsItemBtn = null;
    target.roleItemBtn = null;
    target.helpItemBtn = null;
    target.questionItemBtn = null;
    target.capionItemBtn = null;
    target.avatarImg = null;
    target.versionTxt = null;
    target.urlTxt = null;
    target.nameTxt = null;
    target.mobileTxt = null;
    target.balanceTxt = null;
    target.brokerageMonthTxt = null;
    target.incometicketCountTxt = null;
    target.loginLayout = null;
  }
}
