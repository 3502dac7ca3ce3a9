/*
 * Connects MyPartnerFragment's view fields to the views in an inflated layout and later clears
 * them. The constructor looks up all thirteen views by id in source and assigns them to the
 * target's fields. unbind nulls the same fields and may run only once.
 */
package com.mellavo.jssapp.activities.team;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.view.pulltorefresh.PullToRefreshScrollView;

public class MyPartnerFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, which sets it to null so a second unbind can be detected.
   */
  private MyPartnerFragment target;

  @UiThread
  public MyPartnerFragment_ViewBinding(MyPartnerFragment target, View source) {
    this.target = target;

    // Butter Knife's required lookups throw if the id is missing or has the wrong type, and the
    // quoted text names the field in that error.
    target.teamInvitatBtn = Utils.findRequiredViewAsType(source, R.id.teamInvitatBtn, "field 'teamInvitatBtn'", TextView.class);
    target.member_countTxt = Utils.findRequiredViewAsType(source, R.id.member_count, "field 'member_countTxt'", TextView.class);
    target.sum_brokerageTxt = Utils.findRequiredViewAsType(source, R.id.sum_brokerage, "field 'sum_brokerageTxt'", TextView.class);
    target.inviteTxt = Utils.findRequiredViewAsType(source, R.id.inviteTxt, "field 'inviteTxt'", TextView.class);
    // Fields declared as plain View need no type check, so the untyped lookup is used.
    target.inviteLine = Utils.findRequiredView(source, R.id.inviteLine, "field 'inviteLine'");
    target.createTxt = Utils.findRequiredViewAsType(source, R.id.createTxt, "field 'createTxt'", TextView.class);
    target.createLine = Utils.findRequiredView(source, R.id.createLine, "field 'createLine'");
    target.partnerList = Utils.findRequiredViewAsType(source, R.id.partnerList, "field 'partnerList'", ListView.class);
    target.my_partner_top_view = Utils.findRequiredView(source, R.id.my_partner_top_view, "field 'my_partner_top_view'");
    target.listEmptyPartner = Utils.findRequiredView(source, R.id.listEmptyPartner, "field 'listEmptyPartner'");
    target.partnerListTitle = Utils.findRequiredView(source, R.id.partnerListTitle, "field 'partnerListTitle'");
    target.partnerListLine = Utils.findRequiredView(source, R.id.partnerListLine, "field 'partnerListLine'");
    target.refresh_scrollview = Utils.findRequiredViewAsType(source, R.id.refresh_scrollview, "field 'refresh_scrollview'", PullToRefreshScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPartnerFragment target = this.target;
    // A second call finds target already null and throws instead of clearing anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the fragment must not touch these views, because every field is null.
    target.teamInvitatBtn = null;
    target.member_countTxt = null;
    target.sum_brokerageTxt = null;
    target.inviteTxt = null;
    target.inviteLine = null;
    target.createTxt = null;
    target.createLine = null;
    target.partnerList = null;
    target.my_partner_top_view = null;
    target.listEmptyPartner = null;
    target.partnerListTitle = null;
    target.partnerListLine = null;
    target.refresh_scrollview = null;
  }
}
