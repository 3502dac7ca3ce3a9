/*
 * Shows the logged-in user's team partner page: a header with member count, total commission and
 * optional invite and create links from one request, and a paged partner list from a second
 * request that is driven by pull gestures. initData, and bus events of type 2, reload both only
 * while SpUtil's "isLogin" flag is true. currentPage is shared between the pull handlers and the
 * list callback: page 1 replaces mData, later pages append to it, and each successful response
 * puts a new adapter over the whole list. Tapping a row's button sends that partner's button_url
 * request and, if it succeeds, turns the button into a disabled pending state. The header links
 * open whichever URLs the last header response supplied.
 */
package com.mellavo.jssapp.activities.team;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseLazyFragment;
import com.mellavo.jssapp.activities.common.InvitationActivity;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.activities.login.LoginActivity;
import com.mellavo.jssapp.adapter.TeamPartnerAdapter;
import com.mellavo.jssapp.bean.HomeBean;
import com.mellavo.jssapp.bean.Partner;
import com.mellavo.jssapp.bean.event.BusEvent;
import com.mellavo.jssapp.interf.TeamCallbackInterface;
import com.mellavo.jssapp.utils.SpUtil;
import com.mellavo.jssapp.utils.StringUtils;
import com.mellavo.jssapp.view.pulltorefresh.ILoadingLayout;
import com.mellavo.jssapp.view.pulltorefresh.PullToRefreshBase;
import com.mellavo.jssapp.view.pulltorefresh.PullToRefreshScrollView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的团队 我的合伙人列表
 */
@SuppressLint("ValidFragment")
public class MyPartnerFragment extends BaseLazyFragment implements TeamPartnerAdapter.Callback, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    @BindView(R.id.teamInvitatBtn)
    TextView teamInvitatBtn;
    @BindView(R.id.member_count)
    TextView member_countTxt;
    @BindView(R.id.sum_brokerage)
    TextView sum_brokerageTxt;
    @BindView(R.id.inviteTxt)
    TextView inviteTxt;
    @BindView(R.id.inviteLine)
    View inviteLine;
    @BindView(R.id.createTxt)
    TextView createTxt;
    @BindView(R.id.createLine)
    View createLine;
    @BindView(R.id.partnerList)
    ListView partnerList;
    @BindView(R.id.my_partner_top_view)
    View my_partner_top_view;
    @BindView(R.id.listEmptyPartner)
    View listEmptyPartner;
    @BindView(R.id.partnerListTitle)
    View partnerListTitle;
    @BindView(R.id.partnerListLine)
    View partnerListLine;
    @BindView(R.id.refresh_scrollview)
    PullToRefreshScrollView refresh_scrollview;
    /**
     * Replaced with a new instance after every successful list response, never updated in place.
     */
    private TeamPartnerAdapter mAdapter;
    /**
     * Holds every row loaded so far across pages; onItemClick reads a row view's tag as an index
     * into this list.
     */
    private List<Partner> mData = new ArrayList<>();
    /**
     * Empty until a header response sets it, and opened as it stands when inviteTxt is clicked.
     */
    private String invite_url = "";
    private String create_url = "";
    /**
     * Stays null when the no-argument constructor is used; partnerview wraps its use in a
     * try/catch.
     */
    private TeamCallbackInterface mCallback;
    /**
     * Page size sent with every partner list request.
     */
    private final int pageSize = 20;
    /**
     * Pages start at 1; onPullUpToRefresh raises this value and onError lowers it again, but never
     * below 1.
     */
    private int currentPage = 1;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * exist even though it leaves mCallback unset.
     */
    public MyPartnerFragment() {
    }

    public MyPartnerFragment(TeamCallbackInterface mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so the check lets initView run
        // again without failing; onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        refresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置下拉刷新的文本
        ILoadingLayout startLabel = refresh_scrollview
                .getLoadingLayoutProxy(true, false);
        startLabel.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabel.setRefreshingLabel("正在载入...");// 刷新时
        startLabel.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = refresh_scrollview.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("加载更多...");// 上拉达到一定距离时，显示的提示
        refresh_scrollview.setOnRefreshListener(this);
        partnerList.setFocusable(false);
        // The ListView shows listEmptyPartner in place of the rows whenever the adapter has none.
        partnerList.setEmptyView(listEmptyPartner);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BusEvent event) {
        if (event != null) {
            // Only type 2 events matter here; all others are ignored.
            if (event.getType() == 2) {// 刷新合伙人列表
                if ((boolean) SpUtil.get("isLogin", false)) {
                    initData();
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Nothing is fetched when logged out, so the header and list keep whatever they showed
        // before. A load always starts again from page 1.
        if ((boolean) SpUtil.get("isLogin", false)) {
            currentPage = 1;
            partnerview();
            partnerlist();
        }
    }

    private void partnerlist() {
        // Example: on page 3 the query becomes "?pageSize=20&page=3"; currentPage is at least 1
        // here, so the page part is always added.
        String parameter = "?pageSize=" + pageSize;
        if (currentPage > 0) {
            parameter = parameter + "&page=" + currentPage;
        }
        OkHttpUtils.get().url("https://app.example/standardteam/index/ajaxpartnerlist" + parameter).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The refresh spinner must be stopped on failure too, or the pull gesture stays
                // stuck in its refreshing state. A failed pull-up gives its page back, so the next
                // pull-up asks for it again.
                refresh_scrollview.onRefreshComplete();
                // Example: a pull-up moves page 2 to 3, the request fails, and this returns it to
                // 2.
                if (currentPage > 1)
                    currentPage--;
            }

            @Override
            public void onResponse(String response, int id) {
                // Stopped before the response is checked, so an empty body or an error status also
                // ends the spinner.
                refresh_scrollview.onRefreshComplete();
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A status of 0 means success; any other value shows the server's
                        // statusInfo text and leaves the list as it was.
                        if (jsonObject.optInt("status") == 0) {
                            String data = jsonObject.optString("data");
                            // "data" is itself read as a string and parsed a second time to reach
                            // its "list" array.
                            JSONArray list = new JSONObject(data).optJSONArray("list");
                            // Only page 1 clears the rows, so a pull-down or reload replaces the
                            // list while a pull-up appends to it.
                            if (currentPage == 1 && mData != null)
                                mData.clear();
                            // list is null when "data" has no "list" array; that counts as no rows.
                            for (int k = 0; list != null && k < list.length(); k++) {
                                JSONObject obj = list.optJSONObject(k);
                                Partner dataBean = JssApplication.gson.fromJson(obj.toString(), Partner.class);
                                mData.add(dataBean);
                            }
                            // The title and divider are hidden whenever mData ends up empty, which
                            // matches when the empty view is shown.
                            if (mData.size() == 0) {
                                partnerListTitle.setVisibility(View.GONE);
                                partnerListLine.setVisibility(View.GONE);
                            } else {
                                partnerListTitle.setVisibility(View.VISIBLE);
                                partnerListLine.setVisibility(View.VISIBLE);
                            }
                            // The fragment is passed as the adapter's callback, so row button taps
                            // arrive in onItemClick.
                            mAdapter = new TeamPartnerAdapter(getContext(), mData, MyPartnerFragment.this);
                            partnerList.setAdapter(mAdapter);
                        } else {
                            showToastLong(jsonObject.optString("statusInfo"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void partnerview() {
        // Loads the header figures and link settings; it has no paging and uses no refresh
        // spinner.
        OkHttpUtils.get().url("https://app.example/standardteam/index/ajaxpartnerview").build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("status") == 0) {
                            String data = jsonObject.optString("data");
                            HomeBean homeBean = JssApplication.gson.fromJson(data, HomeBean.class);
                            JSONObject dataObj = new JSONObject(data);
                            try {
                                // The host receives the raw show_teamview string; an exception
                                // thrown there is caught so the header below still updates.
                                mCallback.teamCallback(homeBean.getShow_teamview());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String show_teamview = homeBean.getShow_teamview();//是否显示团队界面
                            // Only the exact string "1" shows the top view; null and any other
                            // value hide it.
                            if ("1".equals(show_teamview)) {
                                my_partner_top_view.setVisibility(View.VISIBLE);
                            } else {
                                my_partner_top_view.setVisibility(View.GONE);
                            }
                            int member_count = homeBean.getMember_count();//会员数
                            member_countTxt.setText("" + member_count);
                            String sum_brokerage = homeBean.getSum_brokerage();//总佣金
                            sum_brokerageTxt.setText("" + sum_brokerage);
                            create_url = homeBean.getCreate_url();//创建战队的URL
                            invite_url = homeBean.getInvite_url();//邀Ta加入URL
                            // The invite link and its divider appear only when show_invite is 1,
                            // and the link text comes from the response.
                            if (homeBean.getShow_invite() == 1) {
                                inviteTxt.setVisibility(View.VISIBLE);
                                inviteLine.setVisibility(View.VISIBLE);
                                inviteTxt.setText(homeBean.getInvite_text());//邀请文字
                            } else {
                                inviteTxt.setVisibility(View.GONE);
                                inviteLine.setVisibility(View.GONE);
                            }
                            if (homeBean.getShow_create() == 1) {
                                createTxt.setVisibility(View.VISIBLE);
                                createLine.setVisibility(View.VISIBLE);
                            } else {
                                createTxt.setVisibility(View.GONE);
                                createLine.setVisibility(View.GONE);
                            }
                        } else {
                            showToastLong(jsonObject.optString("statusInfo"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_team_my_partner;
    }

    @Override
    protected void setListener() {
        // Routes taps on these three views to onClick below.
        setOnClick(teamInvitatBtn);
        setOnClick(inviteTxt);
        setOnClick(createTxt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teamInvitatBtn:
                // Logged-in users go to the invitation screen; everyone else is sent to login
                // first.
                startActivity(((boolean) SpUtil.get("isLogin", false)) ? InvitationActivity.getInstance(mActivity) : LoginActivity.getInstance(mActivity));
                break;
            case R.id.inviteTxt:
                // Passes the URL from the most recent header response, or an empty string if none
                // has arrived yet.
                startActivity(WebX5Activity.getInstance(mActivity, invite_url, true));
                break;
            case R.id.createTxt:
                startActivity(WebX5Activity.getInstance(mActivity, create_url, true));
                break;
        }
    }

    @Override
    public void onItemClick(View v) {
        // The row's tag is cast to an int index into mData, and that partner's relative button_url
        // is appended to the base address.
        invite("https://app.example/" + mData.get((int) v.getTag()).getButton_url(), v);
    }

    private void invite(String url, View v) {
        // The tapped view is captured here so the success branch can restyle that same button.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("status") == 0) {
                            // Disabling the button and greying it out stops a second request for
                            // the same partner; on an error status only a toast is shown.
                            Button btn = (Button) v;
                            btn.setEnabled(false);
                            btn.setText("待确认");
                            btn.setBackgroundResource(R.drawable.bg_btn_common_unenabled);
                            btn.setTextColor(ContextCompat.getColor(mActivity, R.color.c_66));
                        } else {
                            showToastLong(jsonObject.optString("statusInfo"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Resetting to page 1 makes the list callback clear mData before adding the fresh rows.
        currentPage = 1;
        partnerlist();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The page is advanced before the request; onError takes it back if the request fails.
        currentPage++;
        partnerlist();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so bus events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
