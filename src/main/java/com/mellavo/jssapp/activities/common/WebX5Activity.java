/*
 * Opens the URL from the intent in a ProgressWebView with JavaScript and DOM storage enabled. Two
 * sources drive the title bar: the view's Listener callbacks (onTitle, onProgress) and PageClient
 * (page start, page finish and errors). A main-frame error hides the page and shows error_show,
 * and the next onPageStarted brings the page back, so going back or following a link recovers from
 * the error. The back key and the back icon step through the page history first, while the close
 * button leaves at once.
 */
package com.mellavo.jssapp.activities.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseActivity;
import com.mellavo.jssapp.utils.StringUtils;
import com.mellavo.jssapp.view.webview.ProgressWebView;
import com.gyf.barlibrary.ImmersionBar;

/**
 * Shows a web page in a ProgressWebView: the page's title in the title bar, the progress while it
 * loads, back through the page history, and an error text when the page cannot be loaded.
 */
public class WebX5Activity extends BaseActivity implements ProgressWebView.Listener {

    /**
     * Intent keys: the URL to load, and whether the close button is shown.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_SHOW_CLOSE = "showClose";

    // Assigned by WebX5Activity_ViewBinding.
    TextView titleTxt;
    ProgressBar titleProBar;
    TextView funcBtn;
    ImageView funcImg;
    ImageView backImg;
    TextView closeBtn;
    ProgressWebView mWebView;
    TextView error_show;

    private String mUrl;
    /**
     * Read with a default of false, so the close button is hidden unless a caller asks for it.
     */
    private boolean mShowClose;

    /**
     * Without this flag the close button stays hidden.
     */
    public static Intent getInstance(Context context, String url) {
        Intent intent = new Intent(context, WebX5Activity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    /**
     * Same page, with the close button shown next to back.
     */
    public static Intent getInstance(Context context, String url, boolean showClose) {
        Intent intent = getInstance(context, url);
        intent.putExtra(EXTRA_SHOW_CLOSE, showClose);
        return intent;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_common_web;
    }

    @Override
    protected void initData() {
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        mShowClose = getIntent().getBooleanExtra(EXTRA_SHOW_CLOSE, false);
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(true)
                .init();

        backImg.setVisibility(View.VISIBLE);
        // The close button is a second way out that skips the page history.
        closeBtn.setVisibility(mShowClose ? View.VISIBLE : View.GONE);
        funcBtn.setVisibility(View.GONE);
        funcImg.setVisibility(View.GONE);
        error_show.setVisibility(View.GONE);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The listener and client are set before loadUrl, so the first page's title, progress and
        // errors are already reported.
        mWebView.setListener(this);
        mWebView.setWebViewClient(new PageClient());

        // A null or empty URL is never loaded; the error text is shown in place of the page.
        if (StringUtils.isEmpty(mUrl)) {
            showError("链接地址无效");
        } else {
            // The bar is shown right away, before the first onPageStarted or onProgress call
            // arrives.
            titleProBar.setVisibility(View.VISIBLE);
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void setListener() {
        setOnClick(backImg);
        setOnClick(closeBtn);
    }

    @Override
    public void onTitle(String title) {
        titleTxt.setText(title);
    }

    @Override
    public void onProgress(int p) {
        // The bar stays visible until the page reports 100; at 60, for example, it is still shown.
        titleProBar.setVisibility(p < 100 ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the page and shows the error text in its place.
     */
    private void showError(String info) {
        // onPageFinished can still arrive after an error and hides the bar again; the page is
        // hidden here and only shown again when the next load starts.
        titleProBar.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        error_show.setText(info);
        error_show.setVisibility(View.VISIBLE);
    }

    private class PageClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new page (or one reached by back) starts clean; an error of this load comes after.
            titleProBar.setVisibility(View.VISIBLE);
            error_show.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is hidden when the load ends, even if progress never reported 100.
            titleProBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Before API 23 this is only called for the main frame.
            showError("网页加载失败，请检查网络后重试");
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of sub-resources such as images or scripts are ignored; only the page
            // itself replaces the view with the error text.
            if (request.isForMainFrame()) {
                showError("网页加载失败，请检查网络后重试");
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (request.isForMainFrame()) {
                // Includes the HTTP status, so a 404 on the page shows 404 inside the parentheses.
                showError("网页加载失败（" + errorResponse.getStatusCode() + "）");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Walks back through pages opened in this view before leaving the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backImg) {
            // The back icon behaves exactly like the back key, history included.
            onBackPressed();
        } else if (id == R.id.closeBtn) {
            // Close leaves even when there is page history to go back through.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The web view is stopped and destroyed before super.onDestroy runs.
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
