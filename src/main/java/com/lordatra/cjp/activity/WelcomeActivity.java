/*
 * Shows a launch screen for one second. It then opens the main map screen if a token is stored in
 * the Config preferences, or the login screen if that value is empty or null, and closes itself
 * either way.
 */
package com.lordatra.cjp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.lordatra.cjp.MainMapActivity;
import com.lordatra.cjp.utils.SpUtils;

/**
 *   启动页面
 */
public class WelcomeActivity extends Activity {
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取网络令牌
        final String mToken = SpUtils.getString(this, SpUtils.Config, "TOKEN");
        //计时器
        countDownTimer = new CountDownTimer(1000,1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if ("".equals(mToken) || mToken == null){
                    Intent intent = new Intent(WelcomeActivity.this,LoginActivity.class);
                    startActivity(intent);
                    WelcomeActivity.this.finish();
                }else {
                    Intent intent = new Intent(WelcomeActivity.this,MainMapActivity.class);
                    startActivity(intent);
                    WelcomeActivity.this.finish();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps a screen that was closed early from starting the next one.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
