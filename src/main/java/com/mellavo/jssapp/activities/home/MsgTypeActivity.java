/*
 * Screen that lists notices. On every resume it requests the notice list over HTTP, sending the
 * current time in seconds as lasttime. On a status of 0 it rebuilds mData from the data array and
 * sets a new adapter on the list; any other status shows the server's statusInfo as a long toast.
 * Tapping a row opens WebX5Activity on the notice link appended to AppUtil.getWeb().
 */
package com.mellavo.jssapp.activities.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseActivity;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.adapter.MsgTypeAdapter;
import com.mellavo.jssapp.bean.Notice;
import com.mellavo.jssapp.utils.AppUtil;
import com.mellavo.jssapp.utils.StringUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * These fields are package-private so MsgTypeActivity_ViewBinding can assign and clear them.
     */
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.msgList)
    ListView msgList;

    private MsgTypeAdapter mAdapter;

    /**
     * Shared by the response callback, which refills it, and onItemClick, which reads it by row
     * position.
     */
    private List<Notice> mData = new ArrayList<>();


    @Override
    protected int setLayoutId() {
        return R.layout.activity_home_msg;
    }

    @Override
    protected void initView() {

        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(true)
                .init();

        titleTxt.setText("消息");

        backImg.setVisibility(View.VISIBLE);

        msgList.setFooterDividersEnabled(true);
    }

    @Override
    protected void setListener() {
        setOnClick(backImg);
        // The activity itself handles row taps through onItemClick below.
        msgList.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in initData refreshes the list each time the screen returns
        // to the front, for example after closing a notice page.
        requestDataforNoticeajaxindex();
    }

    private void requestDataforNoticeajaxindex() {

        String getNoticeIndexUrl = "https://api.notices.example/notice/index/ajaxindex";
        Map<String, String> map = new HashMap<>();
        // current time in whole seconds
        String timesString = System.currentTimeMillis() + "";
        // Keeps the first ten digits of the millisecond clock, e.g. 1234567890123 becomes
        // 1234567890; this depends on the value having 13 digits.
        String substring = timesString.substring(0, 10);
        map.put("lasttime", substring);

        OkHttpUtils.get()
                .url(getNoticeIndexUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    // A failed request leaves the current list as it is and shows nothing to the
                    // user.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.optInt("status");
                                // Only status 0 counts as success; any other value is reported
                                // through statusInfo.
                                if (status == 0) {

                                    JSONArray dataArray = jsonObject.optJSONArray("data");
                                    // A missing or empty data array leaves the previous list and
                                    // adapter untouched instead of clearing them.
                                    if (dataArray != null && dataArray.length() > 0) {
                                        if (mData != null) {
                                            // Clearing first stops repeated resumes from appending
                                            // duplicate notices.
                                            mData.clear();
                                        }
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject temp = dataArray.optJSONObject(i);
                                            Notice noticeData = JssApplication.gson.fromJson(temp.toString(), Notice.class);
                                            mData.add(noticeData);
                                        }

                                        // A new adapter is built over the same mData list, so row
                                        // positions line up with list indices used in onItemClick.
                                        mAdapter = new MsgTypeAdapter(mContext, mData);
                                        msgList.setAdapter(mAdapter);
                                    }

                                } else {
                                    String statusInfo = jsonObject.optString("statusInfo");
                                    showToastLong(statusInfo);
                                }
                            } catch (JSONException e) {
                                // Only a response that is not valid JSON lands here, and the list
                                // is not touched.
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }


    /**
     * Factory for the Intent that starts this screen; it adds no extras.
     */
    public static Intent getInstance(Context context) {
        Intent intent = new Intent(context, MsgTypeActivity.class);
        return intent;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position indexes mData directly, which relies on the list having no header rows before
        // the notices.
        Notice noticeData = mData.get(position);
        String link = noticeData.getLink();
        // Notices without a link do nothing when tapped.
        if (!StringUtils.isEmpty(link)) {
            // The link is appended as-is, e.g. base plus "/n/5" gives base + "/n/5", so any
            // separator must come from one of the two parts.
            String url = AppUtil.getWeb() + link;
            startActivity(WebX5Activity.getInstance(mContext, url, true));
        }
    }
}
