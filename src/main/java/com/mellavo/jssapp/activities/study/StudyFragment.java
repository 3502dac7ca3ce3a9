/*
 * Shows a learning screen: two featured cards and a category tab strip filled from one index
 * request, with a paged share list below them that pull-down refreshes and pull-up extends. The
 * index response sets categorys, with an inserted "all" entry of id 0, and learns; these later
 * drive tab clicks and the two card clicks. Tab selection, pull-down and pull-up all call
 * requestDataforAjaxgetlist and share currentPage and categoryId. A page-1 response replaces the
 * adapter, while later pages append to it. Item and card clicks open a web page only when the
 * network check passes; otherwise a dialog offers the system settings.
 */
package com.mellavo.jssapp.activities.study;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseLazyFragment;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.adapter.LearnAdapter;
import com.mellavo.jssapp.bean.LearnIndexBean;
import com.mellavo.jssapp.bean.LearnList;
import com.mellavo.jssapp.bean.TabEntity;
import com.mellavo.jssapp.interf.CustomTabEntity;
import com.mellavo.jssapp.interf.OnTabSelectListener;
import com.mellavo.jssapp.utils.NetUtil;
import com.mellavo.jssapp.utils.StringUtils;
import com.mellavo.jssapp.view.CommonTabLayout;
import com.mellavo.jssapp.view.NoScrollListView;
import com.mellavo.jssapp.view.pulltorefresh.ILoadingLayout;
import com.mellavo.jssapp.view.pulltorefresh.PullToRefreshBase;
import com.mellavo.jssapp.view.pulltorefresh.PullToRefreshScrollView;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the scroll view's refresh listener in onViewCreated, so both pull directions
 * land in the two handlers at the end of this class.
 */
public class StudyFragment extends BaseLazyFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;
    @BindView(R.id.topLayout)
    View topLayout;
    /**
     * The tab strip can sit in either tope_show_or_hint or tope_show; a tab click and a short
     * first page both move it into tope_show.
     */
    @BindView(R.id.top_class_views)
    CommonTabLayout topClassView;//顶部分类选择控件
    @BindView(R.id.refresh_scrollview)
    PullToRefreshScrollView refresh_scrollview;
    @BindView(R.id.pro_list)
    NoScrollListView mProList;
    @BindView(R.id.listEmptyLayout)
    LinearLayout listEmptyLayout;
    @BindView(R.id.listEmptyInfo)
    TextView listEmptyInfo;
    @BindView(R.id.listEmptyImg)
    ImageView listEmptyImg;
    @BindView(R.id.tope_show)
    LinearLayout tope_show;
    @BindView(R.id.tope_show_or_hint)
    LinearLayout tope_show_or_hint;

    @BindView(R.id.leftTitle)
    TextView leftTitle;
    @BindView(R.id.leftInfo)
    TextView leftInfo;
    @BindView(R.id.rightTitle)
    TextView rightTitle;
    @BindView(R.id.rightInfo)
    TextView rightInfo;
    @BindView(R.id.leftImage)
    ImageView leftImage;
    @BindView(R.id.rightImage)
    ImageView rightImage;

    @BindView(R.id.tope_left)
    View tope_left;
    @BindView(R.id.tope_rieght)
    View tope_rieght;





    /**
     * Tab titles built from categorys in the same order, so a tab position indexes categorys
     * directly in onTabSelect.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private LearnAdapter mAdapter;
    /**
     * Sent as the pagesize query parameter of every list request.
     */
    private final int pageSize = 20;//设置列表一页有多少条记录
    /**
     * Overwritten by the page number the server returns; a value of 1 means the list is rebuilt
     * rather than appended.
     */
    private int currentPage = 1;//表示列表当前显示第几页的数据
    /**
     * 0 means all categories: the list request adds the type parameter only when the value is
     * above 0, and the inserted first tab carries id 0.
     */
    private int categoryId = 0;

    /**
     * Rows of the latest page-1 response, handed to LearnAdapter; item clicks read it by position.
     */
    private List<LearnList.LearnItem> list = new ArrayList<>();
    /**
     * Null until the index response arrives; after that it holds the server's share list with the
     * "all" entry at index 0.
     */
    private List<LearnIndexBean.ShareBean> categorys;
    /**
     * Featured entries from the index response; entry 0 fills the left card and entry 1 the right
     * card.
     */
    private List<LearnIndexBean.LearnBean> learns;


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_index_study;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.setTitleBar(getActivity(), toolbar);
        //设置上拉和下拉，非自动刷新
        refresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        //设置刷新提示文本
        ILoadingLayout start = refresh_scrollview.getLoadingLayoutProxy(true, false);
        // start is the header proxy (true, false) shown on pull-down; end below is the footer
        // proxy (false, true) shown on pull-up.
        start.setPullLabel("下拉刷新...");
        start.setRefreshingLabel("正在载入...");
        start.setReleaseLabel("放开刷新...");

        ILoadingLayout end = refresh_scrollview.getLoadingLayoutProxy(false, true);
        end.setPullLabel("上拉加载...");
        end.setRefreshingLabel("正在载入...");
        end.setReleaseLabel("加载更多...");

        // Without this, neither pull direction reaches onPullDownToRefresh or onPullUpToRefresh.
        refresh_scrollview.setOnRefreshListener(this);
        topClassView.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //一键滑动到最上
                refresh_scrollview.getRefreshableView().scrollTo(10, 10);
                //这里判断是否能隐藏顶部
                if (topClassView.getParent() == tope_show_or_hint) {
                    // Moves the tab strip into tope_show, the same move the list response makes
                    // for a short first page.
                    tope_show_or_hint.removeView(topClassView);
                    tope_show.addView(topClassView);
                }


                // A new category always starts from page 1. Tab 0 is the inserted "all" entry, so
                // choosing it sets categoryId to 0 and requests the unfiltered list.
                currentPage = 1;
                categoryId = categorys.get(position).id;
                requestDataforAjaxgetlist(categoryId);


            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Passes the header, both tab containers and the tab strip to the scroll view; these are
        // the same views that onTabSelect and the list response reparent.
        refresh_scrollview.listenerFlowViewScrollState(topLayout, tope_show_or_hint, tope_show, topClassView);

    }

    /**
     * The list shows listEmptyLayout whenever its adapter has no rows; the text in listEmptyInfo
     * is set from each page-1 response.
     */
    @Override
    protected void initView() {
        //设置空列表样式
        mProList.setEmptyView(listEmptyLayout);
    }


    @Override
    protected void initData() {
        // A result of 0 counts as no network here and in every click handler. Both requests start
        // together with no order between them. The list asks for category 0 because categorys is
        // not loaded yet.
        if (NetUtil.checkNetworkState() != 0) {
            requestDataforAjaxindex();
            requestDataforAjaxgetlist(0);

        } else {
            showToastLong("网络不给力");
        }

        mProList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NetUtil.checkNetworkState() != 0) {
                    // Ignores clicks before any rows exist and skips items without an id.
                    if (list != null && list.size() > 0 && !TextUtils.isEmpty(list.get(position).id)) {
                        // The page URL is the share view path followed by the item's id.
                        Intent intent = WebX5Activity.getInstance(mActivity, "https://app.example/share/view/" + list.get(position).id, true);
                        startActivity(intent);
                    }
                } else {
                    showNoNetDialog();
                }

            }
        });



    }

    @Override
    public void onClick(View v) {
        // Either card opens a link only when learns holds at least two entries; the left card
        // opens entry 0 and the right card entry 1.
        switch (v.getId()) {
            case R.id.tope_left:
                if (NetUtil.checkNetworkState() != 0) {
                    if (learns!=null&&learns.size()>1&&!TextUtils.isEmpty(learns.get(0).link)){
                        startActivity(WebX5Activity.getInstance(mActivity, learns.get(0).link, true));

                    }

                } else {
                    showNoNetDialog();
                }

                break;

            case R.id.tope_rieght:
                if (NetUtil.checkNetworkState() != 0) {
                    if (learns!=null&&learns.size()>1&&!TextUtils.isEmpty(learns.get(1).link)){
                        startActivity(WebX5Activity.getInstance(mActivity, learns.get(1).link, true));
                    }
                } else {
                    showNoNetDialog();
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected void setListener() {
        // Routes clicks on both cards into onClick above.
        tope_rieght.setOnClickListener(this);
        tope_left.setOnClickListener(this);

    }


    /**
     * Dialog提示用户网络连接失败，可前往系统设置
     */
    private void showNoNetDialog() {
        // Back presses and outside touches cannot close the dialog, so only one of its two buttons
        // dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.setTitle("提示");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // scale converts dp to pixels; for example, at density 2.0 the 250 dp height cap becomes
        // 500 px and the 25 dp side padding becomes 50 px.
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        TextView tvDescribe2 = new TextView(mActivity);
        tvDescribe2.setTextColor(ContextCompat.getColor(mActivity, R.color.c_81));
        tvDescribe2.setTextSize(16);
        tvDescribe2.setMaxHeight((int) (250 * scale));
        dialog.setView(tvDescribe2, (int) (25 * scale), (int) (15 * scale), (int) (25 * scale), 0);
        tvDescribe2.setText("抱歉，网络连接失败，是否进行网络设置？");
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }
        );
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // API levels above 10 open the general settings screen by its action;
                        // older levels open the wireless settings activity by its class name.
                        Intent intent = null;
                        // 判断手机系统的版本 即API大于10 就是3.0或以上版本
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            intent = new Intent("android.settings.SETTINGS");
                        } else {
                            intent = new Intent();
                            intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
                        }
                        mActivity.startActivity(intent);
                        dialog.dismiss();
                    }
                }
        );
        // getButton returns the buttons only after show(), so the button styling has to come after
        // this call.
        dialog.show();
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        negativeButton.setTextSize(14);
        positiveButton.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        positiveButton.setTextSize(14);
    }


    /**
     * 获取首页列表
     */
    private void requestDataforAjaxindex() {
        OkHttpUtils.get().url("https://app.example/learn/main/ajaxindex").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastLong("网络不给力");
            }

            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject responsedata = new JSONObject(response);
                        // A status of 0 marks success; any other status shows statusInfo as a
                        // toast.
                        if (responsedata.optInt("status") == 0) {
                            LearnIndexBean learnIndexBean = JssApplication.gson.fromJson(responsedata.getString("data"), LearnIndexBean.class);
                            if (learnIndexBean != null) {

                                categorys = learnIndexBean.share;
                                learns = learnIndexBean.learn;

                                // Puts an "all" category with id 0 at the front, changing the
                                // bean's own list, so tab 0 requests the unfiltered list.
                                LearnIndexBean.ShareBean shareBean = new LearnIndexBean().new ShareBean();
                                shareBean.name = "全部";
                                shareBean.id = 0;
                                categorys.add(0, shareBean);

                                // Reads entries 0 and 1 of learns directly, so the response has to
                                // carry at least two featured entries.
                                leftTitle.setText(learns.get(0).title);
                                leftInfo.setText(learns.get(0).desc);
                                String imageUrl = learns.get(0).icon;
                                if (!imageUrl.startsWith("http")) {
                                    imageUrl = "https://app.example" + imageUrl;
                                }
                                // Loads through the application context, using the same drawable
                                // as both the placeholder and the error image.
                                Glide.with(JssApplication.app).load(imageUrl).dontAnimate().placeholder(R.drawable.ic_home_skill).error(R.drawable.ic_home_skill).into(leftImage);


                                rightTitle.setText(learns.get(1).title);
                                rightInfo.setText(learns.get(1).desc);
                                String imageUrl2 = learns.get(1).icon;
                                if (!imageUrl2.startsWith("http")) {
                                    imageUrl2 = "https://app.example" + imageUrl2;
                                }
                                Glide.with(JssApplication.app).load(imageUrl2).dontAnimate().placeholder(R.drawable.ic_home_skill).error(R.drawable.ic_home_skill).into(rightImage);


                                // Adds one tab title per category in order, keeping tab positions
                                // aligned with categorys. setTabData and setCurrentTab(0) run on
                                // every pass, so the strip ends with every tab and the first one
                                // selected.
                                for (LearnIndexBean.ShareBean category : categorys) {
                                    mTabEntities.add(new TabEntity(category.name, 0, 0));
                                    topClassView.setTabData(mTabEntities);
                                    topClassView.setCurrentTab(0);
                                }

                            }

                        } else {
                            showToastLong(responsedata.optString("statusInfo"));

                        }
                    } catch (JSONException e) {
                        // A malformed body is only printed; the cards and tabs stay as they were.
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * 获取分享列表
     *
     * @param type 分类id，大于0时按分类筛选
     */
    private void requestDataforAjaxgetlist(int type) {
        // Shows the progress bar, which both callbacks hide again.
        titleProBar.setVisibility(View.VISIBLE);
        // The query is built from pageSize, currentPage and type; for example, page 3 of category
        // 5 gives "?pagesize=20&page=3&type=5", and category 0 on page 1 gives
        // "?pagesize=20&page=1".
        String dataUrl = "?pagesize=" + pageSize;
        if (currentPage > 0) {
            dataUrl = dataUrl + "&page=" + currentPage;
        }
        if (type > 0) {
            dataUrl = dataUrl + "&type=" + type;
        }
        OkHttpUtils.get().url("https://app.example/share/main/ajaxgetlist" + dataUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Ends the pull animation on failure too; otherwise the scroll view would stay in
                // its refreshing state.
                refresh_scrollview.onRefreshComplete();
                titleProBar.setVisibility(View.GONE);
                // A failed pull-up gives back its page, so the next pull-up asks for it again.
                if (currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                refresh_scrollview.onRefreshComplete();
                titleProBar.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject responsedata = new JSONObject(response);
                        if (responsedata.optInt("status") == 0) {
                            LearnList learnList = JssApplication.gson.fromJson(responsedata.getString("data"), LearnList.class);
                            if (learnList != null) {
                                // The page number the server returns decides between append and
                                // replace, not the page that was requested.
                                currentPage = learnList.page;
                                if (currentPage != 1) {
                                    // Later pages go to the existing adapter. mAdapter is created
                                    // only on page 1, so a page-1 response has to arrive first.
                                    mAdapter.addData(learnList.list);
                                } else {
                                    list = learnList.list;
                                    // Sets the empty-view text in both cases: a loading message
                                    // when rows exist, or the empty message that listEmptyLayout
                                    // then shows.
                                    if (list.size() > 0) {
                                        listEmptyInfo.setText("加载中，请稍候…");
                                    } else {
                                        listEmptyInfo.setText("居然是空的！");
                                    }
                                    //这里判断是否能隐藏顶部
                                    if (list.size() <= 3) {
                                        if (topClassView.getParent() == tope_show_or_hint) {
                                            tope_show_or_hint.removeView(topClassView);
                                            tope_show.addView(topClassView);
                                        }
                                    }
                                    // Every page-1 response creates a new adapter, so a pull-down
                                    // or a tab change discards the pages appended before it.
                                    mAdapter = new LearnAdapter(mActivity, list);
                                    mProList.setAdapter(mAdapter);
                                    mProList.setFocusable(false);
                                }
                            }
                        } else {
                            showToastLong(responsedata.optString("statusInfo"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down always restarts at page 1 of the current category.
        currentPage = 1;
        //下拉刷新请求最新数据
        requestDataforAjaxgetlist(categoryId);
    }

    /**
     * 上拉加载下一页
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The counter is advanced before the request, and the server's returned page then
        // overwrites it; a failed request rolls it back.
        currentPage++;
        requestDataforAjaxgetlist(categoryId);

    }


}
