package com.lordatra.cjp.mqtt;

import android.os.Handler;

import java.util.TimerTask;

public class HeartTask extends TimerTask {
    public static final int HEART_WHAT = 2;
    private Handler mHandler;

    public HeartTask(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void run() {
        // only a heartbeat still queued is dropped, not a queued connect or publish
        mHandler.removeMessages(HEART_WHAT);
        mHandler.sendEmptyMessage(HEART_WHAT);
    }

    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
