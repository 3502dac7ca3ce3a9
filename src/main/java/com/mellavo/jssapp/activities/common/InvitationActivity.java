/*
 * Loads the logged-in user's invite text for one team type, then shows a QR code of the invite
 * link. BaseActivity runs initData before initView, so the type and the stored login flag are
 * settled before any request starts. The two calls run in sequence: the partner-view call first,
 * and the QR call only from its success handler when the response carries a non-empty invite link.
 * Both callbacks write straight into the views found in initView.
 */
package com.mellavo.jssapp.activities.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseActivity;
import com.mellavo.jssapp.activities.login.LoginActivity;
import com.mellavo.jssapp.bean.HomeBean;
import com.mellavo.jssapp.utils.SpUtil;
import com.mellavo.jssapp.utils.StringUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's team invitation: the invite text and the QR code of the invite link.
 * Needs login; a logged-out user is sent to login and this screen closes.
 */
public class InvitationActivity extends BaseActivity {

    /**
     * Key of the team-type extra; getInstance writes it and initData reads it back.
     */
    private static final String EXTRA_TYPE = "type";

    TextView titleTxt;
    ImageView backImg;
    ProgressBar titleProBar;
    TextView inviteTxt;
    ImageView qrCodeImg;

    /**
     * Team type, the first path segment of the partner-view call.
     */
    private String mType;

    /**
     * Uses "standardteam", the same value initData falls back to when the extra is absent or
     * empty.
     */
    public static Intent getInstance(Context context) {
        return getInstance(context, "standardteam");
    }

    public static Intent getInstance(Context context, String type) {
        Intent intent = new Intent(context, InvitationActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_common_invitation;
    }

    @Override
    protected void initData() {
        // Both getInstance(context) and getInstance(context, "") end up requesting the
        // standardteam path.
        mType = getIntent().getStringExtra(EXTRA_TYPE);
        if (StringUtils.isEmpty(mType)) {
            mType = "standardteam";
        }
        // SpUtil.get returns an Object that is cast to Boolean, and a flag that was never stored
        // counts as logged out. finish() does not stop onCreate, so initView and setListener still
        // run afterwards.
        if (!(Boolean) SpUtil.get("isLogin", false)) {
            startActivity(LoginActivity.getInstance(mContext));
            finish();
        }
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(true)
                .init();

        // No ViewBinding exists for this screen, so the views are looked up here.
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        backImg = (ImageView) findViewById(R.id.backImg);
        titleProBar = (ProgressBar) findViewById(R.id.titleProBar);
        inviteTxt = (TextView) findViewById(R.id.inviteTxt);
        qrCodeImg = (ImageView) findViewById(R.id.qrCodeImg);

        titleTxt.setText("邀请好友");
        backImg.setVisibility(View.VISIBLE);

        // After finish() in initData this is true, so a screen that is already closing starts no
        // request.
        if (!isFinishing()) {
            requestDataforPartnerview();
        }
    }

    @Override
    protected void setListener() {
        setOnClick(backImg);
    }

    private void requestDataforPartnerview() {
        // Both callbacks hide the bar before anything else, so it also goes away on an empty body
        // or a parse failure.
        titleProBar.setVisibility(View.VISIBLE);
        OkHttpUtils.get()
                .url("https://app.example/" + mType + "/index/ajaxpartnerview")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        titleProBar.setVisibility(View.GONE);
                        // The network text goes into the invite field rather than a toast, and the
                        // QR image stays empty.
                        inviteTxt.setText("网络不给力");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        titleProBar.setVisibility(View.GONE);
                        // An empty body leaves the invite text as the layout's default.
                        if (StringUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt returns 0 when the status field is missing, so a body without
                            // a status is also handled here as success.
                            if (jsonObject.optInt("status") == 0) {
                                // optString returns "" for a missing data field, and Gson gives
                                // null for empty input, which is why the result is checked for
                                // null.
                                HomeBean homeBean = JssApplication.gson.fromJson(jsonObject.optString("data"), HomeBean.class);
                                if (homeBean != null) {
                                    inviteTxt.setText(homeBean.getInvite_text());
                                    // The QR call starts only when a link is present, so a missing
                                    // link just leaves the image blank.
                                    if (!StringUtils.isEmpty(homeBean.getInvite_url())) {
                                        requestDataforQrcode(homeBean.getInvite_url());
                                    }
                                }
                            } else {
                                // On any other status, the server's statusInfo is shown as a long
                                // toast.
                                showToastLong(jsonObject.optString("statusInfo"));
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and the screen keeps its current
                            // text.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The QR image of the invite link, from the same call ProductFragment uses for the shop link.
     */
    private void requestDataforQrcode(String qrcodeUrl) {
        Map<String, String> params = new HashMap<>();
        // The invite link is sent as the qrcodeUrl query parameter of the GET call.
        params.put("qrcodeUrl", qrcodeUrl);
        OkHttpUtils.get()
                .url("https://shop.example/share/main/qrcode")
                .params(params)
                .build()
                .execute(new BitmapCallback() {
                    // A failed QR request is dropped without a message, and the image stays empty.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        // BitmapCallback has already decoded the body into the image that is shown
                        // here.
                        qrCodeImg.setImageBitmap(response);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The back icon is the only view registered in setListener.
        if (view.getId() == R.id.backImg) {
            finish();
        }
    }
}
