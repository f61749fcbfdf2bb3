/*
 * Turns a button into a countdown: the caller starts the timer, each tick disables the button and
 * shows seconds left, and finishing restores the text captured at construction.
 */
package com.jaldebex.smartproperty.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * @description 验证码按钮倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原文字
 */

public class CountDownTimerUtils extends CountDownTimer {

    private Button mButton;
    private CharSequence mText;

    public CountDownTimerUtils(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
        this.mText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        // Rounds up: 59999 ms left shows 60s and 1 ms shows 1s, so 0s never appears.
        mButton.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mButton.setText(mText);
        mButton.setEnabled(true);
    }
}
