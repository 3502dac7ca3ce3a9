package com.mellavo.jssapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Menu that slides up from the bottom of the screen over a dimmed background.
 * Subclasses supply the menu view; a tap on the dimmed area or Back closes it.
 *
 * @param <T> data handed to {@link #generateCustomView(Object)}
 */
public abstract class BottomPushPop<T> {

    /**
     * ARGB: black at about half opacity.
     */
    private static final int DIM_COLOR = 0x80000000;
    private static final long ANIM_DURATION = 250;

    protected Context context;
    private T data;
    private PopupWindow mPopupWindow;
    private View mCustomView;

    public BottomPushPop(Context context, T data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Builds the menu shown at the bottom.
     */
    protected abstract View generateCustomView(T data);

    /**
     * Shows the menu at the bottom of the activity's window.
     */
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Built once and reused. generateCustomView runs only on the first show.
        if (mPopupWindow == null) {
            mPopupWindow = createPopupWindow();
        }
        // A second show is skipped while the menu is open, so the animations don't restart.
        if (mPopupWindow.isShowing()) {
            return;
        }
        // The decor view only supplies the window token. Gravity.BOTTOM with 0, 0 offsets pins the
        // menu to the screen bottom.
        View anchor = activity.getWindow().getDecorView();
        mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(ANIM_DURATION);
        // The dimmed layer fades in while the menu slides up by its own height, both over 250 ms.
        mPopupWindow.getContentView().startAnimation(fade);
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(ANIM_DURATION);
        mCustomView.startAnimation(slide);
    }

    private PopupWindow createPopupWindow() {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(DIM_COLOR);
        // The root fills the screen, so a tap anywhere outside the menu closes it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mCustomView = generateCustomView(data);
        // A view that already has a parent can't be added again, so it is detached first.
        if (mCustomView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
        }
        // Taps on the menu itself must not fall through to the dimmed area.
        mCustomView.setClickable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(mCustomView, lp);

        // The focusable flag (true) lets Back reach the popup and close it.
        PopupWindow popupWindow = new PopupWindow(root,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Older Android versions need a background drawable for outside taps and Back to dismiss
        // the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    /**
     * Closes the menu if it is showing.
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            try {
                mPopupWindow.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already removed together with its activity.
            }
        }
    }
}
