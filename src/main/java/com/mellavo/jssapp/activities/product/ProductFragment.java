/*
 * Shows a product screen: a scrolling strip of category tabs kept in step with a ViewPager of
 * CommonUIFragment pages, a company filter popup, and a share menu. initData fetches categories
 * and companies; the response rebuilds the tabs and the pager, each list starting with a synthetic
 * "全部" entry whose id is "0". A page change or a company pick posts a type 5 BusEvent carrying the
 * chosen category and company ids, built from mPosition and mPositionPop. Sharing needs a login
 * and a ShareShop loaded from the share endpoint. A qualification request then shows either a
 * verification dialog or a bottom menu for WeChat, QQ, a QR code or copying the link.
 */
package com.mellavo.jssapp.activities.product;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseLazyFragment;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.activities.login.LoginActivity;
import com.mellavo.jssapp.adapter.SelectCompanyAdapter;
import com.mellavo.jssapp.bean.QualificationBean;
import com.mellavo.jssapp.bean.ShareShop;
import com.mellavo.jssapp.bean.Simple;
import com.mellavo.jssapp.bean.UserData;
import com.mellavo.jssapp.bean.event.BusEvent;
import com.mellavo.jssapp.utils.AppUtil;
import com.mellavo.jssapp.utils.DialogUtils;
import com.mellavo.jssapp.utils.NetUtil;
import com.mellavo.jssapp.utils.SpUtil;
import com.mellavo.jssapp.utils.StringUtils;
import com.mellavo.jssapp.view.BottomPushPop;
import com.mellavo.jssapp.view.SyncHorizontalScrollView;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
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
 * initNavigationHSV reads mInflater and indicatorWidth, which initView sets, so it depends on
 * initView having run before the category response arrives.
 */
public class ProductFragment extends BaseLazyFragment {
    /**
     * Bundle keys under which getItem hands each page its category name and its index.
     */
    public static final String ARGUMENTS_NAME = "arg";
    public static final String ARGUMENTS_POS = "position";

    private TabFragmentPagerAdapter mAdapter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mHsv)
    SyncHorizontalScrollView mHsv;
    @BindView(R.id.rg_nav_content)
    RadioGroup rg_nav_content;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.iv_nav_indicator)
    ImageView iv_nav_indicator;
    /**
     * Width of one tab and of the indicator: one sixth of the screen, so 1080 px gives 180 px tabs
     * and six of them fill the screen.
     */
    private int indicatorWidth = 0;
    @BindView(R.id.rl_nav)
    RelativeLayout rl_nav;
    @BindView(R.id.iv_nav_left)
    ImageView iv_nav_left;
    @BindView(R.id.iv_nav_right)
    ImageView iv_nav_right;
    private PopupWindow popupWindow;
    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.companyarrow)
    ImageView companyarrow;
    @BindView(R.id.share)
    TextView share;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;

    private LayoutInflater mInflater;
    /**
     * Left edge of the last checked tab; the next indicator animation starts from here.
     */
    private int currentIndicatorLeft = 0;
    /**
     * Index of the selected page, which is also an index into mDataCategory; toTellUI reads it.
     */
    private int mPosition = 0;
    /**
     * Index into mDataCompany of the company last picked in the popup; toTellUI reads it.
     */
    private int mPositionPop = 0;
    /**
     * Each list is refilled by the category response: index 0 holds "全部" with id "0", followed by
     * the server's entries in order.
     */
    private List<Simple> mDataCategory = new ArrayList<>();
    private List<Simple> mDataCompany = new ArrayList<>();
    private SelectCompanyAdapter companyAdapter;
    private GridView lv_group;
    private View tope_view;
    private View view;
    /**
     * Stays null until the share request succeeds; getqualification opens neither the dialog nor
     * the menu while it is null.
     */
    private ShareShop mShareShop = null;
    private IWXAPI mIWXAPI;
    private QualificationBean qualificationBean;
    private QualificationBean.IdentButtonInfoBean identButtonInfoBean;
    private BottomPushPop mPop;
    private Dialog showImgDialog;
    /**
     * Set by the QR code request and written to storage by saveBitmap; while null, saving only
     * shows a toast.
     */
    private Bitmap mQRCodeBitmap;
    private Tencent mTencent;
    private IUiListener tencentSharedListener;
    private Bundle paramsQQ;
    /**
     * Matched in onRequestPermissionsResult after the storage permission prompt.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE_PIC = 161;//保存图片
    /**
     * Passed to startActivityForResult when sharing is attempted without a login.
     */
    private static final int REFRESH_REQUEST_CODE_SHARE = 162;//分享
    private String currentCompanyId;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.setTitleBar(getActivity(), toolbar);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_index_product;
    }

    @Override
    protected void initView() {
        // The null checks keep a repeated initView from creating new WeChat and QQ clients.
        if (mIWXAPI == null) {
            //通过WXAPIFactory工厂获取IWXApI的示例
            mIWXAPI = WXAPIFactory.createWXAPI(JssApplication.app, "YOUR_WEIXIN_APP_ID", false);
            //将该app注册到微信
            mIWXAPI.registerApp("YOUR_WEIXIN_APP_ID");
        }
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity.getApplicationContext());
        }

        // EventBus throws if the same subscriber registers twice, so a second initView must not
        // register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Example: a 1440 px wide screen gives 240 px, applied to the indicator here and to every
        // tab in initNavigationHSV.
        indicatorWidth = metrics.widthPixels / 6;
        ViewGroup.LayoutParams lp = iv_nav_indicator.getLayoutParams();
        lp.width = indicatorWidth;
        iv_nav_indicator.setLayoutParams(lp);
        mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, getActivity());
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 初始化nav滑动菜单
     */
    private void initNavigationHSV() {
        // Clears old tabs so a repeated category response rebuilds the strip instead of appending
        // to it.
        rg_nav_content.removeAllViews();
        for (int i = 0; i < mDataCategory.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            // The id equals the child index. The checked-change listener uses checkedId both as a
            // child index and as a pager page, so the two must match.
            rb.setId(i);
            rb.setText(mDataCategory.get(i).getName());
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
        // Checking tab 0 fires the checked-change listener, which places the indicator and the
        // pager on the first category.
        rg_nav_content.check(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BusEvent busEvent) {
        // A type 2 event reloads the share data, but only for a logged-in user; the stored flag
        // defaults to false.
        if (busEvent != null && busEvent.getType() == 2 && (boolean) SpUtil.get("isLogin", false)) {
            requestDataforShare();

        }
    }

    @Override
    protected void setListener() {
        company.setOnClickListener(this);
        share.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe records the page, posts the filter event, then clicks the matching tab
                // so the strip and indicator follow. The tab's listener then asks the pager for
                // the page it already shows.
                mPosition = position;
                toTellUI();
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
                    rg_nav_content.getChildAt(position).performClick();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, final int checkedId) {
                // checkedId is -1 when the group has no checked button, and getChildAt returns
                // null for an index out of range, so nothing moves then.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    // Posted so the animation starts after the pending layout pass, when getLeft()
                    // of a freshly inflated button is no longer zero; it starts from where the
                    // indicator is now.
                    final int fromLeft = currentIndicatorLeft;
                    iv_nav_indicator.post(new Runnable() {
                        @Override
                        public void run() {

                            // The deltas are relative to the indicator's laid-out spot, which the
                            // animation never moves, so tab left values act as absolute x
                            // positions.
                            TranslateAnimation animation = new TranslateAnimation(
                                    fromLeft,
                                    rg_nav_content.getChildAt(checkedId).getLeft(), 0f, 0f);
                            animation.setInterpolator(new LinearInterpolator());
                            animation.setDuration(100);
                            // Keeps the indicator drawn at the target tab after the 100 ms linear
                            // move ends.
                            animation.setFillAfter(true);
                            // 执行位移动画
                            iv_nav_indicator.startAnimation(animation);
                        }
                    });

                    // Tapping tab 3 shows page 3, and onPageSelected then posts the event for that
                    // category.
                    mViewPager.setCurrentItem(checkedId);
                    // Recorded for the next tab change, which then animates from here.
                    currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
                    // Scrolls so the checked tab sits about two tabs in from the left edge: target
                    // is the checked tab's left minus the third tab's left, and for tabs 0 and 1
                    // the strip goes back to its start. Child 2 is only read when a tab past it is
                    // checked, so one or two tabs need no third.
                    mHsv.smoothScrollTo((checkedId > 1) ? rg_nav_content.getChildAt(checkedId).getLeft() - rg_nav_content.getChildAt(2).getLeft() : 0, 0);
                }

            }
        });
    }

    @Override
    protected void initData() {
        // A state of 0 counts as offline: nothing is requested and the user gets a toast.
        if (NetUtil.checkNetworkState() != 0) {
            requestDataforAjaxcatandcompany();
            // Share data is only fetched for a logged-in user; otherwise it arrives later through
            // onBusEvent or is never needed.
            if ((boolean) SpUtil.get("isLogin", false)) {
                requestDataforShare();
            }
        } else {
            showToastLong("网络不给力");
        }
    }


    private void requestDataforShare() {
        // Without stored user data the URL has no query; otherwise the user's agent code is
        // appended as agent_code.
        String par = "";
        UserData userData = JssApplication.gson.fromJson(AppUtil.getUserString(), UserData.class);
        if (userData != null) {
            par = "?agent_code=" + userData.getAgent_code();
        }
        OkHttpUtils.get()
                .url("https://shop.example/product/main/share" + par)
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored, so mShareShop keeps whatever value it had.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        if (StringUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject(response);
                            // Status 0 means success; any other status shows the server's
                            // statusInfo text.
                            if (jo.optInt("status") == 0) {
                                // getString throws when data is missing, which lands in the catch
                                // below and leaves mShareShop unchanged.
                                String data = jo.getString("data");
                                mShareShop = JssApplication.gson.fromJson(data, ShareShop.class);
                            } else {
                                showToastLong(jo.optString("statusInfo"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    private void requestDataforAjaxcatandcompany() {
        String url = "https://shop.example/product/main/ajaxcatandcompany";
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastLong("网络不给力");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (StringUtils.isEmpty(response)) {
                            return;
                        }

                        try {
                            JSONObject jo = new JSONObject(response);
                            // Status 0 means success; otherwise statusInfo is shown and the tabs
                            // are left as they were.
                            if (jo.optInt("status") == 0) {
                                // optString turns a nested object into its JSON text, so data
                                // parses the same whether the server sends a string or an object.
                                String data = jo.optString("data");
                                jo = new JSONObject(data);
                                JSONArray jsonArray = jo.optJSONArray("category");
                                // The category list is only replaced when the server sends at
                                // least one category; an empty or missing array keeps the previous
                                // list.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    JSONObject simpleJson;
                                    if (mDataCategory != null) {
                                        mDataCategory.clear();
                                    }
                                    // The "全部" entry with id "0" comes first, so page 0 is all
                                    // categories and server category i becomes page i + 1.
                                    mDataCategory.add(new Simple("0", "全部"));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        simpleJson = jsonArray.optJSONObject(i);
                                        Simple simple = JssApplication.gson.fromJson(simpleJson.toString(), Simple.class);
                                        mDataCategory.add(simple);
                                    }
                                }
                                jsonArray = jo.optJSONArray("company");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    JSONObject simpleJson;
                                    if (mDataCompany != null) {
                                        mDataCompany.clear();
                                    }
                                    // The stored company filter goes back to "0" whenever the
                                    // company list is rebuilt.
                                    SpUtil.put("companyId", "0");
                                    mDataCompany.add(new Simple("0", "全部"));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        simpleJson = jsonArray.optJSONObject(i);
                                        Simple simple = JssApplication.gson.fromJson(simpleJson.toString(), Simple.class);
                                        mDataCompany.add(simple);
                                    }
                                }
                                // Tabs and pager are rebuilt from the same mDataCategory, so tab i
                                // and page i always refer to the same category.
                                initNavigationHSV();
                                mAdapter = new TabFragmentPagerAdapter(getActivity().getSupportFragmentManager());
                                mViewPager.setAdapter(mAdapter);
                                // The page limit equals the page count, so every page stays alive:
                                // with 5 server categories, 6 pages are kept.
                                mViewPager.setOffscreenPageLimit(mAdapter.getCount());
                            } else {
                                showToastLong(jo.optString("statusInfo"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // company toggles the popup; tope_view is a view inside the popup layout whose click
        // closes it; share starts the share flow.
        switch (v.getId()) {
            case R.id.company:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // currentCompanyId is null until a company has been picked; it is handed to
                    // the adapter each time the popup opens.
                    showWindow(toolbar, currentCompanyId);
                }
                break;
            case R.id.tope_view:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.share:
                doShared();
                break;
        }
    }

    private void showWindow(View parent, String companyId) {
        companyarrow.setVisibility(View.VISIBLE);
        // The popup, its grid and its adapter are built once and reused; the adapter is given the
        // mDataCompany list.
        if (popupWindow == null) {

            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //加载布局，把弹框的布局封装成view对象
            view = layoutInflater.inflate(R.layout.pop_company_selecte, null);
            lv_group = view.findViewById(R.id.lvGroup);
            tope_view = view.findViewById(R.id.tope_view);
            tope_view.setOnClickListener(this);
            companyAdapter = new SelectCompanyAdapter(getActivity(), mDataCompany);
            lv_group.setAdapter(companyAdapter);
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        companyAdapter.setCurrentCompanyId(companyId);
        popupWindow.setFocusable(true);      //设置弹框可以获得焦点
        popupWindow.setOutsideTouchable(true);  //是否可以被外部点击消失

        //获取窗口管理器对象，设置弹框显示的位置和大小
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int windowWidth = windowManager.getDefaultDisplay().getWidth();

        // On Android N and later the popup is placed by window coordinates just under the toolbar.
        // Example: a toolbar at y 60 that is 150 px tall gives windowY 210. Older versions anchor
        // it as a drop-down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //windowX 设置x轴
            int windowX = 0;
            //获取parent控件的在屏幕中的位置, location[0]:x坐标  location[1]:y坐标 ;都是px单位
            int[] location = new int[2];
            parent.getLocationInWindow(location);
            //windowY 设置y轴
            int windowY = location[1] + parent.getHeight() + 0;
            //showAtLocation这里没有设置gravity属性，所以windowX,windowX的坐标是基于整个屏幕的原点
            //windowX, windowY就是我们用来存放PopupWindows框的坐标
            //parent也是作为一个参照物， 需要的注意的是这里面的getDecorView,只有这样才能把你的弹框的显示在Activity之上
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, windowX, windowY);
        } else {
            popupWindow.showAsDropDown(parent);
        }
        tope_view.setOnClickListener(this);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mDataCompany, the list that was given to the grid's adapter.
                String companyName = mDataCompany.get(position).getName();
                company.setText(companyName);
                currentCompanyId = mDataCompany.get(position).getId();
                // The picked id is saved in shared preferences under companyId and kept in
                // currentCompanyId for the next popup.
                SpUtil.put("companyId", currentCompanyId);
                mPositionPop = position;
                // Posts the event with the new company and the current category, so the pages can
                // refilter.
                toTellUI();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // Hiding the arrow on dismiss covers every way the popup closes: item pick, overlay tap or
        // outside touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                companyarrow.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts a type 5 event carrying the current category and company ids. It indexes the
     * categories by mPosition, so it runs only once pages exist; with no company list from the
     * server the company is "0" ("全部").
     */
    private void toTellUI() {
        BusEvent busEvent = new BusEvent();
        busEvent.setType(5);
        busEvent.setNewsType(1);
        busEvent.setPosition(mPosition);
        busEvent.setCategory(mDataCategory.get(mPosition).getId());
        busEvent.setCompany(mDataCompany.isEmpty() ? "0" : mDataCompany.get(mPositionPop).getId());
        EventBus.getDefault().post(busEvent);
    }

    private void doShared() {
        // Logged-in users go on to the qualification check; others are sent to login with request
        // code 162.
        if ((boolean) SpUtil.get("isLogin", false)) {
            getqualification();
        } else {
            startActivityForResult(LoginActivity.getInstance(mActivity), REFRESH_REQUEST_CODE_SHARE);
        }
    }

    private void getqualification() {
        OkHttpUtils.get()
                .url("https://shop.example/account/ident/ajaxgetidentstatus")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The title progress bar is hidden on error and on response alike.
                        titleProBar.setVisibility(View.GONE);
                        showToastLong("网络不给力");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        titleProBar.setVisibility(View.GONE);
                        if (StringUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.optInt("status") == 0) {
                                String data = jo.optString("data");
                                // data is parsed twice: once into the whole QualificationBean, and
                                // once as raw JSON to pull out ident_button_info.
                                qualificationBean = JssApplication.gson.fromJson(data, QualificationBean.class);
                                jo = new JSONObject(data);
                                String qualification = jo.optString("ident_button_info");
                                // The server may send an empty array "[]" in place of the object.
                                // Gson cannot map an array to the bean, so that case is skipped.
                                if (!qualification.equals("[]")) {
                                    identButtonInfoBean = JssApplication.gson.fromJson(qualification, QualificationBean.IdentButtonInfoBean.class);
                                }
                                // Nothing happens until the share data has loaded, since the menu
                                // actions all read mShareShop.
                                if (mShareShop != null) {
                                    // An ident status of 0 gets the verification dialog; any other
                                    // status opens the share menu.
                                    if (qualificationBean.getIdent_status() == 0) {
                                        // With no button info yet there is no dialog to show:
                                        // the server's ident_text tells the user instead.
                                        if (identButtonInfoBean == null) {
                                            showToastLong(qualificationBean.getIdent_text());
                                            return;
                                        }
                                        DialogUtils.alertDialog(mActivity, identButtonInfoBean.getContent(), identButtonInfoBean.getCancel_text(), identButtonInfoBean.getText(), new DialogUtils.OnClickListener() {
                                            @Override
                                            public void succeed() {
                                                // The confirm button opens the page only when the
                                                // cancel text is non-empty; the address is the site
                                                // root followed by the server's relative url.
                                                if (!identButtonInfoBean.getCancel_text().equals("")) {
                                                    Intent intent = WebX5Activity.getInstance(mActivity, "https://shop.example" + identButtonInfoBean.getUrl());
                                                    startActivity(intent);
                                                }
                                            }

                                            @Override
                                            public void cancel() {
                                                //不处理
                                            }
                                        });
                                    } else {
                                        //登陆显示分享菜单
                                        mPop = new BottomPopShared(mActivity);
                                        // A new menu is built for each share attempt, and mPop
                                        // holds it so MenuListener can dismiss it.
                                        mPop.show(mActivity);
                                    }
                                }
                            } else {
                                showToastLong(jo.optString("statusInfo"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 显示分享二维码弹框
     */
    private void showQRImageDialog() {
        // The dialog object is reused, but its content view is set again on each call, so the
        // views found below belong to this showing.
        if (showImgDialog == null) {
            showImgDialog = new Dialog(mActivity, R.style.ShowImageDialog);
        }
        showImgDialog.setContentView(R.layout.dialog_show_image);
        showImgDialog.show();
        TextView dialogTitle = showImgDialog.findViewById(R.id.dialogTitle);
        ImageView closeBtn = showImgDialog.findViewById(R.id.closeBtn);
        ImageView qrCodeImg = showImgDialog.findViewById(R.id.qrCodeImg);
        Button dialogBtn = showImgDialog.findViewById(R.id.dialogBtn);
        dialogBtn.setVisibility(View.VISIBLE);
        dialogTitle.setText("扫描二维码，加入团队");
        // The title text is set but the title itself is hidden.
        dialogTitle.setVisibility(View.GONE);
        // This is only reached from the share menu, which is built only when mShareShop is
        // non-null. The QR image fills in once the request returns.
        requestDataforCenterqrcode(qrCodeImg, mShareShop.share_url);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImgDialog.dismiss();
            }
        });
        dialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImgDialog.dismiss();
                // If the QR request has not finished or has failed, mQRCodeBitmap is null and
                // saveBitmap only shows a toast.
                saveQRcodeImg();
            }
        });
    }

    private void saveQRcodeImg() {
        // Versions above LOLLIPOP_MR1, that is API 23 and up, grant storage permission at runtime;
        // older ones save directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // A rationale is shown only after an earlier denial, so in that case the user is
                // sent to the app's settings page instead of being asked again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showToastShort("请授权！");
                    // 跳转到系统设置权限页面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                    startActivity(intent);
                } else {
                    // 申请权限
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_STORAGE_PIC);
                }
            } else {
                saveBitmap();
            }
        } else {
            saveBitmap();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_STORAGE_PIC:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granting the permission resumes the save that was interrupted by the prompt.
                    saveBitmap();
                } else {
                    showToastLong("授权失败！");
                }
                return;
        }
    }

    public void saveBitmap() {
        if (mQRCodeBitmap == null) {
            showToastLong("暂时无法保存图片");
            return;
        }
        // The file is named after the current time in milliseconds, so each save normally creates
        // a new file at the storage root.
        File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Encodes the QR bitmap as JPEG at quality 90.
            mQRCodeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            showToastLong("保存已经至" + Environment.getExternalStorageDirectory() + "下");
            // The media scanner broadcast makes the saved image show up in gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            mActivity.sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToastLong("暂时无法保存图片");
        } catch (IOException e) {
            e.printStackTrace();
            showToastLong("暂时无法保存图片");
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestDataforCenterqrcode(final ImageView img, String qrcodeurl) {
        Map<String, String> params = new HashMap<>();
        // The share URL goes as the qrcodeUrl query parameter, and the server answers with the QR
        // image.
        params.put("qrcodeUrl", qrcodeurl);
        OkHttpUtils.get()
                .url("https://shop.example/share/main/qrcode")
                .params(params)
                .build()
                .execute(new BitmapCallback() {
                    // On failure the dialog image stays empty and mQRCodeBitmap keeps its previous
                    // value.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        // Keeping the bitmap lets the dialog's save button write the image that is
                        // shown.
                        mQRCodeBitmap = response;
                        img.setImageBitmap(response);
                    }
                });
    }

    //分享到微信
    private void share2weixin(int flag) {
        // Without the WeChat app installed, nothing is sent and a toast explains why.
        if (!mIWXAPI.isWXAppInstalled()) {
            showToastShort("您还未安装微信客户端");
            return;
        }
        // Only an image URL starting with http is downloaded as a thumbnail, on a background task;
        // otherwise the page is shared without one.
        if (mShareShop != null && !StringUtils.isEmpty(mShareShop.getShare_img()) && mShareShop.getShare_img().startsWith("http")) {
            new GetImageTask(flag).execute(mShareShop.getShare_img());
        } else {
            share2Weixin(flag, null);
        }

    }

    /**
     * flag is the WeChat scene, session or timeline, as chosen in MenuListener; bitmap may be
     * null, and then no thumbnail is set.
     */
    private void share2Weixin(int flag, Bitmap bitmap) {
        if (mShareShop != null) {
            //创建一个WXWebpageObject对象，用于供如网页一样的应用使用
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = mShareShop.share_url;
            //用WXWebpageObject对象初始化一个WXMediaMessage对象，WXMediaMessage：消息封装
            WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
            wxMediaMessage.title = mShareShop.getShare_title();
            wxMediaMessage.description = mShareShop.getShare_desc();
            //上传的消息缩略图
            if (bitmap != null) {
                wxMediaMessage.setThumbImage(bitmap);
            }

            //创建一个发送消息的请求，SendMessageToWX.Req：微信发送的请求参数
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            //SendMessageToWX.Req.WXSceneSession:是分享到好友会话
            //SendMessageToWX.Req.WXSceneTimeline:是分享到朋友圈
            //设置一个唯一标识
            req.transaction = String.valueOf(System.currentTimeMillis());
            //设置发送的消息
            req.message = wxMediaMessage;
            //设置分享类型
            req.scene = flag;

            //向微信发送请求
            mIWXAPI.sendReq(req);
        }

    }

    //分享到腾讯QQ
    public void share2Qq() {
        // Does nothing until the share data has loaded.
        if (mShareShop != null) {
            paramsQQ = new Bundle();
            paramsQQ.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);  //分享的类型。图文分享(普通分享)
            paramsQQ.putString(QQShare.SHARE_TO_QQ_TITLE, mShareShop.getShare_title());   //分享的标题
            paramsQQ.putString(QQShare.SHARE_TO_QQ_TARGET_URL, mShareShop.share_url); //分享的链接
            paramsQQ.putString(QQShare.SHARE_TO_QQ_SUMMARY, mShareShop.getShare_desc());  //分享的消息摘要
            paramsQQ.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, mShareShop.getShare_img()); //分享的图片URL
            paramsQQ.putString(QQShare.SHARE_TO_QQ_APP_NAME, getResources().getString(R.string.app_name));  //应用名称
            paramsQQ.putString(QQShare.SHARE_TO_QQ_EXT_INT, "其他附加功能");  //分享额外选项
            // The listener only reports the result with a toast; it is kept in a field along with
            // the parameters.
            tencentSharedListener = new BaseUiListener();
            mTencent.shareToQQ(mActivity, paramsQQ, tencentSharedListener);
        }
    }

    /**
     * Turns QQ share callbacks into toasts, adding the SDK's error code, message and detail on
     * failure.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            showToastShort("分享成功");
        }

        @Override
        public void onError(UiError e) {
            showToastLong("分享失败, code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            showToastShort("分享已取消");
        }

    }

    /**
     * Downloads the share image off the main thread, then shares to the scene given by flag.
     */
    private class GetImageTask extends AsyncTask<String, Void, Bitmap> {
        InputStream inputStream = null;
        private int flag = 0;
        //0微信 1朋友圈

        public GetImageTask(int flag) {
            this.flag = flag;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // 获取传进来的图片地址
            Bitmap bitmap = null;
            URL url = null;
            HttpURLConnection connection = null;
            try {
                url = new URL(params[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // A stream that is not a decodable image makes decodeStream return null, and the
                // share then goes out without a thumbnail.
                inputStream = connection.getInputStream();// 获得图片的数据流
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // The stream and the connection are released whether or not decoding
                    // succeeded.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the main thread and shares even when the download failed, passing a null
            // thumbnail.
            share2Weixin(flag, result);
        }
    }

    /**
     * Bottom share menu with five buttons, each given its own MenuListener.
     */
    private class BottomPopShared extends BottomPushPop<Void> {

        public BottomPopShared(Context context) {
            super(context, null);
        }

        protected View generateCustomView(Void data) {
            View customView = View.inflate(context, R.layout.menu_bottom_shared, null);
            customView.findViewById(R.id.btmBtnWeixin).setOnClickListener(new MenuListener());
            customView.findViewById(R.id.btmBtnWeixinQuan).setOnClickListener(new MenuListener());
            customView.findViewById(R.id.btmBtnQRCode).setOnClickListener(new MenuListener());
            customView.findViewById(R.id.btmBtnQQ).setOnClickListener(new MenuListener());
            customView.findViewById(R.id.btmBtnLink).setOnClickListener(new MenuListener());
            return customView;
        }
    }

    private final class MenuListener implements View.OnClickListener {
        public void onClick(View v) {
            // The menu closes before any action, so the QR dialog or the share app does not open
            // behind it.
            mPop.dismiss();
            switch (v.getId()) {
                case R.id.btmBtnWeixin:
                    share2weixin(SendMessageToWX.Req.WXSceneSession);
                    break;
                case R.id.btmBtnWeixinQuan:
                    share2weixin(SendMessageToWX.Req.WXSceneTimeline);
                    break;
                case R.id.btmBtnQQ:
                    share2Qq();
                    break;
                case R.id.btmBtnQRCode:
                    showQRImageDialog();
                    break;
                case R.id.btmBtnLink:
                    ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪切板管理器
                    // Copies the share URL; mShareShop is set because this menu is only built
                    // after it has loaded.
                    clip.setText(mShareShop.share_url); // 复制链接到剪贴板
                    showToastShort("已复制链接到剪切板");
                    break;
            }
        }
    }


    /**
     * One CommonUIFragment per entry in mDataCategory, given the category's name, index and id,
     * with company "0". Later filter changes reach the pages through the type 5 BusEvent.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a position with no existing fragment, so
            // the arguments are fixed when the page is first created.
            Fragment fragment = new CommonUIFragment();
            Bundle args = new Bundle();
            args.putString(ARGUMENTS_NAME, mDataCategory.get(position).getName());
            args.putInt(ARGUMENTS_POS, position);
            args.putString("category", mDataCategory.get(position).getId());
            args.putString("company", "0");
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mDataCategory.size();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initView.
        EventBus.getDefault().unregister(this);
    }

}
