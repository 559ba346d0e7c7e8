package com.pelvino.www.zhanqianmall.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码的倒计时提示工具类: the button is disabled and shows the seconds left, then is enabled again.
 */
public class CountDownUtils extends CountDownTimer {

    private Button mButton;

    public CountDownUtils(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        mButton.setText(millisUntilFinished / 1000 + "s后重新获取");
    }

    @Override
    public void onFinish() {
        mButton.setEnabled(true);
        mButton.setText("重新获取验证码");
    }
}
