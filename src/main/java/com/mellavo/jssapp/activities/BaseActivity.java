package com.mellavo.jssapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens. onCreate sets the layout from setLayoutId, binds the views, then
 * runs initData, initView and setListener in that order.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so initData, initView and setListener can all use it.
        mContext = this;
        // setLayoutId may adjust the window (the splash screen does), so it runs before
        // setContentView. Views are bound before initData, which may already use them.
        setContentView(setLayoutId());
        mUnbinder = ButterKnife.bind(this);
        initData();
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after unbinding, so a second pass through onDestroy does nothing.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    /**
     * Layout resource passed to setContentView. Subclasses may also adjust the window here.
     */
    protected abstract int setLayoutId();

    /**
     * Reads extras and starts loading; runs before initView. Empty by default.
     */
    protected void initData() {
    }

    protected abstract void initView();

    protected abstract void setListener();

    @Override
    public void onClick(View v) {
    }

    /**
     * Sends the view's clicks to this screen's onClick.
     */
    public void setOnClick(View v) {
        // All clicks go to this one listener. The default onClick is empty, so a subclass that
        // does not override it ignores them.
        v.setOnClickListener(this);
    }

    public void showToastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
