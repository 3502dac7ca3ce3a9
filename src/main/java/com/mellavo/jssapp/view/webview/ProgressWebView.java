/*
 * Puts a horizontal ProgressBar inside a WebView as an absolutely positioned child and drives it
 * from a WebChromeClient that the view installs itself. While progress is below 100, the client
 * shows the bar and sets its value; from 100 upward it hides the bar. The same client passes each
 * progress value and each received title to the optional listener. onScrollChanged moves the bar
 * to the current scroll offset so that it stays on screen while the page scrolls.
 */
package com.mellavo.jssapp.view.webview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.mellavo.jssapp.R;

/**
 * WebView with a thin loading bar along its top edge. The bar follows the page's progress and
 * hides at 100. Title and progress are passed on to a {@link Listener}.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

    /**
     * Called from the installed chrome client on every progress change and every title; both calls
     * are skipped while no listener is set.
     */
    public interface Listener {
        void onTitle(String title);

        void onProgress(int p);
    }

    private ProgressBar mProgressBar;
    private Listener mListener;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    /**
     * The one- and two-argument constructors both end here, so init runs exactly once however the
     * view is built.
     */
    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        // The ClipDrawable shows a left-aligned share of the colour that follows the level
        // ProgressBar sets, so progress 40 of 100 fills the left 40% of the width.
        Drawable progress = new ClipDrawable(new ColorDrawable(color), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), progress});
        // These ids tell ProgressBar which layer is the track and which the fill; the clip level
        // is applied to the layer marked android.R.id.progress.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        mProgressBar.setProgressDrawable(layers);
        // Three dip converted to pixels and rounded: on a display with density 2.0 the bar is 6 px
        // tall.
        int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics()));
        // Placed at 0,0 across the full width, and kept GONE until a load reports progress below
        // 100.
        addView(mProgressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
        mProgressBar.setVisibility(View.GONE);

        // Installed on the view itself, so a later setWebChromeClient call from outside replaces
        // it and the bar and listener stop getting updates.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    // The check avoids setting visibility again on every progress tick once the
                    // bar is already shown.
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                // The listener gets every value, including 100, after the bar has been updated for
                // it.
                if (mListener != null) {
                    mListener.onProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mListener != null) {
                    mListener.onTitle(title);
                }
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * Receives page titles and loading progress (0-100).
     */
    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Children scroll with the page; move the bar so it stays at the visible top.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
        // Writes the new scroll offsets into the bar's existing LayoutParams; setLayoutParams then
        // requests a layout so the bar is placed at that offset.
        lp.x = l;
        lp.y = t;
        mProgressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
