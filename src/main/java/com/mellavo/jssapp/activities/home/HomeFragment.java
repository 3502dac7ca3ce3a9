/*
 * Builds the app's home tab. After a connectivity check it starts independent asynchronous GET
 * requests; each callback parses a JSON object with a status, a data payload and an optional
 * statusInfo message, then updates one home section or a stored setting. The sections are the
 * banner carousel, the task card, the feature grid, the four advertise tiles, the scrolling
 * broadcast line, the notice badge, the popup ad and the product list. Click handlers later read
 * those same backing lists by position to open web pages or native screens. Screens started for
 * result return through onActivityResult to re-request data. Scroll and EventBus tab events feed
 * mLocationY and ClickTab, which set the title-bar shade and reload a subset of the requests.
 */
package com.mellavo.jssapp.activities.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseLazyFragment;
import com.mellavo.jssapp.activities.common.InvitationActivity;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.activities.login.LoginActivity;
import com.mellavo.jssapp.adapter.HomeGridAdapter;
import com.mellavo.jssapp.adapter.MainProductAdapter;
import com.mellavo.jssapp.adapter.TaskAdapter;
import com.mellavo.jssapp.bean.AdEntity;
import com.mellavo.jssapp.bean.Advertise;
import com.mellavo.jssapp.bean.Banner;
import com.mellavo.jssapp.bean.Feature;
import com.mellavo.jssapp.bean.Product;
import com.mellavo.jssapp.bean.Task;
import com.mellavo.jssapp.bean.event.BusEvent;
import com.mellavo.jssapp.utils.AppUtil;
import com.mellavo.jssapp.utils.NetUtil;
import com.mellavo.jssapp.utils.Sign;
import com.mellavo.jssapp.utils.SpUtil;
import com.mellavo.jssapp.utils.StringUtils;
import com.mellavo.jssapp.view.ADTextView;
import com.mellavo.jssapp.view.NoScrollGridView;
import com.mellavo.jssapp.view.StickyScrollView;
import com.mellavo.jssapp.view.superbanner.SBanner;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own banner adapter and as the click listener for the banner, the scroll view and the
 * product list. The task list and the feature grid get separate listeners in setListener.
 */
public class HomeFragment extends BaseLazyFragment implements StickyScrollView.OnScrollListener, SBanner.SBannerAdapter, SBanner.OnItemClickListener, AdapterView.OnItemClickListener {

    /**
     * Screen Y of the banner's top edge. onScroll refreshes it, while fullScroll and ClickTab(0)
     * reset it to 0. showTitleBg reads it to pick the title-bar shade, and 0 gives the fully
     * transparent look.
     */
    private int mLocationY = 0;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.mMainList)
    ListView mMainList;
    @BindView(R.id.mTastList)
    ListView mTastList;
    /**
     * Shows either the loading or the offline message; initData and ClickTab switch it according
     * to the network check.
     */
    @BindView(R.id.listEmptyInfo)
    TextView listEmptyInfo;
    /**
     * Offline bar, shown when the network check reports 0. Tapping it opens the network-settings
     * dialog through onClick.
     */
    @BindView(R.id.topTips)
    TextView topTips;
    @BindView(R.id.leftTitleLayout)
    View leftTitleLayout;
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.funcImg)
    ImageView funcImg;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.mScrollView)
    StickyScrollView mScrollView;

    /**
     * Unread-message badge next to funcImg, driven by apinoticeint.
     */
    @BindView(R.id.flagNoticeTxt)
    TextView flagNoticeTxt;

    @BindView(R.id.sbanner)
    SBanner mSBanner;
    @BindView(R.id.layout_home_task)
    View layout_home_task;
    @BindView(R.id.homeTaskTitle)
    View homeTaskTitle;

    @BindView(R.id.featured_left_top_layout)
    View featuredLeftTopLayout;
    @BindView(R.id.featured_right_top_layout)
    View featuredRightTopLayout;
    @BindView(R.id.featured_left_bot_layout)
    View featuredLeftBotLayout;
    @BindView(R.id.featured_right_bot_layout)
    View featuredRightBotLayout;

    /**
     * ad_layout and ad_line belong to the broadcast line and are shown or hidden together in
     * initView and apibroadcast.
     */
    @BindView(R.id.ad_layout)
    View ad_layout;
    @BindView(R.id.ad_line)
    View ad_line;
    @BindView(R.id.ad_textview)
    ADTextView mADTextView;
    /**
     * Broadcast lines for mADTextView; apibroadcast clears and refills it only when the response
     * carries a non-empty array.
     */
    private List<AdEntity> mList = new ArrayList<>();

    /**
     * Container for the four advertise tiles below. initView hides it, and apiadvertise shows it
     * only when exactly four entries arrive.
     */
    @BindView(R.id.layout_home_advertise)
    LinearLayout layoutHomeAdvertise;

    @BindView(R.id.left_top_title)
    TextView leftTopTitle;
    @BindView(R.id.right_top_title)
    TextView rightTopTitle;
    @BindView(R.id.left_bot_title)
    TextView leftBotTitle;
    @BindView(R.id.right_bot_title)
    TextView rightBotTitle;

    @BindView(R.id.left_top_info)
    TextView leftTopInfo;
    @BindView(R.id.right_top_info)
    TextView rightTopInfo;
    @BindView(R.id.left_bot_info)
    TextView leftBotInfo;
    @BindView(R.id.right_bot_info)
    TextView rightBotInfo;

    @BindView(R.id.left_top_icon)
    ImageView leftTopIcon;
    @BindView(R.id.right_top_icon)
    ImageView rightTopIcon;
    @BindView(R.id.left_bot_icon)
    ImageView leftBotIcon;
    @BindView(R.id.right_bot_icon)
    ImageView rightBotIcon;

    @BindView(R.id.left_top_lable)
    ImageView leftTopLable;
    @BindView(R.id.right_top_lable)
    ImageView rightTopLable;
    @BindView(R.id.left_bot_lable)
    ImageView leftBotLable;
    @BindView(R.id.right_bot_lable)
    ImageView rightBotLable;


    /**
     * Feature entries behind teamGrid. GridOnItemClickListener indexes this list by the clicked
     * grid position, so it must stay in step with the adapter built from it.
     */
    private List<Feature> mTeamFuncData = new ArrayList<>();
    /**
     * Recreated on every successful feature load rather than notified of changes.
     */
    private HomeGridAdapter mTeamFuncAdapter;

    @BindView(R.id.teamGrid)
    NoScrollGridView teamGrid;

    /**
     * Banner entries. loadBanner and the banner click handler both index this list by the position
     * SBanner reports.
     */
    private List<Banner> mBannersList = new ArrayList<>();
    /**
     * Advertise tiles in server order. Indexes 0 to 3 map to the left-top, right-top, left-bottom
     * and right-bottom tiles, both when the tiles are filled and in onClick.
     */
    private List<Advertise> mAdvertiseList = new ArrayList<>();
    /**
     * Task entries shown in mTastList; the task click handler reads them back through mTaskAdapter
     * by position.
     */
    private List<Task> mListTask = new ArrayList<>();
    private TaskAdapter mTaskAdapter;
    /**
     * List footer inflated in initView; hidden until apiproducts installs a non-empty product
     * list.
     */
    private View mFooter;
    private MainProductAdapter mAdapter;
    /**
     * Products behind mMainList; the product item click reads the link from here by position.
     */
    private List<Product> mData = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands the toolbar to ImmersionBar as the title bar, so it is laid out under the
        // immersive status bar.
        ImmersionBar.setTitleBar(getActivity(), mToolbar);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_index_home;
    }

    /**
     * A network state of 0 counts as offline: only the offline tip is shown and no request is
     * sent. Otherwise all requests below start at once and finish in any order. apiuserconfig and
     * apicommon both write the stored isShowAd flag, so when they disagree, whichever response
     * lands last decides the stored value.
     */
    @Override
    protected void initData() {
        int netType = NetUtil.checkNetworkState();
        if (netType == 0) {
            listEmptyInfo.setText("网络不给力");
            topTips.setVisibility(View.VISIBLE);
            return;
        }
        listEmptyInfo.setText("加载中，请稍候…");
        topTips.setVisibility(View.GONE);
        apiuserconfig();
        apibanners();
        apitasks();
        requestDataforAjaxgetfeature();
        apiadvertise();
        apibroadcast();
        apinoticeint();//获取消息数量
        apipopup();
        apicommon();
        apiproducts();
    }


    /**
     * Loads the feature grid. A status of 0 with a non-empty data array replaces mTeamFuncData,
     * parsing each element with the shared Gson, and installs a fresh HomeGridAdapter. A non-zero
     * status or an empty or missing array leaves the previous grid untouched. A network error
     * hides the grid.
     */
    private void requestDataforAjaxgetfeature() {

        OkHttpUtils.get()//
                .url("https://portal.example/saas/feature/ajaxgetfeaturenew")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        teamGrid.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("status") == 0) {
                                    //解析data里信息
                                    JSONArray dataArray = jsonObject.optJSONArray("data");
                                    // Clearing happens only after a non-empty array is confirmed,
                                    // so an empty reply never blanks a grid that was already
                                    // filled.
                                    if (dataArray != null && dataArray.length() > 0) {
                                        if (mTeamFuncData != null) {
                                            mTeamFuncData.clear();
                                        }
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject itemData = dataArray.optJSONObject(i);
                                            Feature feature = JssApplication.gson.fromJson(itemData.toString(), Feature.class);
                                            mTeamFuncData.add(feature);
                                        }
                                        if (mTeamFuncData.size() > 0 && teamGrid != null) {
                                            mTeamFuncAdapter = new HomeGridAdapter(mActivity, mTeamFuncData);
                                            teamGrid.setAdapter(mTeamFuncAdapter);
                                            teamGrid.setVisibility(View.VISIBLE);
                                        } else {
                                            teamGrid.setVisibility(View.GONE);
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * 获取配置信息
     */
    private void apicommon() {
        OkHttpUtils.get()//
                .url("https://portal.example/api/common")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject;
                        String dataStr;
                        String webroot;
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("status") == 0) {
                                    dataStr = jsonObject.optString("data");
                                    JSONObject jsonObjectData = new JSONObject(dataStr);
                                    AppUtil.setWeb(jsonObjectData.optString("webroot"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("status") == 0 | jsonObject.optInt("status") == 413) {
                                    dataStr = jsonObject.optString("data");
                                    JSONObject jsonObjectData = new JSONObject(dataStr);
                                    webroot = jsonObjectData.optString("webroot");
                                    // 服务器地址变更或返回413时清除登录信息
                                    if (!"https://portal.example".equals("https://alt.example") && (!"https://portal.example".equals(webroot) | jsonObject.optInt("status") == 413)) {
                                        AppUtil.clearUserInfo();
                                        SpUtil.put("isShowAd", false);
                                        SpUtil.put("isLogin", false);
                                    }
                                    AppUtil.setWeb(webroot);
                                } else {
                                    String statusInfo = jsonObject.optString("statusInfo");
                                    showToastLong(statusInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * 获取配置信息
     */
    private void apiuserconfig() {
        OkHttpUtils.get()//
                .url("https://portal.example/api/userconfig")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject;
                        String dataStr;
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("status") == 0) {

                                    //解析data里信息
                                    dataStr = jsonObject.optString("data");

                                    JSONObject jsonObjectData = new JSONObject(dataStr);
                                    //0不显示，1显示
                                    //默认不显示
                                    int showAward = jsonObjectData.optInt("show_award");
                                    SpUtil.put("isShowAd", showAward == 1 ? true : false);
                                } else {
                                    String statusInfo = jsonObject.optString("statusInfo");
                                    showToastLong(statusInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 显示Banner
     */
    private void apibanners() {
        OkHttpUtils.get()//
                .url("https://portal.example/api/banners")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mSBanner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("status") == 0 | jsonObject.optInt("status") == 413) {
                                    //解析data里信息
                                    JSONArray dataArray = jsonObject.optJSONArray("data");
                                    if (dataArray != null && dataArray.length() > 0) {
                                        if (mBannersList != null) {
                                            mBannersList.clear();
                                        }
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject itemData = dataArray.optJSONObject(i);
                                            Banner banner = JssApplication.gson.fromJson(itemData.toString(), Banner.class);
                                            mBannersList.add(banner);
                                        }
                                        if (mBannersList != null) {
                                            mSBanner.setData(mBannersList, null);
                                        }
                                        mSBanner.setVisibility(View.VISIBLE);
                                        mSBanner.setmAdapter(HomeFragment.this);
                                    } else {
                                        mSBanner.setVisibility(View.GONE);
                                    }

                                } else {
                                    String statusInfo = jsonObject.optString("statusInfo");
                                    showToastLong(statusInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * 首页获取任务
     */
    private void apitasks() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("count", "2");
        OkHttpUtils.get()//
                .url("https://portal.example/api/tasks")
                .params(params)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        layout_home_task.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("status") == 0 | jsonObject.optInt("status") == 413) {
                                    //解析data里信息
                                    JSONArray dataArray = jsonObject.optJSONArray("data");
                                    if (dataArray != null && dataArray.length() > 0) {
                                        if (mListTask != null) {
                                            mListTask.clear();
                                        }
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            String itemData = dataArray.optString(i);
                                            // optString turns a JSON null element into the text
                                            // null, and such entries are dropped, so the list can
                                            // hold fewer items than the array. If every element is
                                            // null, the card is still shown with an empty list.
                                            if (!"null".equals(itemData)) {
                                                Task task = JssApplication.gson.fromJson(itemData, Task.class);
                                                mListTask.add(task);
                                            }
                                        }
                                        mTaskAdapter = new TaskAdapter(mActivity, mListTask);
                                        mTastList.setAdapter(mTaskAdapter);
                                        layout_home_task.setVisibility(View.VISIBLE);
                                    } else {
                                        layout_home_task.setVisibility(View.GONE);
                                    }

                                } else {
                                    String statusInfo = jsonObject.optString("statusInfo");
                                    showToastLong(statusInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 广告接口
     */
    private void apiadvertise() {
        OkHttpUtils.get()//
                .url("https://portal.example/api/advertise")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        layoutHomeAdvertise.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("status") == 0 | jsonObject.optInt("status") == 413) {
                                    //解析data里信息
                                    JSONArray dataArray = jsonObject.optJSONArray("data");
                                    if (dataArray != null && dataArray.length() > 0) {
                                        if (mAdvertiseList != null) {
                                            mAdvertiseList.clear();
                                        }
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject itemData = dataArray.optJSONObject(i);
                                            Advertise advertise = JssApplication.gson.fromJson(itemData.toString(), Advertise.class);
                                            mAdvertiseList.add(advertise);
                                        }
                                        // Tile order follows array order. Descriptions go through
                                        // AppUtil.showHtmlInfo rather than setText. Icons and tag
                                        // images are loaded only when their URLs are non-empty;
                                        // otherwise the previous image stays.
                                        if (mAdvertiseList != null && mAdvertiseList.size() == 4) {
                                            layoutHomeAdvertise.setVisibility(View.VISIBLE);
                                            leftTopTitle.setText(mAdvertiseList.get(0).getTitle());
                                            rightTopTitle.setText(mAdvertiseList.get(1).getTitle());
                                            leftBotTitle.setText(mAdvertiseList.get(2).getTitle());
                                            rightBotTitle.setText(mAdvertiseList.get(3).getTitle());
                                            AppUtil.showHtmlInfo(leftTopInfo, mAdvertiseList.get(0).getDescription());
                                            AppUtil.showHtmlInfo(rightTopInfo, mAdvertiseList.get(1).getDescription());
                                            AppUtil.showHtmlInfo(leftBotInfo, mAdvertiseList.get(2).getDescription());
                                            AppUtil.showHtmlInfo(rightBotInfo, mAdvertiseList.get(3).getDescription());

                                            showAdvertiseIcon(leftTopIcon, mAdvertiseList.get(0).getIcon());
                                            showAdvertiseIcon(rightTopIcon, mAdvertiseList.get(1).getIcon());
                                            showAdvertiseIcon(leftBotIcon, mAdvertiseList.get(2).getIcon());
                                            showAdvertiseIcon(rightBotIcon, mAdvertiseList.get(3).getIcon());


                                            showLabelTag(leftTopLable, mAdvertiseList.get(0).getTag_icon());
                                            showLabelTag(rightTopLable, mAdvertiseList.get(1).getTag_icon());
                                            showLabelTag(leftBotLable, mAdvertiseList.get(2).getTag_icon());
                                            showLabelTag(rightBotLable, mAdvertiseList.get(3).getTag_icon());

                                        } else {
                                            layoutHomeAdvertise.setVisibility(View.GONE);
                                        }
                                    }

                                } else {
                                    String statusInfo = jsonObject.optString("statusInfo");
                                    showToastLong(statusInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 广告条
     */
    private void apibroadcast() {
        OkHttpUtils.get()//
                .url("https://portal.example/api/broadcast")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ad_line.setVisibility(View.GONE);
                        ad_layout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("status") == 0 | jsonObject.optInt("status") == 413) {
                                    //解析data里信息
                                    JSONArray dataArray = jsonObject.optJSONArray("data");
                                    if (dataArray != null && dataArray.length() > 0) {
                                        if (mList != null) {
                                            mList.clear();
                                        }
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            // The second AdEntity argument is empty here, so only
                                            // the text of each entry is set.
                                            mList.add(new AdEntity(dataArray.optString(i), ""));
                                        }
                                        mADTextView.setTexts(mList);
                                        ad_line.setVisibility(View.VISIBLE);
                                        ad_layout.setVisibility(View.VISIBLE);
                                    } else {
                                        ad_line.setVisibility(View.GONE);
                                        ad_layout.setVisibility(View.GONE);
                                    }
                                } else {
                                    String statusInfo = jsonObject.optString("statusInfo");
                                    showToastLong(statusInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 获取消息提示
     */
    private void apinoticeint() {
        OkHttpUtils.get()//
                .url("https://portal.example/api/noticeint")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        flagNoticeTxt.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject;
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("status") == 0 | jsonObject.optInt("status") == 413) {
                                    //解析data里信息
                                    int noticeCount = jsonObject.optInt("data");
                                    if (noticeCount != 0) {
                                        flagNoticeTxt.setVisibility(View.VISIBLE);
                                        if (noticeCount > 99) {
                                            flagNoticeTxt.setText("...");
                                        } else {
                                            flagNoticeTxt.setText(String.valueOf(noticeCount));
                                        }
                                    } else {
                                        flagNoticeTxt.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    String statusInfo = jsonObject.optString("statusInfo");
                                    showToastLong(statusInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 获取首页弹窗信息
     */
    private void apipopup() {
        OkHttpUtils.get()//
                .url("https://portal.example/api/popup")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject;
                        String dataStr;
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("status") == 0 | jsonObject.optInt("status") == 413) {
                                    dataStr = jsonObject.optString("data");
                                    JSONObject jsonObjectData = new JSONObject(dataStr);
                                    int isShowAD = jsonObjectData.optInt("status");
                                    if (isShowAD == 1) {
                                        //显示广告
                                        String imageUrl = jsonObjectData.optString("image");
                                        String url = jsonObjectData.optString("link");
                                        showAdDialog(imageUrl, url);
                                    }
                                } else {
                                    String statusInfo = jsonObject.optString("statusInfo");
                                    showToastLong(statusInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Delivered on the main thread while this fragment is registered in initView. Event types 1, 2
     * and 3 become tab indexes 0, 1 and 2 for ClickTab; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BusEvent paramIndex) {
        if (paramIndex != null) {
            switch (paramIndex.getType()) {
                case 1:
                    ClickTab(0);
                    break;
                case 2:
                    ClickTab(1);
                    break;
                case 3:
                    ClickTab(2);
                    break;
            }
        }
    }

    /**
     * Unregisters from EventBus, pairing with the registration made in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers for EventBus, using isRegistered to avoid a second registration, and hides the
     * broadcast and advertise sections until their data arrives. It then prepares the list footer
     * and binds the device token when a login is stored. Finally it applies the title-bar shade
     * for the current mLocationY, which starts at 0.
     */
    @Override
    protected void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ad_line.setVisibility(View.GONE);
        ad_layout.setVisibility(View.GONE);
        layoutHomeAdvertise.setVisibility(View.GONE);
        backImg.setImageResource(R.drawable.ic_reward);
        backImg.setVisibility(View.VISIBLE);
        mMainList.setEmptyView(findActivityViewById(R.id.mMainListEmpty));
        topTips.setText("网络不给力，请确认您的网络连接");
        topTips.setVisibility(View.GONE);
        funcImg.setVisibility(View.VISIBLE);

        // The footer is wrapped in a LinearLayout and added as a non-selectable footer, so tapping
        // it produces no item click. Only mFooter's own visibility is toggled later, while the
        // wrapper stays attached to the list.
        mFooter = LayoutInflater.from(mActivity).inflate(R.layout.layout_listview_footer, null);
        LinearLayout ll = new LinearLayout(mActivity);
        ll.addView(mFooter);
        mMainList.addFooterView(ll, null, false);
        mFooter.setVisibility(View.GONE);

        if ((Boolean) SpUtil.get("isLogin", false)) {
            requestBinddevice();
        }
        showTitleBg();
    }

    /**
     * Posts the stored device token, which defaults to an empty string. Sign.getSign receives the
     * token map and returns the parameter set that is actually sent. Neither the response nor
     * errors are inspected.
     */
    private void requestBinddevice() {
        //先获取sign
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("device_token", SpUtil.get("deviceToken", "") + "");

        HashMap<String, String> params = Sign.getSign(paramsMap);

        OkHttpUtils.post().url("https://portal.example/api/user/binddevice")//
                .params(params)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });

    }

    /**
     * Routes the title, the tips bar, the message icon, the tiles and the task title to onClick
     * through setOnClick, and wires the grid, banner, scroll view and both lists to their item
     * handlers.
     */
    @Override
    protected void setListener() {
        setOnClick(leftTitleLayout);
        setOnClick(titleTxt);
        setOnClick(topTips);
        setOnClick(funcImg);
        setOnClick(featuredLeftTopLayout);
        setOnClick(featuredRightTopLayout);
        setOnClick(featuredLeftBotLayout);
        setOnClick(featuredRightBotLayout);
        setOnClick(homeTaskTitle);
        teamGrid.setOnItemClickListener(new GridOnItemClickListener());
        mSBanner.setOnItemClickListener(this);
        mScrollView.setOnScrollListener(this);
        mMainList.setOnItemClickListener(this);
        mTastList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A show_product_id of 0 opens the product index page; any other id is appended to
                // the product detail path. The page starts for result with
                // REFRESH_REQUEST_CODE_TASK, so returning from it reloads the task card.
                Task task = (Task) mTaskAdapter.getItem(position);
                String url;
                if (task.getShow_product_id().equals("0")) {
                    url = "https://portal.example/product/main/index";
                } else {
                    url = "https://portal.example/product/show/" + task.getShow_product_id();
                }
                if (url.startsWith("http")) {
                    Intent intent = WebX5Activity.getInstance(mActivity, url, true);
                    startActivityForResult(intent, REFRESH_REQUEST_CODE_TASK);
                }
            }
        });
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColorTransformEnable(false).init();
    }

    /**
     * Ignores scrollY and measures the banner's position on screen instead; as the page scrolls
     * up, the banner's top Y becomes negative. The value is saved under LocationY in SpUtil and
     * then drives showTitleBg.
     */
    @Override
    public void onScroll(int scrollY) {
        int[] location = new int[2];
        mSBanner.getLocationOnScreen(location);
        mLocationY = location[1];
        SpUtil.put("LocationY", mLocationY);
        showTitleBg();
    }

    /**
     * Called by SBanner for each page once apibanners has set this fragment as its adapter.
     * position indexes mBannersList, and the default image is shown while loading and when the
     * load fails.
     */
    @Override
    public void loadBanner(SBanner banner, View view, int position) {
        Glide.with(JssApplication.app).load(mBannersList.get(position).getImage()).dontAnimate().placeholder(R.drawable.default_image).error(R.drawable.default_image).into((ImageView) view);
    }

    /**
     * Opens the clicked banner's link in the web activity only when the link is non-empty and
     * starts with http; any other link does nothing.
     */
    @Override
    public void onItemClick(SBanner banner, int position) {
        String url = mBannersList.get(position).getLink();
        if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
            Intent intentInfo = WebX5Activity.getInstance(mActivity, url, true);
            startActivity(intentInfo);
        }
    }

    /**
     * Request codes that onActivityResult uses to decide what to refresh after a started screen
     * returns.
     */
    private static final int REFRESH_REQUEST_CODE_TIP = 161;
    private static final int REFRESH_REQUEST_CODE_LOGIN = 162;
    private static final int REFRESH_REQUEST_CODE_TASK = 163;

    /**
     * Starts the banner's auto-play when this tab becomes visible and stops it when the tab is
     * hidden. The null check covers calls that arrive before the views are bound.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mSBanner != null) {
            if (isVisibleToUser) {
                //相当于Fragment的onResume
                mSBanner.startAutoPlay();
            } else {
                //相当于Fragment的onPause
                mSBanner.stopAutoPlay();
            }
        }
    }


    /**
     * Ignores resultCode and routes only on requestCode. A return from the message screen reloads
     * the badge count, and a return from a task page reloads the tasks. A return from login opens
     * the message screen if the user is now logged in and online; that screen is itself started
     * for result, so the badge refreshes afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REFRESH_REQUEST_CODE_TIP) {
            apinoticeint();
        } else if (requestCode == REFRESH_REQUEST_CODE_TASK) {
            apitasks();
        } else if (requestCode == REFRESH_REQUEST_CODE_LOGIN) {
            int netType = NetUtil.checkNetworkState();
            if (netType != 0) {
                if ((Boolean) SpUtil.get("isLogin", false)) {
                    Intent intent = MsgTypeActivity.getInstance(mActivity);
                    startActivityForResult(intent, REFRESH_REQUEST_CODE_TIP);
                }
            } else {
                showNoNetDialog();
            }
        }
    }

    /**
     * Builds a dialog that cannot be cancelled and offers to open system settings. Sizes are in dp
     * scaled by screen density: with density 2 the text is capped at 500 px high and padded 50 px
     * at the sides and 30 px at the top.
     */
    private void showNoNetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        AlertDialog mdialog = builder.create();
        mdialog.setTitle("提示");
        mdialog.setCancelable(false);
        mdialog.setCanceledOnTouchOutside(false);

        float density = mActivity.getResources().getDisplayMetrics().density;

        TextView mTextView = new TextView(mActivity);
        mTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.c_81));
        mTextView.setTextSize(16);
        int maxHeight = (int) (250 * density);
        mTextView.setMaxHeight(maxHeight);
        /**设置内容*/
        int paddingLeft = (int) (25 * density);
        int paddingTop = (int) (15 * density);
        int paddingBottom = 0;
        mdialog.setView(mTextView, paddingLeft, paddingTop, paddingLeft, paddingBottom);
        mTextView.setText("抱歉，网络连接失败，是否进行网络设置？");

        /**设置选项*/

        /**知道了*/
        mdialog.setButton(AlertDialog.BUTTON_NEGATIVE, "知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        /**去设置*/
        mdialog.setButton(AlertDialog.BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent;
                // Devices above API 10 open the general settings screen; older ones target the
                // wireless settings activity by class name.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                } else {
                    intent = new Intent();
                    intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
                }
                mActivity.startActivity(intent);
                dialog.dismiss();
            }
        });

        /**显示-这个对话框显示时重置设置属性方法。*/
        mdialog.show();
        // AlertDialog creates its buttons during show(), so they are looked up only after it and
        // then restyled in place.
        Button btnPositive = mdialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = mdialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        /**按钮中的文字名称、大小、颜色*/
        btnNegative.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        btnNegative.setTextSize(14);

        btnPositive.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        btnPositive.setTextSize(14);
    }

    /**
     * Product list clicks. When offline this shows the settings dialog; otherwise the product link
     * at that position opens in the web activity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int netType = NetUtil.checkNetworkState();
        if (netType == 0) {
            showNoNetDialog();
            return;
        }
        Intent intent = WebX5Activity.getInstance(mActivity, mData.get(position).getLink(), true);
        startActivity(intent);
    }

    /**
     * Picks one of three shades from mLocationY by blending transparent (0) toward the primary
     * colour. From 0 up to 7, both bars are transparent. Any other value above -334, such as 20 or
     * -100, gives the toolbar a half-strength blend while titleBar stays clear. At -334 and below,
     * such as -400, both bars become fully primary and the app name appears.
     */
    private void showTitleBg() {
        if (mLocationY >= 0 && mLocationY < 8) {
            titleTxt.setText("");
            mToolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(mActivity, R.color.colorPrimary), 0));
            titleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(mActivity, R.color.colorPrimary), 0f));
        } else if (mLocationY > -334) {
            titleTxt.setText("");
            mToolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(mActivity, R.color.colorPrimary), 0.5f));
            titleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(mActivity, R.color.colorPrimary), 0f));
        } else {
            titleTxt.setText(getString(R.string.app_name));
            mToolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(mActivity, R.color.colorPrimary), 1f));
            titleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(mActivity, R.color.colorPrimary), 1f));
        }
    }

    /**
     * Scrolls to the top and resets mLocationY to 0 directly, so the title bar turns transparent
     * without waiting for a scroll callback.
     */
    public void fullScroll() {
        mScrollView.fullScroll(View.FOCUS_UP);
        mLocationY = 0;
        showTitleBg();
    }

    /**
     * Every branch except topTips and titleTxt first checks connectivity and shows the settings
     * dialog when offline. The message icon opens the message screen when logged in. Otherwise it
     * opens login with REFRESH_REQUEST_CODE_LOGIN, so onActivityResult can continue on to the
     * messages.
     */
    @Override
    public void onClick(View v) {
        int netType;
        switch (v.getId()) {
            case R.id.leftTitleLayout:
                netType = NetUtil.checkNetworkState();
                if (netType == 0) {
                    showNoNetDialog();
                    return;
                }
                Intent intent = WebX5Activity.getInstance(mActivity, "https://portal.example/account/center/datastatistics");
                startActivity(intent);
                break;
            case R.id.topTips:
                showNoNetDialog();
                break;
            case R.id.titleTxt:
                fullScroll();
                break;
            case R.id.funcImg:
                netType = NetUtil.checkNetworkState();
                if (netType == 0) {
                    showNoNetDialog();
                    return;
                }
                Intent intentTip;
                if ((Boolean) SpUtil.get("isLogin", false)) {
                    intentTip = MsgTypeActivity.getInstance(mActivity);
                    startActivityForResult(intentTip, REFRESH_REQUEST_CODE_TIP);
                } else {
                    intentTip = LoginActivity.getInstance(mActivity);
                    startActivityForResult(intentTip, REFRESH_REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.homeTaskTitle:
                netType = NetUtil.checkNetworkState();
                if (netType == 0) {
                    showNoNetDialog();
                    return;
                }
                Intent intentTask = TaskActivity.getInstance(mActivity);
                startActivity(intentTask);
                break;
            case R.id.featured_left_top_layout:
                netType = NetUtil.checkNetworkState();
                if (netType == 0) {
                    showNoNetDialog();
                    return;
                }
                // Tiles read mAdvertiseList by fixed index, so they act only when at least four
                // entries are loaded. An empty link makes the tap do nothing.
                if (mAdvertiseList.size() >= 4) {
                    String url = mAdvertiseList.get(0).getLink();
                    if (!url.equals("")) {
                        Intent intentInfo = WebX5Activity.getInstance(mActivity, url);
                        startActivity(intentInfo);
                    }
                }
                break;

            case R.id.featured_right_top_layout:
                netType = NetUtil.checkNetworkState();
                if (netType == 0) {
                    showNoNetDialog();
                    return;
                }
                if (mAdvertiseList.size() >= 4) {
                    String url = mAdvertiseList.get(1).getLink();
                    if (!url.equals("")) {
                        Intent intentInfo = WebX5Activity.getInstance(mActivity, url);
                        startActivity(intentInfo);
                    }
                }
                break;

            case R.id.featured_left_bot_layout:
                netType = NetUtil.checkNetworkState();
                if (netType == 0) {
                    showNoNetDialog();
                    return;
                }

                if (mAdvertiseList.size() >= 4) {
                    String url = mAdvertiseList.get(2).getLink();
                    if (!url.equals("")) {
                        Intent intentInfo = WebX5Activity.getInstance(mActivity, url);
                        startActivity(intentInfo);
                    }
                }

                break;

            case R.id.featured_right_bot_layout:
                netType = NetUtil.checkNetworkState();
                if (netType == 0) {
                    showNoNetDialog();
                    return;
                }
                if (mAdvertiseList.size() >= 4) {
                    String url = mAdvertiseList.get(3).getLink();
                    if (!url.equals("")) {
                        Intent intentInfo = WebX5Activity.getInstance(mActivity, url);
                        startActivity(intentInfo);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Index 0 also scrolls to the top and resets the title bar. When online, indexes 0 and 1 rerun
     * the user config, tasks, badge, server config, products and feature requests, and index 2
     * reloads only the products. Banners, advertise tiles, broadcast and popup are not requested
     * here, so they keep what initData loaded. When offline, the tips bar and the offline message
     * are shown.
     */
    public void ClickTab(int index) {
        //如果当前选中的是首页所在的tab
        if (index == 0) {
            if (mScrollView != null) {
                //恢复识顶部
                mScrollView.fullScroll(View.FOCUS_UP);
                mLocationY = 0;
                showTitleBg();
            }
        }
        int netType = NetUtil.checkNetworkState();
        //网络状态
        if (netType != 0) {
            try {
                if (listEmptyInfo != null) {
                    listEmptyInfo.setText("加载中，请稍候…");
                }
                if (topTips != null) {
                    topTips.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (index == 1 || index == 0) {
                apiuserconfig();
                apitasks();
                apinoticeint();
                apicommon();
                apiproducts();
                requestDataforAjaxgetfeature();
            }
            if (index == 2) {
                apiproducts();
            }

        } else {
            topTips.setVisibility(View.VISIBLE);
            listEmptyInfo.setText("网络不给力");
        }
    }


    /*
     当前被点击的item为Feature，根据Feature的link属性再去跳转
     */
    private final class GridOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //判断是原生还是H5页面
            if (mTeamFuncData.get(position).getLink_url().startsWith("native")) {
                String target = mTeamFuncData.get(position).getLink_url().split(":")[1];
                Log.e("devlog", "跳转：" + target);
                if (target.contains("//invitation")) {
                    Intent intent;
                    if ((Boolean) SpUtil.get("isLogin", false)) {
                        intent = InvitationActivity.getInstance(mActivity);
                    } else {
                        intent = LoginActivity.getInstance(mActivity);
                    }
                    startActivity(intent);
                }

            } else {
                Intent intentInfo = WebX5Activity.getInstance(mActivity, "https://portal.example" + mTeamFuncData.get(position).getLink_url(), true);
                startActivity(intentInfo);
            }
        }
    }


    /**
     * 显示广告页面
     */
    private Dialog showImgDialog;

    /**
     * Reuses one Dialog instance across calls and resets its content view before each show. Back
     * and outside touches cannot dismiss it; only the close button does, or a tap on the image,
     * which also opens the link. With an empty link the image has no click action.
     */
    private void showAdDialog(String imageUrl, String url) {
        if (showImgDialog == null) {
            showImgDialog = new Dialog(mActivity, R.style.ShowImageDialog5x);
        }
        showImgDialog.setContentView(R.layout.dialog_show_ad);
        showImgDialog.setCancelable(false);
        showImgDialog.show();
        // Views are looked up after setContentView, so they belong to the layout that was just
        // set.
        ImageView closeBtn = showImgDialog.findViewById(R.id.closeBtn);
        ImageView bgImg = showImgDialog.findViewById(R.id.bgImg);
        Glide.with(JssApplication.app).load(imageUrl).dontAnimate().into(bgImg);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImgDialog.dismiss();

            }
        });

        if (!StringUtils.isEmpty(url)) {
            bgImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImgDialog.dismiss();
                    Intent intent = WebX5Activity.getInstance(mActivity, url);
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * 显示广告图标
     */
    private void showAdvertiseIcon(ImageView imgView, String url) {
        // A null or empty URL leaves the ImageView's existing image. Otherwise Glide loads the
        // icon, with a fallback drawable shown while loading and on error.
        if (url != null && !url.equals("")) {
            Glide.with(JssApplication.app).load(url).dontAnimate().placeholder(R.drawable.ic_pic_weidian).error(R.drawable.ic_pic_weidian).into(imgView);
        }
    }

    /**
     * 显示直播标签图
     */
    private void showLabelTag(ImageView imgView, String tag_url) {
        // Same rule as showAdvertiseIcon, but with no placeholder or error drawable.
        if (tag_url != null && !tag_url.equals("")) {
            Glide.with(JssApplication.app).load(tag_url).dontAnimate().into(imgView);
        }
    }


    /**
     * Requests products with api_type=1 and reads the list array inside the data object. A
     * non-empty list replaces mData, installs a new MainProductAdapter and shows the footer; an
     * empty list keeps the previous products. Only status 0 is accepted here, unlike the requests
     * that also accept 413. A network error shows a short toast.
     */
    private void apiproducts() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_type", "1");
        OkHttpUtils.get()//
                .url("https://portal.example/api/products")
                .params(params)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastShort("加载数据失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject;
                        String dataStr;
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("status") == 0) {
                                    dataStr = jsonObject.optString("data");
                                    JSONObject jsonObjectData = new JSONObject(dataStr);
                                    //解析data里list信息
                                    JSONArray listArray = jsonObjectData.optJSONArray("list");
                                    if (listArray != null && listArray.length() > 0) {
                                        if (mData != null) {
                                            mData.clear();
                                        }
                                        for (int i = 0; i < listArray.length(); i++) {
                                            JSONObject itemData = listArray.optJSONObject(i);
                                            Product product = JssApplication.gson.fromJson(itemData.toString(), Product.class);
                                            mData.add(product);
                                        }

                                        if (mData != null && mMainList != null) {
                                            mAdapter = new MainProductAdapter(mActivity, mData);
                                            mMainList.setAdapter(mAdapter);
                                            mFooter.setVisibility(View.VISIBLE);
                                        } else {
                                            mFooter.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    String statusInfo = jsonObject.optString("statusInfo");
                                    showToastLong(statusInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

}
