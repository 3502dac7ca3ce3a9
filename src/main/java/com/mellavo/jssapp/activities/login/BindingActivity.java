/*
 * Binds a phone number to an account: the user enters an 11-character number, asks for a text or
 * voice code, types the 6-character code and submits both to the login endpoint. The two code
 * requests share one flow. A status of 0 counts as sent, 101 opens an image-captcha dialog whose
 * passed validation repeats the same request by type, and any other status shows the server's
 * statusInfo. onClick copies the trimmed field texts into phoneNumberEdtStr and codeEdtStr before
 * any request, and every request reads those copies rather than the views. A successful login
 * saves the user data, sets login preferences, registers the device token, posts a BusEvent and
 * closes the screen.
 */
package com.mellavo.jssapp.activities.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseActivity;
import com.mellavo.jssapp.bean.event.BusEvent;
import com.mellavo.jssapp.utils.AppUtil;
import com.mellavo.jssapp.utils.Sign;
import com.mellavo.jssapp.utils.SpUtil;
import com.mellavo.jssapp.utils.StringUtils;
import com.mellavo.jssapp.view.CountDownTimerUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BindingActivity extends BaseActivity {

    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.phoneNumberEdt)
    EditText phoneNumberEdt;
    @BindView(R.id.codeEdt)
    EditText codeEdt;
    @BindView(R.id.okBtn)
    Button okBtn;
    @BindView(R.id.getCodeBtn)
    TextView getCodeBtn;
    @BindView(R.id.getVoiceCode)
    TextView getVoiceCode;
    /**
     * Trimmed phone text copied in onClick; every code request and the login request send it as
     * mobile.
     */
    private String phoneNumberEdtStr;
    /**
     * Trimmed code text copied in onClick; the login request sends it as smscode.
     */
    private String codeEdtStr;
    private InputMethodManager imm;
    /**
     * Countdown tied to getCodeBtn; it starts only after the SMS code request returns status 0 and
     * is cancelled in onDestroy.
     */
    private CountDownTimerUtils mCountDownTimer;

    /**
     * Set from the extra added by getInstance(Context, String); it stays empty when the intent
     * lacks that key.
     */
    private String weixinCcode = "";
    /**
     * Created on the first status 101 response and reused after that, while its child views are
     * looked up again on each showing.
     */
    private Dialog showImgcodeDialog;
    private EditText codeImgEdt;
    /**
     * Trimmed captcha text; it only decides whether requestDataforValidate sends anything.
     */
    private String codeImgEdtStr;
    private ImageView dialogCodeImg;
    private Button validateBtn;

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, or without the weixinCcode key, the field keeps its empty default.
        if (bundle != null && bundle.containsKey("weixinCcode")) {
            weixinCcode = bundle.getString("weixinCcode");
        }
        imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).init();
        // Built with getCodeBtn, 60000 and 1000; nothing starts it until a text code has been
        // sent.
        mCountDownTimer = new CountDownTimerUtils(getCodeBtn, 60000, 1000);
        titleTxt.setText("绑定手机号");
        backImg.setVisibility(View.VISIBLE);
        // Submit stays disabled until CodeChangedListener sees exactly 6 characters.
        okBtn.setEnabled(false);
        okBtn.setBackgroundResource(R.drawable.bg_btn_common_unenabled);
        //下划线
        getVoiceCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        getVoiceCode.getPaint().setAntiAlias(true);//抗锯齿
    }

    @Override
    protected void setListener() {
        setOnClick(getVoiceCode);
        setOnClick(getCodeBtn);
        setOnClick(backImg);
        setOnClick(okBtn);
        // Phone length gates getCodeBtn and code length gates okBtn.
        phoneNumberEdt.addTextChangedListener(new PhoneChangedListener());
        codeEdt.addTextChangedListener(new CodeChangedListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only once initView has run, hence the null check.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Plain intent without the weixinCcode extra, so initData leaves that field empty.
     */
    public static Intent getInstance(Context mContext) {
        return new Intent(mContext, BindingActivity.class);
    }

    public static Intent getInstance(Context mContext, String weixinCode) {
        Intent intent = getInstance(mContext);
        // The key must match the one initData reads.
        intent.putExtra("weixinCcode", weixinCode);
        return intent;
    }


    @Override
    public void onClick(View v) {
        // Both fields are read on every click so the request methods below use the current text.
        phoneNumberEdtStr = phoneNumberEdt.getText().toString().trim();
        codeEdtStr = codeEdt.getText().toString().trim();
        switch (v.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.getCodeBtn:
                requestDataforSmscode();
                break;
            case R.id.getVoiceCode:
                if (AppUtil.isFastDoubleClick(500)) {
                    return;
                }
                requestDataforGetVoiceCode();
                break;
            case R.id.okBtn:
                // The checks run in order (empty phone, empty code, then the repeat-tap guard), so
                // an empty field always shows its toast, even on a rapid second tap.
                if (TextUtils.isEmpty(phoneNumberEdtStr)) {
                    showToastShort("手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(codeEdtStr)) {
                    showToastShort("请输入验证码");
                    return;
                }
                if (AppUtil.isFastDoubleClick(500))
                    return;
                requestDataforLogin();
                break;
        }
    }

    /**
     * Fetches the captcha image for the bindmobile flag with an unsigned GET and shows it in the
     * dialog; on failure the old image stays.
     */
    private void requestDataforGetCaptcha() {
        HashMap<String, String> map = new HashMap<>();
        map.put("flag", "bindmobile");
        OkHttpUtils
                .get()
                .url("https://app.example/main/captcha/show")
                .params(map)
                .build()
                .execute(
                        new BitmapCallback() {
                            @Override
                            public void onResponse(Bitmap bitmap, int i) {
                                // Every caller runs after needImgCodeDialog has assigned
                                // dialogCodeImg.
                                dialogCodeImg.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onError(Call call, Exception e, int i) {

                            }
                        });
    }

    /**
     * type picks the request to repeat once the captcha passes: 1 resends the voice code, and any
     * other value (0 from the SMS path) resends the text code.
     */
    private void requestDataforValidate(final int type) {
        codeImgEdtStr = codeImgEdt.getText().toString().trim();
        HashMap<String, String> map = new HashMap<>();
        map.put("flag", "bindmobile");
        // The untrimmed text is sent; the trimmed copy only checks for an empty field.
        map.put("code", codeImgEdt.getText().toString());
        map = Sign.getSign(map);
        // With a blank field nothing is sent and the dialog stays open.
        if (!TextUtils.isEmpty(codeImgEdtStr)) {
            OkHttpUtils
                    .post()
                    .url("https://app.example/main/captcha/validate")
                    .params(map)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int i) {
                            if (!StringUtils.isEmpty(response)) {
                                try {
                                    final JSONObject jObj = new JSONObject(response);
                                    // Example: on the SMS path with a correct captcha, status is 0
                                    // and type is 0, so requestDataforSmscode runs again and the
                                    // dialog closes.
                                    if (jObj.optInt("status") == 0) {
                                        if (type == 1) {
                                            requestDataforGetVoiceCode();
                                        } else {
                                            requestDataforSmscode();
                                        }
                                        showImgcodeDialog.dismiss();
                                    } else {
                                        // On rejection the image is replaced and the input reset,
                                        // so the user has to read the new captcha.
                                        showToastLong(jObj.optString("statusInfo"));
                                        requestDataforGetCaptcha();
                                        codeImgEdt.setText("");
                                        validateBtn.setEnabled(false);
                                        validateBtn.setBackgroundResource(R.drawable.bg_btn_common_unenabled);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {

                        }
                    });
        }
    }

    /**
     * Requests a spoken code (type authVoice) for the entered number; status 101 sends the user
     * through the captcha dialog with type 1 and then back here.
     */
    private void requestDataforGetVoiceCode() {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phoneNumberEdtStr);
        map.put("type", "authVoice");
        map.put("flag", "bindmobile");
        map = Sign.getSign(map);
        OkHttpUtils
                .post()
                .url("https://app.example/account/login/ajaxsmscode")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // Responses that arrive after the screen starts finishing are ignored, so
                        // no dialog or toast appears on a closing activity.
                        if (!StringUtils.isEmpty(response) && !isFinishing()) {
                            try {
                                final JSONObject jObj = new JSONObject(response);
                                if (jObj.optInt("status") == 0) {
                                    showToastLong("请注意接听语音验证码");
                                    // Moves the cursor to the code field; voice codes start no
                                    // countdown.
                                    codeEdt.requestFocus();
                                } else if (jObj.optInt("status") == 101) {
                                    needImgCodeDialog(1);
                                } else {
                                    showToastLong(jObj.optString("statusInfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    /**
     * Same endpoint as the voice request but with type authCode; only this path starts the
     * countdown.
     */
    private void requestDataforSmscode() {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phoneNumberEdtStr);
        map.put("type", "authCode");
        map.put("flag", "bindmobile");
        map = Sign.getSign(map);
        OkHttpUtils
                .post()
                .url("https://app.example/account/login/ajaxsmscode")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        if (!StringUtils.isEmpty(response) && !isFinishing()) {
                            try {
                                final JSONObject jObj = new JSONObject(response);
                                if (jObj.optInt("status") == 0) {
                                    codeEdt.requestFocus();
                                    mCountDownTimer.start();
                                } else if (jObj.optInt("status") == 101) {
                                    needImgCodeDialog(0);
                                } else {
                                    showToastLong(jObj.optString("statusInfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }


    /**
     * Shows the captcha dialog and reuses the Dialog object, but resets its content view each time
     * so the fresh views get listeners bound to this call's type. The validate button starts
     * disabled, and a new image is fetched last, once dialogCodeImg points at the current view.
     */
    private void needImgCodeDialog(final int type) {
        if (showImgcodeDialog == null)
            showImgcodeDialog = new Dialog(mContext, R.style.ShowImageDialog);
        // Back cannot dismiss it; only closeBtn or a passed validation closes it.
        showImgcodeDialog.setCancelable(false);
        // Setting the layout again yields new views, so listeners from an earlier type do not
        // carry over.
        showImgcodeDialog.setContentView(R.layout.dialog_tips_imgcode);
        showImgcodeDialog.show();
        ImageView closeBtn = showImgcodeDialog.findViewById(R.id.closeBtn);
        Button refreshBtn = showImgcodeDialog.findViewById(R.id.refreshBtn);
        dialogCodeImg = showImgcodeDialog.findViewById(R.id.codeImg);
        validateBtn = showImgcodeDialog.findViewById(R.id.validateBtn);
        validateBtn.setEnabled(false);
        validateBtn.setBackgroundResource(R.drawable.bg_btn_common_unenabled);
        codeImgEdt = showImgcodeDialog.findViewById(R.id.codeImgEdt);
        // Enables validate at exactly 4 characters.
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
                requestDataforValidate(type);
            }
        });
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDataforGetCaptcha();
                codeImgEdt.setText("");
                validateBtn.setEnabled(false);
                validateBtn.setBackgroundResource(R.drawable.bg_btn_common_unenabled);
            }
        });
        requestDataforGetCaptcha();
    }


    /**
     * Posts mobile and smscode; status 0 treats the user as logged in, and any other status shows
     * statusInfo and stores isLogin as false.
     */
    private void requestDataforLogin() {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phoneNumberEdtStr);
        map.put("smscode", codeEdtStr);
        map = Sign.getSign(map);
        OkHttpUtils
                .post()
                .url("https://app.example/account/login/ajaxlogin")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Only transport errors reach this toast; an empty response body does
                        // nothing.
                        showToastLong("网络不给力");
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                final JSONObject jObj = new JSONObject(response);
                                if (jObj.optInt("status") == 0) {
                                    // The device-token call runs without waiting, and its result
                                    // does not affect login.
                                    requestBinddevice();
                                    AppUtil.saveUserString(jObj.optString("data"));
                                    SpUtil.put("isLogin", true);
                                    SpUtil.put("isShowAd", true);
                                    BusEvent busEvent = new BusEvent();
                                    // Subscribers receive type 2 with login set, and finish
                                    // follows so the screen closes after the post.
                                    busEvent.setType(2);
                                    busEvent.setLogin(true);
                                    EventBus.getDefault().post(busEvent);
                                    finish();
                                } else {
                                    showToastLong(jObj.optString("statusInfo"));
                                    SpUtil.put("isLogin", false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    /**
     * Sends the stored deviceToken preference, or an empty string when none is saved; both
     * callbacks ignore the outcome.
     */
    private void requestBinddevice() {
        HashMap<String, String> map = new HashMap<>();
        // Concatenation turns whatever SpUtil returns into a String for the parameter map.
        map.put("device_token", "" + SpUtil.get("deviceToken", ""));
        map = Sign.getSign(map);
        OkHttpUtils
                .post()
                .url("https://app.example/api/user/binddevice")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String s, int i) {
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getCurrentFocus is null when no view holds focus, and its window token is needed to
        // close the keyboard.
        if (this.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Enables getCodeBtn only at exactly 11 characters: 10 or 12 disable it.
     */
    private class PhoneChangedListener implements TextWatcher {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Stores the sequence being edited; afterTextChanged reads its length.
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
     * Example: at 5 characters okBtn stays greyed, the 6th enables it and a 7th disables it again.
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
     * Same pattern for the dialog's captcha field, with a length of 4.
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

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login_binding;
    }
}
