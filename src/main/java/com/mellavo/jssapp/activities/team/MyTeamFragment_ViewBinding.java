/*
 * Finds each of MyTeamFragment's views by resource id under the given root view and stores it in
 * the fragment's matching field, then sets every one of those fields back to null in unbind. The
 * constructor does all the lookups at once, so binding must happen after the layout holding these
 * ids has been inflated. unbind works only once per binding object, because it clears the stored
 * target.
 */
package com.mellavo.jssapp.activities.team;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.view.NoScrollGridView;
import com.mellavo.jssapp.view.RatingBar;
import com.mellavo.jssapp.view.pulltorefresh.PullToRefreshScrollView;

/**
 * Holds the fragment between binding and unbinding, so that unbind knows whose fields to clear.
 */
public class MyTeamFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null afterwards means the bindings are
   * already cleared.
   */
  private MyTeamFragment target;

  @UiThread
  public MyTeamFragment_ViewBinding(MyTeamFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is missing or the view has a
    // different type; the quoted field text is only used in that error message.
    target.teamAvatar = Utils.findRequiredViewAsType(source, R.id.teamAvatar, "field 'teamAvatar'", ImageView.class);
    target.rankImg = Utils.findRequiredViewAsType(source, R.id.rankImg, "field 'rankImg'", ImageView.class);
    target.teamName = Utils.findRequiredViewAsType(source, R.id.teamName, "field 'teamName'", TextView.class);
    target.masterUserName = Utils.findRequiredViewAsType(source, R.id.master_user_name, "field 'masterUserName'", TextView.class);
    target.memberCount = Utils.findRequiredViewAsType(source, R.id.member_count, "field 'memberCount'", TextView.class);
    target.announcementTxt = Utils.findRequiredViewAsType(source, R.id.announcementTxt, "field 'announcementTxt'", TextView.class);
    // Bound as a plain View with no type check, so any view type under this id is accepted.
    target.announcementLine = Utils.findRequiredView(source, R.id.announcementLine, "field 'announcementLine'");
    // The field name and the id differ: mRatingBar is filled from the view with id star, and must
    // be the app's own RatingBar type.
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.star, "field 'mRatingBar'", RatingBar.class);
    target.teamGrid = Utils.findRequiredViewAsType(source, R.id.teamGrid, "field 'teamGrid'", NoScrollGridView.class);
    target.teamTaskList = Utils.findRequiredViewAsType(source, R.id.teamTaskList, "field 'teamTaskList'", ListView.class);
    target.teamTaskLayout = Utils.findRequiredViewAsType(source, R.id.teamTaskLayout, "field 'teamTaskLayout'", LinearLayout.class);
    // The five ranking lists and the five titles below share the suffixes 0 to 4, so rankingListN
    // goes with rank_titleN.
    target.rankingList0 = Utils.findRequiredViewAsType(source, R.id.rankingList0, "field 'rankingList0'", ListView.class);
    target.rankingList1 = Utils.findRequiredViewAsType(source, R.id.rankingList1, "field 'rankingList1'", ListView.class);
    target.rankingList2 = Utils.findRequiredViewAsType(source, R.id.rankingList2, "field 'rankingList2'", ListView.class);
    target.rankingList3 = Utils.findRequiredViewAsType(source, R.id.rankingList3, "field 'rankingList3'", ListView.class);
    target.rankingList4 = Utils.findRequiredViewAsType(source, R.id.rankingList4, "field 'rankingList4'", ListView.class);
    target.ranktitle0 = Utils.findRequiredViewAsType(source, R.id.rank_title0, "field 'ranktitle0'", TextView.class);
    target.ranktitle1 = Utils.findRequiredViewAsType(source, R.id.rank_title1, "field 'ranktitle1'", TextView.class);
    target.ranktitle2 = Utils.findRequiredViewAsType(source, R.id.rank_title2, "field 'ranktitle2'", TextView.class);
    target.ranktitle3 = Utils.findRequiredViewAsType(source, R.id.rank_title3, "field 'ranktitle3'", TextView.class);
    target.ranktitle4 = Utils.findRequiredViewAsType(source, R.id.rank_title4, "field 'ranktitle4'", TextView.class);
    // Expects the app's pull-to-refresh scroll view type under this id.
    target.refresh_scrollview = Utils.findRequiredViewAsType(source, R.id.refresh_scrollview, "field 'refresh_scrollview'", PullToRefreshScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first, so the fields can still be reached after the stored reference is
    // cleared.
    MyTeamFragment target = this.target;
    // A second unbind call ends here with an exception instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the fragment no longer holds references into the old view tree
    // after unbinding.
    target.teamAvatar = null;
    target.rankImg = null;
    target.teamName = null;
    target.masterUserName = null;
    target.memberCount = null;
    target.announcementTxt = null;
    target.announcementLine = null;
    target.mRatingBar = null;
    target.teamGrid = null;
    target.teamTaskList = null;
    target.teamTaskLayout = null;
    target.rankingList0 = null;
    target.rankingList1 = null;
    target.rankingList2 = null;
    target.rankingList3 = null;
    target.rankingList4 = null;
    target.ranktitle0 = null;
    target.ranktitle1 = null;
    target.ranktitle2 = null;
    target.ranktitle3 = null;
    target.ranktitle4 = null;
    target.refresh_scrollview = null;
  }
}
