/*
 * Collects free-text feedback in an EditText, caps it at 255 length units where ASCII characters
 * count as half a unit, and posts it to the server. The TextWatcher cuts overflowing input after
 * each edit and refreshes the remaining-count label. The OK button trims the text, refuses empty
 * input, shows the title progress bar and sends a signed form request. The JSON reply decides
 * whether the screen closes.
 */
package com.mellavo.jssapp.activities.me;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;
    @BindView(R.id.messageEdt)
    EditText mEditText;
    @BindView(R.id.count)
    TextView mTextView;
    @BindView(R.id.okBtn)
    Button okBtn;


    /**
     * The limit is in units from calculateLength, not in characters: 255 units allow up to 510
     * characters with codes 1 to 126, or 255 other characters.
     */
    private static final int MAX_COUNT = 255;
    /**
     * Holds the trimmed text captured on the OK click; requestDataforAjaxfeedback reads it, so it
     * must be set before that call.
     */
    private String message = "";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_me_feedback;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).init();
        titleTxt.setText("意见反馈");
        backImg.setVisibility(View.VISIBLE);
        // Once the watcher is attached here, every later edit goes through the length cap in
        // afterTextChanged.
        mEditText.addTextChangedListener(mTextWatcher);
        // Places the cursor after any text already in the field.
        mEditText.setSelection(mEditText.length());
        // Shows the starting count, which is 255/255 for an empty field.
        setLeftCount();
    }

    @Override
    protected void setListener() {
        setOnClick(backImg);
        setOnClick(okBtn);
    }

    /**
     * Enforces MAX_COUNT after each edit and updates the counter; only afterTextChanged does work,
     * and the other two callbacks are empty.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        // The cursor range is taken at the start of afterTextChanged and moved left as characters
        // are cut, so the cursor can be put back afterwards.
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reading the selection before any deletion gives the point just after the newly typed
            // text, which is where cutting starts.
            editStart = mEditText.getSelectionStart();
            editEnd = mEditText.getSelectionEnd();
            // 先去掉监听器，否则会出现栈溢出
            mEditText.removeTextChangedListener(mTextWatcher);

            // 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
            // 因为是中英文混合，单个字符而言，calculateLength函数都会返回1
            while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
                // Removes the character before the cursor, plus any selected text, and moves both
                // ends left by one, so over-long input is cut from the cursor backwards rather
                // than from the end. Example: with 254 units filled and two non-ASCII characters
                // pasted at the end, the total is 256, so one pass deletes the last pasted
                // character and leaves 255.
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            // Replacing the text moves the cursor, so the next line puts it back at editStart,
            // where the last cut stopped.
            mEditText.setText(s);
            mEditText.setSelection(editStart);

            // 恢复监听器
            mEditText.addTextChangedListener(mTextWatcher);

            // Runs after the cap, so the label never shows a negative remainder.
            setLeftCount();
        }
    };

    /**
     * Counts characters with codes 1 to 126 as half a unit and every other character as one unit,
     * then rounds half up. Example: "ab" gives 1, "abc" gives 1.5 and rounds to 2, and "a" plus
     * one Chinese character also gives 2; an empty string gives 0.
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * 刷新剩余输入字数
     */
    private void setLeftCount() {
        // Shows the remaining units over the limit; for example, ten full-unit characters give
        // "245/255".
        mTextView.setText(String.valueOf(MAX_COUNT - getInputCount()) + "/" + MAX_COUNT);
    }

    /**
     * 获取用户输入内容的字数
     */
    private long getInputCount() {
        // Reads the live field, so after afterTextChanged it reflects the already-cut content.
        return calculateLength(mEditText.getText().toString());
    }


    /**
     * Builds the launch intent; this screen needs no extras.
     */
    public static Intent getInstance(Context context) {

        return new Intent(context, FeedbackActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.okBtn:
                // Trims before the empty check, so input made only of whitespace is refused with a
                // toast and nothing is sent.
                message = mEditText.getText().toString().trim();
                if (StringUtils.isEmpty(message)) {
                    showToastShort("信息不能为空");
                } else {
                    // The progress bar is shown before the request and hidden again in both
                    // callbacks.
                    titleProBar.setVisibility(View.VISIBLE);
                    requestDataforAjaxfeedback();
                }
                break;
        }
    }

    private void requestDataforAjaxfeedback() {
        // Only the message goes into the form; Sign.getSign receives it, and the map it returns is
        // what gets posted.
        HashMap<String, String> mapTemp = new HashMap<>();
        mapTemp.put("message", message);
        HashMap<String, String> map = Sign.getSign(mapTemp);
        OkHttpUtils
                .post()
                .url("https://app-server.example/account/center/ajaxfeedback")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the bar is hidden and the user stays on the screen
                        // with the text intact.
                        titleProBar.setVisibility(View.GONE);
                        showToastLong("网络不给力");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        titleProBar.setVisibility(View.GONE);
                        // An empty body ends here with no toast.
                        if (StringUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server's statusInfo text is shown whatever the status; optString
                            // yields an empty string when the key is absent.
                            showToastLong(jsonObject.optString("statusInfo"));
                            // Only status 0 closes the screen; optInt also gives 0 when the key is
                            // missing.
                            if (jsonObject.optInt("status") == 0) {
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
