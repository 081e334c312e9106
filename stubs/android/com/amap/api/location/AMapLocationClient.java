// Stand-in for the AMap location SDK's client (the location device): reads the platform's last known fix on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager mManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;

    /** One fix per run: GPS first, else the network provider; without either an error. Repeats at the interval unless once. */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            Location fix = mManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = mManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            mListener.onLocationChanged(fix != null ? new AMapLocation(fix)
                    : new AMapLocation(1, "GPS和网络均无可用位置"));
            if (!mOption.onceLocation) {
                mHandler.postDelayed(this, mOption.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mTick);
    }

    public void onDestroy() {
        stopLocation();
    }
}
