/*
 * Drives phone-number login by one-time code: the user enters an 11-digit number, asks for an SMS
 * or voice code, types the 6-digit code and posts both to the login endpoint, while a Weixin
 * button instead hands off to the IWXAPI authorization request. TextWatchers enable buttons by
 * input length, and onClick snapshots the trimmed inputs into phoneNumberEdtStr and codeEdtStr,
 * which the request methods then read. When a code request answers status 101, an image-captcha
 * dialog appears, and a passed captcha re-runs the SMS or voice request chosen by its type
 * argument. A successful login is stored through SpUtil and AppUtil, posted on EventBus as a
 * type-2 BusEvent, and ends the activity with RESULT_OK.
 */
package com.mellavo.jssapp.activities.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseActivity;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.bean.event.BusEvent;
import com.mellavo.jssapp.utils.AppUtil;
import com.mellavo.jssapp.utils.Sign;
import com.mellavo.jssapp.utils.SpUtil;
import com.mellavo.jssapp.utils.StringUtils;
import com.mellavo.jssapp.view.CountDownTimerUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {


    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;
    @BindView(R.id.funcBtn)
    TextView funcBtn;
    @BindView(R.id.backImg)
    ImageView backImg;

    @BindView(R.id.phoneNumberEdt)
    EditText phoneNumberEdt;
    @BindView(R.id.codeEdt)
    EditText codeEdt;
    @BindView(R.id.okBtn)
    Button okBtn;

    @BindView(R.id.weixinBtn)
    ImageButton weixinBtn;
    @BindView(R.id.getCodeBtn)
    TextView getCodeBtn;
    @BindView(R.id.useragreementTxt)
    TextView useragreementTxt;
    @BindView(R.id.useragreementTxt1)
    TextView useragreementTxt1;

    @BindView(R.id.getVoiceCode)
    TextView getVoiceCode;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Created in initView over getCodeBtn. It is started only after a successful SMS request and
     * cancelled in onDestroy.
     */
    private CountDownTimerUtils mCountDownTimer;
    /**
     * Created on the first status-101 reply and reused afterwards. Each showing sets its content
     * again and rebinds the dialog views below.
     */
    private Dialog showImgcodeDialog;

    /**
     * Trimmed snapshots taken at the start of every onClick. The code, voice-code and login
     * requests read these fields rather than the EditTexts, so a request sends the values as they
     * were at the last click.
     */
    private String phoneNumberEdtStr;
    private String codeEdtStr;

    /**
     * Views inside the captcha dialog. They are reassigned by needImgCodeDialog on every showing
     * and stay null until the dialog has been shown once; the validate and captcha callbacks
     * depend on them.
     */
    private EditText codeImgEdt;
    private Button validateBtn;
    private ImageView dialogCodeImg;
    private String codeImgEdtStr;

    /**
     * Created on the first Weixin tap and kept for later taps.
     */
    private IWXAPI api;
    private InputMethodManager imm;

    @Override
    protected void initData() {
        // The isRegistered check matters because EventBus throws if the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //获取InputMethodManager系统服务，
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initView() {

        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(true).init();

        //倒计时
        mCountDownTimer = new CountDownTimerUtils(getCodeBtn, 60000, 1000);

        titleTxt.setText("登录");
        funcBtn.setText("注册");

        // Prefills the number saved by the last successful login and puts the cursor at its end.
        // The "" default leaves the field empty.
        String mobile =(String) SpUtil.get("mobile", "");
        phoneNumberEdt.setText(mobile);
        phoneNumberEdt.setSelection(mobile.length());

        // Uses the same 11-character rule as PhoneChangedListener. A shorter or empty saved number
        // leaves the button in its layout state.
        if(mobile.length()==11){
            getCodeBtn.setEnabled(true);
        }

        backImg.setVisibility(View.VISIBLE);
        // The title's register button gets a label but is then hidden.
        funcBtn.setVisibility(View.GONE);
        getVoiceCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        getVoiceCode.getPaint().setAntiAlias(true);// 抗锯齿

        // The login button starts disabled. CodeChangedListener enables it once the code field
        // holds exactly six characters.
        okBtn.setBackgroundResource(R.drawable.bg_btn_common_unenabled);
        okBtn.setEnabled(false);
    }

    @Override
    protected void setListener() {


        setOnClick(getVoiceCode);
        setOnClick(getCodeBtn);
        setOnClick(useragreementTxt);
        setOnClick(useragreementTxt1);
        setOnClick(backImg);
        setOnClick(funcBtn);
        setOnClick(okBtn);
        setOnClick(weixinBtn);

        phoneNumberEdt.addTextChangedListener(new PhoneChangedListener());
        codeEdt.addTextChangedListener(new CodeChangedListener());


    }


    public static Intent getInstance(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        return intent;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Refreshed on every click, including back and agreement taps, so the request methods
        // always see the latest text.
        phoneNumberEdtStr = phoneNumberEdt.getText().toString().trim();
        codeEdtStr = codeEdt.getText().toString().trim();
        switch (v.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.weixinBtn:
                loginByWeixin();
                break;
            case R.id.funcBtn:
                startActivity(BindingActivity.getInstance(mContext));
                break;
            case R.id.okBtn:
                // Checks run in order: empty phone, then empty code, then the fast-click guard.
                // Toasts for empty fields therefore still show on rapid taps. The button only
                // needs a 6-character code, so the phone field can still be empty here.
                if (TextUtils.isEmpty(phoneNumberEdtStr)) {
                    showToastShort("手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(codeEdtStr)) {
                    showToastShort("请输入验证码");
                    return;
                }
                if (AppUtil.isFastDoubleClick(500)) {
                    return;
                }
                requestDataforLogin();
                break;
            // getCodeBtn is enabled only for exactly 11 characters. Apart from that, the number is
            // sent unchecked.
            case R.id.getCodeBtn:
                if (AppUtil.isFastDoubleClick(500)){
                    return;
                }

                requestDataforSmscode();
                break;
            case R.id.getVoiceCode:
                if (AppUtil.isFastDoubleClick(500)){
                    return;
                }
                requestDataforGetVoiceCode();
                break;
            case R.id.useragreementTxt:
                startActivity(WebX5Activity.getInstance(mContext, "https://app.example/html/regagreement"));
                break;
            case R.id.useragreementTxt1:
                startActivity(WebX5Activity.getInstance(mContext, "https://app.example/html/yinsixieyi"));
                break;
            default:
                break;
        }
    }

    /**
     * temp holds the sequence handed to beforeTextChanged, which for an EditText is the field's
     * live text. By afterTextChanged it therefore has the new length: 10 characters disables the
     * code button, 11 enables it, and 12 disables it again.
     */
    private class PhoneChangedListener implements TextWatcher {

        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (temp.length() == 11) {
                getCodeBtn.setEnabled(true);
            } else {
                getCodeBtn.setEnabled(false);
            }
        }
    }

    /**
     * Same pattern as PhoneChangedListener, with the threshold at exactly 6 characters. A 5- or
     * 7-character code disables the login button and greys its background.
     */
    private class CodeChangedListener implements TextWatcher {

        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (temp.length() == 6) {
                okBtn.setEnabled(true);
                okBtn.setBackgroundResource(R.drawable.bg_btn_common);
            } else {
                okBtn.setEnabled(false);
                okBtn.setBackgroundResource(R.drawable.bg_btn_common_unenabled);
            }

        }
    }

    /**
     * Gates the dialog's validate button at exactly 4 characters, in the same way as the other
     * watchers.
     */
    private class DialogImgCodeChangedListener implements TextWatcher {

        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (temp.length() == 4) {
                validateBtn.setEnabled(true);
                validateBtn.setBackgroundResource(R.drawable.bg_btn_common);
            } else {
                validateBtn.setEnabled(false);
                validateBtn.setBackgroundResource(R.drawable.bg_btn_common_unenabled);
            }
        }
    }

    /**
     * Only type 2 with getLogin() true acts. Other types and a false login are ignored.
     * requestDataforLogin posts exactly this kind of event.
     */
    @Subscribe
    public void onEventMainThread(BusEvent msg) {

        if (msg != null) {
            switch (msg.getType()) {
                case 2:
                    if (msg.getLogin()) {
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                    break;
            }
        }
    }

    //    ajaxsmscode 发送语音验证码

    private void requestDataforGetVoiceCode(){
        // Same endpoint and flag as requestDataforSmscode. Only the type value differs: authVoice
        // here, authCode there.
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", phoneNumberEdtStr);//手机号
        data.put("type", "authVoice");//验证码类型
        data.put("flag", "bindmobile");
        OkHttpUtils.post()
                .url("https://app.example/account/login/ajaxsmscode")//发送验证码
                .params(Sign.getSign(data))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Skips empty replies and replies arriving while the activity is
                        // finishing. A reply that is not JSON is only logged.
                        if (StringUtils.isEmpty(response) || isFinishing()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("status") == 0) {//获取验证码成功
                                // The voice path starts no countdown, unlike the SMS path.
                                showToastLong("请注意接听语音验证码");

                                codeEdt.requestFocus();
                            } else if (jsonObject.optInt("status") == 101) {//需要图片验证码，弹出对话框处理
                                // Passing 1 makes a passed captcha repeat this voice request and
                                // not the SMS one.
                                needImgCodeDialog(1);
                            } else {
                                showToastLong(jsonObject.optString("statusInfo"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    //	弹出需要获取图片验证码窗口
    private void needImgCodeDialog( final int type) {//1 表示语音验证码验证 ; 0表示普通验证码验证
        // The dialog object is reused, but setContentView inflates a fresh layout each time. That
        // is why every lookup and listener below is redone on each call.
        if (showImgcodeDialog == null) {
            showImgcodeDialog = new Dialog(mContext, R.style.ShowImageDialog);
        }
        // Because the dialog is not cancelable, only the close button or a passed validation
        // dismisses it.
        showImgcodeDialog.setCancelable(false);
        showImgcodeDialog.setContentView(R.layout.dialog_tips_imgcode);
        showImgcodeDialog.show();
        ImageView closeBtn = showImgcodeDialog.findViewById(R.id.closeBtn);
        Button refreshBtn = showImgcodeDialog.findViewById(R.id.refreshBtn);
        dialogCodeImg = showImgcodeDialog.findViewById(R.id.codeImg);
        validateBtn = showImgcodeDialog.findViewById(R.id.validateBtn);
        validateBtn.setEnabled(false);
        validateBtn.setBackgroundResource(R.drawable.bg_btn_common_unenabled);
        codeImgEdt = showImgcodeDialog.findViewById(R.id.codeImgEdt);
        // The watcher is attached to the newly inflated field, so the 4-character gate restarts
        // from an empty input.
        codeImgEdt.addTextChangedListener(new DialogImgCodeChangedListener());


        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImgcodeDialog.dismiss();
            }
        });

        validateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastDoubleClick(500)) {
                    return;
                }
                // Forwards the type given to needImgCodeDialog: 1 for voice, 0 for SMS.
                requestDataforValidate(type);

            }
        });


        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refresh loads a new image, clears the typed answer and disables validate until 4
                // characters are entered again.
                requestDataforGetCaptcha();

                codeImgEdt.setText("");
                validateBtn.setEnabled(false);
                validateBtn.setBackgroundResource(R.drawable.bg_btn_common_unenabled);
            }
        });


        // The first image is fetched only after dialogCodeImg is bound, because the bitmap
        // callback writes straight into it.
        requestDataforGetCaptcha();
    }

    //          验证图片验证码接口
    private void requestDataforValidate(final int type) {
        // Reads the dialog field directly instead of an onClick snapshot. The flag matches the one
        // used by the code requests.
        codeImgEdtStr = codeImgEdt.getText().toString().trim();
        HashMap<String, String> data = new HashMap<>();
        data.put("flag", "bindmobile");
        data.put("code", codeImgEdtStr);
        OkHttpUtils.post().url("https://app.example/main/captcha/validate")
                .params(Sign.getSign(data)) //验证图片验证码
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // Unlike the code requests, this callback does not check isFinishing.
                if (StringUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("status") == 0) {//校验图片验证码成功，重新发送验证码
                        // On success the original code request is sent again and the dialog is
                        // closed without waiting for that request's reply. If that reply is status
                        // 101 again, the dialog opens anew.
                        if(type ==1){
                            requestDataforGetVoiceCode();
                        }else{
                            requestDataforSmscode();
                        }
                        showImgcodeDialog.dismiss();
                    } else {
                        showToastLong(jsonObject.optString("statusInfo"));

                        // A wrong answer shows the server's message, loads a new image and resets
                        // the input and validate button.
                        requestDataforGetCaptcha();
                        codeImgEdt.setText("");
                        validateBtn.setEnabled(false);
                        validateBtn.setBackgroundResource(R.drawable.bg_btn_common_unenabled);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //        获取图片验证码接口
    private void requestDataforGetCaptcha() {
        HashMap<String, String> data = new HashMap<>();
        data.put("flag", "bindmobile");
        // This is the one request that sends its params without Sign.getSign. The decoded Bitmap
        // goes straight into the dialog image.
        OkHttpUtils.get().url("https://app.example/main/captcha/show")
                .params(data)
                .build().execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Bitmap response, int id) {

                dialogCodeImg.setImageBitmap(response);
            }
        });

    }

    //    ajaxsmscode 发送验证码
    private void requestDataforSmscode() {
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", phoneNumberEdtStr);//手机号
        data.put("type", "authCode");//验证码类型
        data.put("flag", "bindmobile");
        OkHttpUtils.post()
                .url("https://app.example/account/login/ajaxsmscode")//发送验证码
                .params(Sign.getSign(data))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (StringUtils.isEmpty(response) || isFinishing()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("status") == 0) {//获取验证码成功
                                codeEdt.requestFocus();
                                // Focus moves to the code field, and the 60-second countdown on
                                // getCodeBtn starts only on this success.
                                mCountDownTimer.start();
                            } else if (jsonObject.optInt("status") == 101) {//需要图片验证码，弹出对话框处理
                                // Passing 0 makes a passed captcha repeat this SMS request.
                                needImgCodeDialog(0);
                            } else {
                                showToastLong(jsonObject.optString("statusInfo"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //	登录	ajaxlogin
    private void requestDataforLogin() {
        // Sends the snapshot values from the last okBtn click.
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", phoneNumberEdtStr);
        data.put("smscode", codeEdtStr);
        OkHttpUtils.post()
                .url("https://app.example/account/login/ajaxlogin")
                .params(Sign.getSign(data))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // This is the only request here that tells the user about a network error.
                        showToastLong("网络不给力");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (StringUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("status") == 0) {//用户登录成功
                                // Device binding is sent without waiting, and its reply is
                                // ignored. It reads deviceToken from SpUtil.
                                requestBinddevice();

                                // The reply's data string is saved as the user, the login and ad
                                // flags are set, and the mobile is stored for the next prefill in
                                // initView.
                                AppUtil.saveUserString(jsonObject.optString("data"));
                                SpUtil.put("isLogin", true);
                                SpUtil.put("isShowAd",true);
                                SpUtil.put("mobile",phoneNumberEdtStr);

                                // Posting the event tells other subscribers about the login. This
                                // activity's own onEventMainThread also receives it.
                                BusEvent event = new BusEvent();
                                event.setType(2);
                                event.setLogin(true);
                                EventBus.getDefault().post(event);

                                setResult(RESULT_OK, getIntent());
                                finish();

                            } else {
                                showToastLong(jsonObject.optString("statusInfo"));
                                // Any non-zero status clears the stored login flag.
                                SpUtil.put("isLogin", false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    private void requestBinddevice(){

        HashMap<String, String> data = new HashMap<>();
        // Concatenating with "" turns the Object from SpUtil.get into a String. With no saved
        // token, an empty value is sent.
        data.put("device_token", "" + SpUtil.get("deviceToken", ""));
        OkHttpUtils.post()
                .url("https://app.example/api/user/binddevice")
                .params(Sign.getSign(data))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });
    }

    private void loginByWeixin() {
        // The client is created and registered once, then reused for later taps.
        if(api==null){
            api = WXAPIFactory.createWXAPI(JssApplication.app, "YOUR_WX_APP_ID", false);
            api.registerApp("YOUR_WX_APP_ID");
        }

        // If the app is missing, only a toast is shown and the progress bar stays hidden.
        if(!api.isWXAppInstalled()){
            showToastLong("没有安装微信,请先安装微信!");
            return;
        }
        // The progress bar shown here is hidden again in onPause, which runs once the
        // authorization request moves the user away.
        titleProBar.setVisibility(View.VISIBLE);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the snsapi_userinfo scope. The fixed state string is sent along with the
        // request.
        req.scope = "snsapi_userinfo";
        req.state = "login_state";
        api.sendReq(req);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears any progress bar left from the Weixin handoff.
        titleProBar.setVisibility(View.GONE);
        // getCurrentFocus can return null when no view has focus, so the keyboard is hidden only
        // when one does.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
