/*
 * Edits one text value passed in through the intent and saves it to the server. initData reads the
 * "type" and "info" extras, and initView fills the title, hint and field from them. The save
 * button trims the entry and refuses empty text. Only when the type is type_name does it post the
 * text as the realname field through a signed form request. A successful reply sets RESULT_OK and
 * closes the screen.
 */
package com.mellavo.jssapp.activities.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseActivity;
import com.mellavo.jssapp.utils.Sign;
import com.mellavo.jssapp.utils.StringUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyInfoActivity extends BaseActivity {
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;
    @BindView(R.id.funcBtn)
    TextView funcBtn;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.infoEdt)
    EditText infoEdt;

    /**
     * mTitle stays empty unless the type is recognised; mInfo is the value shown in the field when
     * the screen opens.
     */
    private String mTitle = "",
            mInfo = "";
    /**
     * Type codes that callers pass through getInstance; only type_name has handling in this class.
     */
    public static final int type_unknown = 0,
            type_name = 1;
    /**
     * Stays type_unknown when no type extra is given, in which case the title is blank and saving
     * does nothing.
     */
    private int mType = type_unknown;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_me_updateinfo;
    }

    @Override
    protected void initData() {
        // Each extra is read only if its key is present, so a missing key keeps the field's empty
        // default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("info")) {
                mInfo = bundle.getString("info");
            }
            if (bundle.containsKey("type")) {
                mType = bundle.getInt("type");
            }
        }
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).init();

        funcBtn.setVisibility(View.VISIBLE);
        backImg.setVisibility(View.VISIBLE);
        funcBtn.setText("保存");
        // Only type_name sets a title and hint; any other value leaves mTitle empty.
        if (mType == type_name) {
            mTitle = "姓名";
            infoEdt.setHint("请输入姓名");
        }
        titleTxt.setText(mTitle);
        infoEdt.setText(mInfo);
    }

    @Override
    protected void setListener() {
        setOnClick(backImg);
        setOnClick(funcBtn);
    }

    public static Intent getInstance(Context context) {

        return new Intent(context, ModifyInfoActivity.class);
    }

    /**
     * Puts the type code and the starting text as extras, which initData reads back under the same
     * keys.
     */
    public static Intent getInstance(Context context,int type,String info) {

        Intent intent=getInstance(context);
        intent.putExtra("type",type);
        intent.putExtra("info",info);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.funcBtn:
                // Stored in the info field so that requestDataforAjaxmodifyinfo can read it.
                info = infoEdt.getText().toString().trim();
                if (StringUtils.isEmpty(info)) {
                    showToastShort("信息不能为空");
                } else {
                    // For any type other than type_name, a non-empty save is ignored: there is no
                    // progress bar, no request and no toast.
                    if (mType == type_name) {
                        titleProBar.setVisibility(View.VISIBLE);
                        requestDataforAjaxmodifyinfo();
                    }
                }

                break;
        }
    }

    /**
     * Holds the trimmed value from the last save click.
     */
    private String info = "";

    private void requestDataforAjaxmodifyinfo() {
        // The form carries a fixed name of realname and the entered text as data; Sign.getSign
        // returns the map that is actually posted.
        HashMap<String, String> mapTemp = new HashMap<>();
        mapTemp.put("name", "realname");
        mapTemp.put("data", info);
        HashMap<String, String> map = Sign.getSign(mapTemp);
        OkHttpUtils
                .post()
                .url("https://app-server.example/account/center/ajaxmodifyinfo")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        titleProBar.setVisibility(View.GONE);
                        showToastLong("网络不给力");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The progress bar is hidden on every reply before the body is checked.
                        titleProBar.setVisibility(View.GONE);
                        if (StringUtils.isEmpty(response)) {
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server's statusInfo is shown whatever the status; it is an empty
                            // string if the key is absent.
                            showToastLong(jsonObject.optString("statusInfo"));

                            if (jsonObject.optInt("status") == 0) {
                                // The result carries the launching intent, so the caller gets back
                                // its original type and info extras, not the edited text.
                                setResult(RESULT_OK,getIntent());
                                finish();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and the screen stays open.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
