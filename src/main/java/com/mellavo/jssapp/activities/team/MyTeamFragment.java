/*
 * Shows the signed-in user's team page: the team card, its function grid, team tasks and five
 * ranking lists. The first load, an EventBus event of type 2 and a pull-down refresh all start the
 * same three independent GET requests: teamview, apitasks and ranklist. Each response callback
 * clears a shared list, refills it from JSON and sets a new adapter on the matching view, so the
 * requests can finish in any order. Only the teamview callback ends the refresh spinner. It can
 * also open the upgrade and real-name dialogs, and the real-name dialog posts a signed form
 * through ajaxbindcard.
 */
package com.mellavo.jssapp.activities.team;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseLazyFragment;
import com.mellavo.jssapp.activities.common.InvitationActivity;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.adapter.TeamGridAdapter;
import com.mellavo.jssapp.adapter.TeamRankingAdapter;
import com.mellavo.jssapp.adapter.TeamTaskAdapter;
import com.mellavo.jssapp.bean.Rank;
import com.mellavo.jssapp.bean.TeamFunction;
import com.mellavo.jssapp.bean.TeamTask;
import com.mellavo.jssapp.bean.event.BusEvent;
import com.mellavo.jssapp.utils.InputTools;
import com.mellavo.jssapp.utils.Sign;
import com.mellavo.jssapp.utils.SpUtil;
import com.mellavo.jssapp.utils.StringUtils;
import com.mellavo.jssapp.view.GlideCircleTransform;
import com.mellavo.jssapp.view.NoScrollGridView;
import com.mellavo.jssapp.view.RatingBar;
import com.mellavo.jssapp.view.pulltorefresh.ILoadingLayout;
import com.mellavo.jssapp.view.pulltorefresh.PullToRefreshBase;
import com.mellavo.jssapp.view.pulltorefresh.PullToRefreshScrollView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队 - 我的团队
 */
public class MyTeamFragment extends BaseLazyFragment implements TeamTaskAdapter.Callback, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /**
     * Only pulling from the top is enabled (see initView), so onPullDownToRefresh is the one path
     * that reloads data.
     */
    @BindView(R.id.refresh_scrollview)
    PullToRefreshScrollView refresh_scrollview;

    /**
     * The five ranking list/title pairs are filled by index in ranklist: 0 premium, 1 policy, 2
     * invite, 3 week_premium, 4 sum_premium.
     */
    @BindView(R.id.rankingList0)
    ListView rankingList0;
    @BindView(R.id.rankingList1)
    ListView rankingList1;
    @BindView(R.id.rankingList2)
    ListView rankingList2;
    @BindView(R.id.rankingList3)
    ListView rankingList3;
    @BindView(R.id.rankingList4)
    ListView rankingList4;
    @BindView(R.id.rank_title0)
    TextView ranktitle0;
    @BindView(R.id.rank_title1)
    TextView ranktitle1;
    @BindView(R.id.rank_title2)
    TextView ranktitle2;
    @BindView(R.id.rank_title3)
    TextView ranktitle3;
    @BindView(R.id.rank_title4)
    TextView ranktitle4;

    /**
     * Badge image: visible or gone depending on user_rank in the teamview response.
     */
    @BindView(R.id.rankImg)
    ImageView rankImg;
    @BindView(R.id.teamAvatar)
    ImageView teamAvatar;
    @BindView(R.id.teamName)
    TextView teamName;
    @BindView(R.id.star)
    RatingBar mRatingBar;
    @BindView(R.id.master_user_name)
    TextView masterUserName;
    @BindView(R.id.member_count)
    TextView memberCount;
    /**
     * The separator line and the announcement text are shown or hidden together.
     */
    @BindView(R.id.announcementLine)
    View announcementLine;
    @BindView(R.id.announcementTxt)
    TextView announcementTxt;
    @BindView(R.id.teamGrid)
    NoScrollGridView teamGrid;

    @BindView(R.id.teamTaskLayout)
    LinearLayout teamTaskLayout;
    @BindView(R.id.teamTaskList)
    ListView teamTaskList;

    /**
     * Backs teamGrid; GridOnItemClickListener uses the clicked position as an index into
     * mTeamFuncData, so the two must stay in step.
     */
    private TeamGridAdapter mTeamFuncAdapter;
    private List<TeamFunction> mTeamFuncData = new ArrayList<>();

    /**
     * mTaskData backs teamTaskList; onItemClick reads the task link from it using the position
     * stored in the clicked view's tag.
     */
    private TeamTaskAdapter mTaskAdapter;
    private List<TeamTask> mTaskData = new ArrayList<>();

    /**
     * Adapters are replaced, not updated, each time ranklist gets a successful response.
     */
    private TeamRankingAdapter mAdapter0;
    private TeamRankingAdapter mAdapter1;
    private TeamRankingAdapter mAdapter2;
    private TeamRankingAdapter mAdapter3;
    private TeamRankingAdapter mAdapter4;

    /**
     * In each list, element 0 is the user's own entry (named "我"), followed by the server's rank
     * entries in order.
     */
    private List<Rank> mData0 = new ArrayList<>();
    private List<Rank> mData1 = new ArrayList<>();
    private List<Rank> mData2 = new ArrayList<>();
    private List<Rank> mData3 = new ArrayList<>();
    private List<Rank> mData4 = new ArrayList<>();

    /**
     * Set only when the team has a non-empty announcement; otherwise it keeps whatever it last
     * held.
     */
    private String announce_url = "";

    /**
     * Created the first time they are needed, then reused for later shows.
     */
    private Dialog mUpgradeDialog, mRealNameDialog;
    /**
     * Kept as fields because the dialog's click listeners and the ajaxbindcard callback read them
     * after showDialog4RealName returns.
     */
    private Button okRealNameBtn;
    private EditText nameEdt;
    private EditText numberEdt;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_team_my_team;
    }

    @Override
    protected void initView() {

        // greenrobot EventBus throws if the same subscriber registers twice, so it registers only
        // when not already registered. onDestroy unregisters it.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        //可以下拉刷新
        refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //初始化刷新文案
        ILoadingLayout proxy = refresh_scrollview.getLoadingLayoutProxy(true, false);
        proxy.setPullLabel("下拉刷新...");
        proxy.setRefreshingLabel("正在载入...");
        proxy.setReleaseLabel("放开刷新...");
        // Pull gestures call back into onPullDownToRefresh / onPullUpToRefresh below.
        refresh_scrollview.setOnRefreshListener(this);

        // Display only; it shows zero stars until teamview sets the team's level.
        mRatingBar.setClickable(false);
        mRatingBar.setStar(0.0f);

    }

    /**
     * Delivered on the main thread, so initData's request chain and later view updates start from
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BusEvent event) {

        if(event==null)
            return;

        // Only type 2 triggers a reload, and only while the stored isLogin flag is true.
        if(event.getType()==2){
            if((Boolean) SpUtil.get("isLogin", false)){
                initData();
            }
        }

    }

    @Override
    protected void initData() {
        // isLogin defaults to false when never stored, so a fresh install loads nothing here. The
        // three requests run independently, and none waits for another.
        if((Boolean) SpUtil.get("isLogin", false)){
            teamview();
            apitasks();
            ranklist();
        }
    }

    /**
     * Loads all five rankings in one request (ranktype=all). The response's data object holds one
     * section per list, each with a self entry, a rank array and a rank_title.
     */
    private void ranklist(){

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ranktype", "all");
        GetBuilder getBuilder = OkHttpUtils.get().url("https://api.example/standardteam/statistics/ajaxranklist");
        getBuilder.params(map).build().execute(new StringCallback() {

            // On failure the lists and adapters already on screen stay as they were.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                // An empty body is ignored and leaves the current rankings in place.
                if(StringUtils.isEmpty(response))
                    return;
                try {
                    JSONObject jsonAll = new JSONObject(response);
                    // Status 0 means success. Status 502 is handled silently, and any other status
                    // shows the server's statusInfo as a long toast.
                    if(jsonAll.optInt("status") == 0){
                        // Clearing first keeps a repeated refresh from appending a second copy of
                        // each ranking.
                        if(mData0!=null){
                            mData0.clear();
                        }
                        if(mData1!=null){
                            mData1.clear();
                        }
                        if(mData2!=null){
                            mData2.clear();
                        }
                        if(mData3!=null){
                            mData3.clear();
                        }
                        if(mData4!=null){
                            mData4.clear();
                        }
                        String dataStr = jsonAll.optString("data");
                        // data and each section are read with optString and parsed again. A
                        // missing key gives "", which makes new JSONObject throw, so the catch
                        // block skips every section after that point.
                        JSONObject json = new JSONObject(dataStr);
                        JSONObject jsonPremium = new JSONObject(json.optString("premium"));
                        // The self entry is always added first and renamed to "我" through the
                        // two-argument form of getRankByJson.
                        mData0.add(getRankByJson(jsonPremium.optString("self"), "我"));
                        JSONArray array0 = jsonPremium.optJSONArray("rank");
                        for (int i=0; i<array0.length(); i++){
                            mData0.add(getRankByJson(array0.optJSONObject(i).toString()));
                        }
                        // A fresh adapter over the same list replaces the old one instead of
                        // calling a change notification.
                        mAdapter0 = new TeamRankingAdapter(mActivity, mData0);
                        rankingList0.setAdapter(mAdapter0);
                        ranktitle0.setText(jsonPremium.optString("rank_title"));

                        JSONObject jsonPolicy = new JSONObject(json.optString("policy"));
                        mData1.add(getRankByJson(jsonPolicy.optString("self"), "我"));
                        JSONArray array1 = jsonPolicy.optJSONArray("rank");
                        for (int i=0; i<array1.length(); i++){
                            mData1.add(getRankByJson(array1.optJSONObject(i).toString()));
                        }
                        mAdapter1 = new TeamRankingAdapter(mActivity, mData1);
                        rankingList1.setAdapter(mAdapter1);
                        ranktitle1.setText(jsonPolicy.optString("rank_title"));

                        JSONObject jsonInvite = new JSONObject(json.optString("invite"));
                        mData2.add(getRankByJson(jsonInvite.optString("self"), "我"));
                        JSONArray array2 = jsonInvite.optJSONArray("rank");
                        for (int i=0; i<array2.length(); i++){
                            mData2.add(getRankByJson(array2.optJSONObject(i).toString()));
                        }
                        mAdapter2 = new TeamRankingAdapter(mActivity, mData2);
                        rankingList2.setAdapter(mAdapter2);
                        ranktitle2.setText(jsonInvite.optString("rank_title"));

                        JSONObject jsonWeekPremium = new JSONObject(json.optString("week_premium"));
                        mData3.add(getRankByJson(jsonWeekPremium.optString("self"), "我"));
                        JSONArray array3 = jsonWeekPremium.optJSONArray("rank");
                        for (int i=0; i<array3.length(); i++){
                            mData3.add(getRankByJson(array3.optJSONObject(i).toString()));
                        }
                        mAdapter3 = new TeamRankingAdapter(mActivity, mData3);
                        rankingList3.setAdapter(mAdapter3);
                        ranktitle3.setText(jsonWeekPremium.optString("rank_title"));

                        JSONObject jsonSumPremium = new JSONObject(json.optString("sum_premium"));
                        mData4.add(getRankByJson(jsonSumPremium.optString("self"), "我"));
                        JSONArray array4 = jsonSumPremium.optJSONArray("rank");
                        for (int i=0; i<array4.length(); i++){
                            mData4.add(getRankByJson(array4.optJSONObject(i).toString()));
                        }
                        mAdapter4 = new TeamRankingAdapter(mActivity, mData4);
                        rankingList4.setAdapter(mAdapter4);
                        ranktitle4.setText(jsonSumPremium.optString("rank_title"));

                    }else if(jsonAll.optInt("status")!=502){
                        showToastLong(jsonAll.optString("statusInfo"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Parses json[0] into a Rank with the application's shared Gson. A second argument, if given,
     * overrides the parsed name. For example, getRankByJson(selfJson, "我") returns the self entry
     * with name "我", while a single argument keeps the server's name.
     */
    private Rank getRankByJson(String... json) {
        Rank data = JssApplication.gson.fromJson(json[0], Rank.class);
        if(json.length>1){
            data.setName(json[1]);
        }
        return data;
    }

    /**
     * Loads the task list with count=0 and type=2 and shows the task section only when at least
     * one task comes back.
     */
    private void apitasks(){

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("count", "0");
        map.put("type", "2");
        GetBuilder getBuilder = OkHttpUtils.get().url("https://api.example/api/tasks");
        getBuilder.params(map).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                // Empty bodies are ignored, and the task list keeps its previous contents.
                if(StringUtils.isEmpty(response))
                    return;

                try {
                    JSONObject json = new JSONObject(response);
                    if(json.optInt("status") == 0){
                        JSONArray array = json.optJSONArray("data");
                        if(mTaskData != null){
                            // Cleared before refilling, so tasks from an earlier load are replaced
                            // and not duplicated.
                            mTaskData.clear();
                        }
                        for (int i=0; i<array.length(); i++){
                            JSONObject jsonTask = array.optJSONObject(i);
                            TeamTask data = JssApplication.gson.fromJson(jsonTask.toString(), TeamTask.class);
                            mTaskData.add(data);
                        }
                        // The fragment is passed as the adapter's Callback, and task clicks come
                        // back through onItemClick(View).
                        mTaskAdapter = new TeamTaskAdapter(mActivity, mTaskData, MyTeamFragment.this);
                        teamTaskList.setAdapter(mTaskAdapter);

                        // An empty data array hides the whole task block. One or more tasks make
                        // it visible.
                        if(mTaskData!=null&&mTaskData.size()>=1){
                            teamTaskLayout.setVisibility(View.VISIBLE);
                        }else{
                            teamTaskLayout.setVisibility(View.GONE);
                        }

                    }else if(json.optInt("status")!=502){
                        showToastLong(json.optString("statusInfo"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Fetches the team card, the function grid and the two dialog flags. It is also the only
     * request that stops the pull-to-refresh animation.
     */
    private void teamview(){

        OkHttpUtils.get()
                .url("https://api.example/standardteam/index/ajaxteamview")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The spinner is stopped on both error and success, before any parsing, so
                        // a failed or empty response cannot leave it running.
                        refresh_scrollview.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        refresh_scrollview.onRefreshComplete();

                        if(StringUtils.isEmpty(response))
                            return;

                        try {
                            JSONObject json = new JSONObject(response);

                            if(json.optInt("status") == 0){

                                String dataStr = json.optString("data");
                                JSONObject jsonData = new JSONObject(dataStr);

                                // When show_teamview is anything other than "1", no team view is
                                // touched, and the card keeps its previous contents.
                                if("1".equals(jsonData.optString("show_teamview"))){//团队信息 0=不显示 1=显示

                                    // user_rank "1" is a team leader, "2" a captain; others get no badge.
                                    String user_rank = jsonData.optString("user_rank");
                                    if("1".equals(user_rank)){
                                        rankImg.setVisibility(View.VISIBLE);
                                        rankImg.setImageResource(R.drawable.ic_tuanzhang);
                                    }else if("2".equals(user_rank)){
                                        rankImg.setVisibility(View.VISIBLE);
                                        rankImg.setImageResource(R.drawable.ic_duizhang);
                                    }else {
                                        rankImg.setVisibility(View.GONE);
                                    }

                                    // team_info is read as a string and parsed again into its own
                                    // object.
                                    JSONObject jsonTeam = new JSONObject(jsonData.optString("team_info"));

                                    String team_logo = jsonTeam.optString("team_logo");
                                    // The logo is cropped to a circle, and the default avatar is
                                    // used both while loading and on a load error.
                                    Glide.with(mActivity)
                                            .load(team_logo)
                                            .placeholder(R.drawable.ic_avatar)
                                            .error(R.drawable.ic_avatar)
                                            .transform(new GlideCircleTransform(mActivity))
                                            .into(teamAvatar);

                                    String team_name = jsonTeam.optString("team_name");
                                    teamName.setText(team_name);

                                    // Only "1", "2" and "3" set stars. Any other value, such as
                                    // "4" or a missing key (""), resets the bar to 0.
                                    String team_star_level = jsonTeam.optString("team_star_level");
                                    if("3".equals(team_star_level)){
                                        mRatingBar.setStar(3.0f);
                                    }else if("2".equals(team_star_level)){
                                        mRatingBar.setStar(2.0f);
                                    }else if("1".equals(team_star_level)){
                                        mRatingBar.setStar(1.0f);
                                    }else {
                                        mRatingBar.setStar(0.0f);
                                    }

                                    String master_user_name = jsonTeam.optString("master_user_name");
                                    masterUserName.setText(master_user_name);

                                    String member_count = jsonTeam.optString("member_count");
                                    // The member count is shown with "人" appended; for example
                                    // "12" becomes "12人".
                                    memberCount.setText(member_count+"人");

                                    String announcement = jsonTeam.optString("announcement");
                                    // With an empty announcement, the line and text are hidden and
                                    // announce_url is left unchanged. Otherwise the text is shown
                                    // and its link is stored for onClick.
                                    if("".equals(announcement)){
                                        announcementLine.setVisibility(View.GONE);
                                        announcementTxt.setVisibility(View.GONE);
                                    }else {
                                        announcementLine.setVisibility(View.VISIBLE);
                                        announcementTxt.setVisibility(View.VISIBLE);
                                        announcementTxt.setText(announcement);
                                        announce_url = jsonTeam.optString("announce_url");
                                    }

                                    // The function grid is rebuilt from team_functions on each
                                    // successful load.
                                    JSONArray jsonArray = jsonData.optJSONArray("team_functions");
                                    if(mTeamFuncData != null){
                                        mTeamFuncData.clear();
                                    }
                                    for (int i=0; i<jsonArray.length(); i++){
                                        JSONObject jsonFun = jsonArray.optJSONObject(i);
                                        TeamFunction data = JssApplication.gson.fromJson(jsonFun.toString(), TeamFunction.class);
                                        mTeamFuncData.add(data);
                                    }
                                    mTeamFuncAdapter = new TeamGridAdapter(mActivity, mTeamFuncData);
                                    teamGrid.setAdapter(mTeamFuncAdapter);

                                    // The dialogs are shown only while TeamFragment.isVisible is
                                    // true. Both flags are checked separately, so the upgrade and
                                    // real-name dialogs can both open from one response.
                                    if(TeamFragment.isVisible){
                                        if(jsonData.optInt("show_upgrade") == 1)//团队身份是否升级
                                            showDialog4Upgrade();
                                        if(jsonData.optInt("show_capion") == 1)//用户是否需要实名验证
                                            showDialog4RealName();
                                    }

                                }

                            }else if(json.optInt("status")!=502){
                                showToastLong(json.optString("statusInfo"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Reuses one Dialog. setContentView inflates a fresh layout on every call, so the OK listener
     * is attached again each time. The dialog cannot be cancelled by back or an outside touch;
     * only okBtn closes it.
     */
    private void showDialog4Upgrade() {

        if (mUpgradeDialog == null){
            mUpgradeDialog = new Dialog(mActivity, R.style.ShowImageDialog5x);
        }

        mUpgradeDialog.setContentView(R.layout.dialog_user_upgrade);
        mUpgradeDialog.setCancelable(false);
        mUpgradeDialog.show();

        Button okBtn = mUpgradeDialog.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpgradeDialog.dismiss();
            }
        });

    }

    /**
     * Non-cancelable form with two fields. The close icon hides the keyboard and dismisses; OK
     * submits the trimmed name and number. The view fields are reassigned on each show, so the
     * listeners and the ajaxbindcard callback act on the views currently shown.
     */
    private void showDialog4RealName() {

        if (mRealNameDialog == null){
            mRealNameDialog = new Dialog(mActivity, R.style.ShowImageDialog5x);
        }

        mRealNameDialog.setContentView(R.layout.dialog_real_name);
        mRealNameDialog.setCancelable(false);
        mRealNameDialog.show();

        okRealNameBtn = mRealNameDialog.findViewById(R.id.okBtn);
        ImageView closeBtn = mRealNameDialog.findViewById(R.id.closeBtn);
        nameEdt = mRealNameDialog.findViewById(R.id.nameEdt);
        numberEdt = mRealNameDialog.findViewById(R.id.numberEdt);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through a view in the dialog's window before dismissing.
                InputTools.HideKeyboard(okRealNameBtn);
                mRealNameDialog.dismiss();
            }
        });

        okRealNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed and sent as they are.
                ajaxbindcard(nameEdt.getText().toString().trim(), numberEdt.getText().toString().trim());
            }
        });

    }

    //提交实名信息
    private void ajaxbindcard(String card_name, String card_no){

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("card_name", card_name);
        map.put("card_no", card_no);
        // Sign.getSign turns the two fields into the map that is actually posted as the form body.
        HashMap<String, String> mapSign = Sign.getSign(map);
        PostFormBuilder formBuilder = OkHttpUtils.post().url("https://api.example/account/center/ajaxbindcard");
        formBuilder.params(mapSign).build().execute(new StringCallback() {
            // On a network failure the dialog stays open, so the user can press OK again.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                if(StringUtils.isEmpty(response))
                    return;
                try {
                    JSONObject json = new JSONObject(response);
                    // statusInfo is shown for every parsed response, success or not. Only status 0
                    // closes the dialog; other statuses leave it open with the entered values.
                    showToastLong(json.optString("statusInfo"));
                    if(json.optInt("status")==0){
                        InputTools.HideKeyboard(okRealNameBtn);
                        mRealNameDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    protected void setListener() {
        // Grid taps go to GridOnItemClickListener, and announcement taps go to onClick below.
        teamGrid.setOnItemClickListener(new GridOnItemClickListener());
        announcementTxt.setOnClickListener(this);
    }

    @Override
    public void onItemClick(View v) {

        int position = (Integer) v.getTag();
        String link = mTaskData.get(position).getLink();

        // A link containing the in-app invite path opens InvitationActivity with "standardteam",
        // the same screen as the grid's invite entry. Any other link opens in WebX5Activity.
        if(link.contains("/team/index/myinvite")){
            Intent intent = InvitationActivity.getInstance(mActivity, "standardteam");
            startActivity(intent);
        }else {
            Intent intent = WebX5Activity.getInstance(mActivity, link, true);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {

        // The announcement text is the only view handled here, and it opens the announce_url
        // stored by teamview.
        switch (v.getId()){
            case R.id.announcementTxt:
                Intent intent = WebX5Activity.getInstance(mActivity, announce_url, true);
                startActivity(intent);
                break;
        }

    }

    /**
     * Chooses the target by the function's title. The two titles "邀请入团" and "专属客服" open native
     * screens, and any other item opens its relative url, appended to the same API host, in
     * WebX5Activity.
     */
    private final class GridOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            String title = mTeamFuncData.get(position).getTitle();

            if("邀请入团".equals(title)){
                Intent intent = InvitationActivity.getInstance(mActivity, "standardteam");
                startActivity(intent);
            }else if("专属客服".equals(title)){
                Intent intent = VIPCustomerActivity.getInstance(mActivity);
                startActivity(intent);
            } else {
                Intent intent = WebX5Activity.getInstance(mActivity, "https://api.example" + mTeamFuncData.get(position).getUrl(), true);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        //下拉刷新
        teamview();
        apitasks();
        ranklist();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refresh_scrollview.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
