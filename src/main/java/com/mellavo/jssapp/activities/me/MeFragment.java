/*
 * The Me tab, built on BaseLazyFragment. initView registers the fragment on EventBus and fills in
 * the version and server lines. The user block is redrawn by showUserInfo from initView, the lazy
 * initData, onResume, a type-2 BusEvent and a return from login; because it reads the stored login
 * flag and user JSON each time, every trigger shows the current state. The profile header and the
 * invitation entry need login, while the other entries open directly. The EventBus registration
 * lasts until onDestroy, across view recreations.
 */
package com.mellavo.jssapp.activities.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseLazyFragment;
import com.mellavo.jssapp.activities.common.InvitationActivity;
import com.mellavo.jssapp.activities.login.LoginActivity;
import com.mellavo.jssapp.activities.team.VIPCustomerActivity;
import com.mellavo.jssapp.bean.UserData;
import com.mellavo.jssapp.bean.event.BusEvent;
import com.mellavo.jssapp.utils.AppUtil;
import com.mellavo.jssapp.utils.SpUtil;
import com.mellavo.jssapp.utils.StringUtils;
import com.mellavo.jssapp.view.GlideCircleTransform;
import com.mellavo.jssapp.view.StickyScrollView;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Me tab: the user's name, mobile and avatar (or the login entry), and the entries to user
 * info, invitation, feedback, customer service and about.
 */
public class MeFragment extends BaseLazyFragment {

    // Assigned by MeFragment_ViewBinding.
    Toolbar toolbar;
    View kefuView;
    View loginView;
    RelativeLayout topLayout;
    StickyScrollView meScrollView;
    TextView titleTxt;
    TextView workTime;
    View myBalanceLayout;
    View myRewardLayout;
    View voucherLayout;
    Button loginBtn;
    TextView settingsItemBtn;
    TextView invitationItemBtn;
    View myAllOrderItemLayout;
    View myOrderItemLayout1;
    View myOrderItemLayout2;
    View myShopItemLayout;
    View myCardItemBtn;
    View myAllOrderItemLayout1;
    View myAllOrderItemLayout2;
    View myAllOrderItemLayout3;
    View myServiceItemLayout;
    TextView count2Txt;
    View myGroupOrderItemLayout;
    TextView countTxt;
    TextView countTxt3;
    TextView myFriendsItemBtn;
    TextView roleItemBtn;
    TextView helpItemBtn;
    TextView questionItemBtn;
    TextView capionItemBtn;
    ImageView avatarImg;
    TextView versionTxt;
    TextView urlTxt;
    TextView nameTxt;
    TextView mobileTxt;
    TextView balanceTxt;
    TextView brokerageMonthTxt;
    TextView incometicketCountTxt;
    View loginLayout;

    /**
     * Request code of the login screen opened by toLogin, matched in onActivityResult.
     */
    private static final int REFRESH_REQUEST_CODE_LOGIN = 162;

    public MeFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pushes the toolbar below the status bar that initImmersionBar made transparent in
        // super.onViewCreated.
        ImmersionBar.setTitleBar(getActivity(), toolbar);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_index_me;
    }

    @Override
    protected void initView() {
        // initView runs for each new view, but only onDestroy unregisters; without this check a
        // recreated view would register a second time, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        titleTxt.setText("我的");
        versionTxt.setText("V" + AppUtil.getVerName(mActivity));
        // The server line shows only on a test build, as on the splash screen.
        if (!AppUtil.isOnLineServer()) {
            urlTxt.setText("https://service.example");
            urlTxt.setVisibility(View.VISIBLE);
        } else {
            urlTxt.setVisibility(View.GONE);
        }
        // Draws the user block straight away; initData draws it again when the tab first becomes
        // visible.
        showUserInfo();
    }

    @Override
    protected void setListener() {
        setOnClick(topLayout);
        setOnClick(loginBtn);
        setOnClick(settingsItemBtn);
        setOnClick(helpItemBtn);
        setOnClick(kefuView);
        setOnClick(invitationItemBtn);
    }

    @Override
    protected void initData() {
        showUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also catches a logout made elsewhere without an event (the home screen's 413).
        showUserInfo();
    }

    /**
     * Logged in: name, mobile and avatar from the stored user data; logged out: the login entry.
     */
    private void showUserInfo() {
        // nameTxt is null whenever no view is bound, for example when an event arrives after
        // onDestroyView; the fragment stays registered in that state.
        if (nameTxt == null) {
            return;
        }
        // The stored flag is read on every call, so a login or logout made elsewhere shows up here
        // too.
        if ((Boolean) SpUtil.get("isLogin", false)) {
            loginLayout.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
            // Gson returns null for null or empty stored text; in that case the logged-in layout
            // is shown with its fields unchanged.
            UserData userData = JssApplication.gson.fromJson(AppUtil.getUserString(), UserData.class);
            if (userData != null) {
                nameTxt.setText(userData.getRealname());
                mobileTxt.setText(userData.getMobile());
                if (!StringUtils.isEmpty(userData.getHeadimgurl())) {
                    // Loads through the application context, uses the default avatar as both
                    // placeholder and error image, and crops the picture to a circle.
                    Glide.with(JssApplication.app).load(userData.getHeadimgurl()).dontAnimate()
                            .placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar)
                            .transform(new GlideCircleTransform(mActivity)).into(avatarImg);
                } else {
                    avatarImg.setImageResource(R.drawable.ic_avatar);
                }
            }
        } else {
            loginView.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            // Clears the fields so a logged-out view does not keep the previous user's name,
            // mobile or avatar.
            nameTxt.setText("");
            mobileTxt.setText("");
            avatarImg.setImageResource(R.drawable.ic_avatar);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BusEvent busEvent) {
        // Type 2 is sent when the login state or the user data changes.
        if (busEvent != null && busEvent.getType() == 2) {
            showUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored; the stored login flag alone decides what is drawn.
        if (requestCode == REFRESH_REQUEST_CODE_LOGIN) {
            showUserInfo();
        }
    }

    private void toLogin() {
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(LoginActivity.getInstance(mActivity), REFRESH_REQUEST_CODE_LOGIN);
    }

    @Override
    public void onClick(View v) {
        // Read once per click; only the header and the invitation entry depend on it.
        boolean isLogin = (Boolean) SpUtil.get("isLogin", false);
        switch (v.getId()) {
            case R.id.topLayout:
                if (isLogin) {
                    startActivity(UserInfoActivity.getInstance(mActivity));
                } else {
                    toLogin();
                }
                break;
            case R.id.loginBtn:
                toLogin();
                break;
            case R.id.settingsItemBtn:
                // The settings entry opens the About screen.
                startActivity(AboutActivity.getInstance(mActivity));
                break;
            case R.id.helpItemBtn:
                startActivity(FeedbackActivity.getInstance(mActivity));
                break;
            case R.id.kefuView:
                startActivity(VIPCustomerActivity.getInstance(mActivity));
                break;
            case R.id.invitationItemBtn:
                if (isLogin) {
                    startActivity(InvitationActivity.getInstance(mActivity));
                } else {
                    toLogin();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The only place the fragment is unregistered, which pairs with the once-only registration
        // in initView.
        EventBus.getDefault().unregister(this);
    }
}
