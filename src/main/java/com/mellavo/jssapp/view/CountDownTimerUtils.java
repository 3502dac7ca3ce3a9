package com.mellavo.jssapp.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "get code" button: disabled while counting, enabled again at the end.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;

    /**
     * @param textView          the button whose text shows the seconds left
     * @param millisInFuture    total time in ms
     * @param countDownInterval tick interval in ms
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled on every tick, not just once, so the button stays locked for the whole count
        // even if other code enables it.
        mTextView.setEnabled(false);
        // Rounded to the nearest second so tick jitter (e.g. 59998 ms) still shows 60.
        mTextView.setText(((millisUntilFinished + 500) / 1000) + "s后重新获取");
    }

    @Override
    public void onFinish() {
        // onFinish runs only when the count ends; cancel() skips it and leaves the button
        // disabled.
        mTextView.setText("重新获取验证码");
        mTextView.setEnabled(true);
    }
}
