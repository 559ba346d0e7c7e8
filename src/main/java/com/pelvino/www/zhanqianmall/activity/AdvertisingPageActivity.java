/*
 * Splash ad screen that counts down five seconds and then opens MainActivity, while a tap on the
 * ad image opens a product detail screen instead. A CountDownTimer only updates the skip label and
 * records the remaining time in left; the actual jump is a separate runnable posted to a Handler
 * with the same delay. onStop cancels both, and onRestart starts both again from left, so the
 * countdown resumes rather than restarts.
 */
package com.pelvino.www.zhanqianmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.MainActivity;
import com.pelvino.www.zhanqianmall.R;

public class AdvertisingPageActivity extends Activity {

    private TextView mCountDownTextView;
    private MyCountDownTimer mCountDownTimer;
    private ImageView goods;
    // 倒计时剩余的毫秒数，打开首页后为 0
    private long left = 5000;

    /**
     * Created during field init on the main thread, so the posted runnable runs on the UI thread.
     */
    Handler tmpHandler = new Handler();

    /**
     * Navigation happens here, not in the timer's onFinish; zeroing left keeps onRestart from
     * scheduling a second jump.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            left = 0;
            Intent intent = new Intent(AdvertisingPageActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisingpage);
        mCountDownTextView = (TextView) findViewById(R.id.start_skip_count_down);
        goods = (ImageView) findViewById(R.id.goods);
        // Neither the timer nor the runnable is cancelled here; onStop, which follows finish(),
        // cancels them.
        goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //商品详情界面
                Intent intent =  new Intent(AdvertisingPageActivity.this, ShopDetailActivity.class);
                intent.putExtra("goodNo", "315075014924587008");

                startActivity(intent);
                finish();
            }
        });
        mCountDownTextView.setText("5s 跳过");
        // 5000 ms in total with a tick every 1000 ms, matching the runnable's delay below.
        mCountDownTimer = new MyCountDownTimer(5000,1000);
        mCountDownTimer.start();

        tmpHandler.postDelayed(runnable, 5000);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Both are cancelled so neither fires in the background; left keeps the value from the
        // last tick.
        if (mCountDownTimer!=null) {
            mCountDownTimer.cancel();
            tmpHandler.removeCallbacks(runnable);
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 回到前台时倒计时接着走完
        if (left > 0) {
            // Example: stopped after a tick with 3200 ms left, a new 3200 ms timer and runnable
            // start; left only changes on ticks, so up to about a second of elapsed time can be
            // counted again.
            mCountDownTimer = new MyCountDownTimer(left, 1000);
            mCountDownTimer.start();
            tmpHandler.postDelayed(runnable, left);
        }
    }

    class MyCountDownTimer extends CountDownTimer{

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mCountDownTextView.setText("0s 跳过");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds, e.g. 3999 ms shows "3s 跳过".
            left = millisUntilFinished;
            mCountDownTextView.setText((millisUntilFinished/1000 + "s 跳过"));
        }
    }

}
