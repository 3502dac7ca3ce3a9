/*
 * Shows the app's about screen. initView tints the status bar, reveals the back arrow, sets the
 * title and prints the app version. setListener sends taps on the back image and the version text
 * to onClick. onClick closes the screen, or opens GuideActivity when AppConfig.isShowGuide is set.
 */
package com.mellavo.jssapp.activities.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseActivity;
import com.mellavo.jssapp.activities.login.GuideActivity;
import com.mellavo.jssapp.config.AppConfig;
import com.mellavo.jssapp.utils.AppUtil;
import com.gyf.barlibrary.ImmersionBar;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.backImg)
    ImageView backImg;

    @BindView(R.id.versionTxt)
     TextView versionTxt;

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).init();
        backImg.setVisibility(View.VISIBLE);
        titleTxt.setText("关于我们");
        // The label is "v" followed by AppUtil.getVerName, so a version name of 2.1.0 is shown as
        // v2.1.0.
        versionTxt.setText("v" + AppUtil.getVerName(mContext));
    }

    @Override
    protected void setListener() {
        setOnClick(backImg);
        setOnClick(versionTxt);
    }

    /**
     * The returned intent carries no extras, so callers only need to start it.
     */
    public static Intent getInstance(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        return intent;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_me_about;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                AboutActivity.this.finish();
                break;
            case R.id.versionTxt:
                // When isShowGuide is false, a tap on the version text does nothing.
                if (AppConfig.isShowGuide) {
                    Intent intent = GuideActivity.getInstance(mContext, false);
                    startActivity(intent);
                }
                break;
        }
    }
}
