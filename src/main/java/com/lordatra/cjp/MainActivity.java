/*
 * Shows a scrolling list of fifteen sample fitness entries sorted by distance, keeps the last AMap
 * location fix in two fields, and posts the saved token to the device endpoint. initData starts
 * location first, then builds and sorts the list, sets up the RecyclerView and attaches the
 * adapter. initView sets the title bar and sends the network request, whose success result is only
 * logged. The two bound buttons open the personal center or the run screen. Back goes to the home
 * screen instead of closing this activity, and onDestroy releases the location client.
 */
package com.lordatra.cjp;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lordatra.cjp.activity.PersonalCenterActivity;
import com.lordatra.cjp.activity.PureRunActivity;
import com.lordatra.cjp.adapter.MainAdapter;
import com.lordatra.cjp.base.BaseActivity;
import com.lordatra.cjp.bean.FitnessRepo;
import com.lordatra.cjp.data.net.IRequestCallBack;
import com.lordatra.cjp.data.net.RequestFactory;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.utils.JsonUtils;
import com.lordatra.cjp.utils.Logger;
import com.lordatra.cjp.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 老版本，已经过时
 */
@Deprecated
public class MainActivity extends BaseActivity{
    private static final String TAG=MainActivity.class.getSimpleName();
    @BindView(R.id.kang_main_recyclerview)
    RecyclerView kangMainRecyclerview;
    private MainAdapter mAdapter;
    private List<FitnessRepo> mList;

    public AMapLocationClient mLocationClient = null;
    /**
     * Updates the coordinates only when the error code is 0; a fix with any other code is logged
     * with its code and info, and a null fix is ignored.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    mLatitude = aMapLocation.getLatitude();
                    mLongitude = aMapLocation.getLongitude();

                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Latitude and longitude of the last successful fix; both stay 0.0 until the first fix
     * arrives.
     */
    private double mLatitude;
    private double mLongitude;
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void initData() {
        initGaode();
        //在initAdapter之前初始化
        mList = new ArrayList<>();
        // Distances are built by string concatenation, so i=1 gives "5.121" and i=10 gives
        // "5.1210", which parse to the same float, while i=11 gives 5.1211 and sorts between them
        // and i=2 (5.122).
        for (int i = 0; i < 15; i++) {
            FitnessRepo bean = new FitnessRepo("健身仓", "5.12"+i, "可使用", "示例街道100号");
            mList.add(bean);
        }
        // Compares by sign rather than casting the difference to int, which would turn small gaps
        // such as 0.001 into 0; Collections.sort is stable, so equal distances (i=1 and i=10) keep
        // insertion order, and a distance that is not numeric throws NumberFormatException.
        Collections.sort(mList, new Comparator<FitnessRepo>() {
            @Override
            public int compare(FitnessRepo lhs, FitnessRepo rhs) {
                float compareValue=Float.parseFloat(lhs.getFitnessDistance())-Float.parseFloat(rhs.getFitnessDistance());
                return compareValue>0?1:compareValue<0?-1:0;
            }
        });

        Logger.e(TAG,"MainActivity--->initData--->:"+mList.toString());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        kangMainRecyclerview.setLayoutManager(mLayoutManager);
        // Item spacing is read from a dimension resource in pixels, so the gap scales with screen
        // density.
        float spacInPx = getResources().getDimension(R.dimen._9dp);
        kangMainRecyclerview.addItemDecoration(new SpaceItemDecoration(spacInPx));
        // Tells the RecyclerView that changes to the adapter's content do not change the list's
        // own size, so it can skip a full relayout.
        kangMainRecyclerview.setHasFixedSize(true);
        initAdapter();
        kangMainRecyclerview.setAdapter(mAdapter);
    }

    /**
     * Builds the client on the application context so it does not hold the activity, and sets the
     * listener and options before startLocation so the first fix uses these settings: high
     * accuracy, a fix every 1000 ms, a 20000 ms HTTP timeout, address lookup on and cache off.
     */
    private void initGaode() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 连续定位，设置定位间隔,单位毫秒
        mLocationOption.setOnceLocation(false);
        mLocationOption.setInterval(1000);
        // 只取最新的定位结果
        mLocationOption.setOnceLocationLatest(true);
        // 设置返回地址信息
        mLocationOption.setNeedAddress(true);
        // 请求超时时间,单位毫秒
        mLocationOption.setHttpTimeOut(20000);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);

        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    private void initAdapter() {
        mAdapter = new MainAdapter(this, mList);
        mAdapter.setOnItemClickListener(new MainAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int positon) {

            }
        });
    }

    @Override
    protected void initView() {
        // INVISIBLE hides the left title button but keeps its space, so the title does not shift.
        kang_title_left.setVisibility(View.INVISIBLE);

        kang_title_title.setText(getResources().getString(R.string.app_main));
        initNet();
    }

    /**
     * Sends the JSON body {"token": mToken}; a success only logs the raw result, and a failure
     * shows the network error toast.
     */
    private void initNet() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("token",mToken);
        String postBody = JsonUtils.newJson(map);
        Logger.e(TAG, "RegisterActivity--->register--->");
        RequestFactory.getRequestManager().post(Constant.deviceUrl, postBody, new IRequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.e(TAG,"myInfo result:"+result.toString());
            }
            @Override
            public void onFailure(Throwable e) {
                Toast.makeText(MainActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    /**
     * Both ids reach this method through the click listeners set in the binding class.
     */
    @OnClick({R.id.kang_main_person, R.id.kang_main_start})
    @Override
    protected void onClickOther(View view) {
        switch (view.getId()) {
            case R.id.kang_main_person:
                startActivity_(PersonalCenterActivity.class);
                break;
            case R.id.kang_main_start:
                Toast.makeText(this, "kaimen", Toast.LENGTH_SHORT).show();
                startActivity_(PureRunActivity.class);
                break;
        }
    }

    /**
     * Starts the launcher as a new task instead of calling super, so the activity stays in the
     * back stack and is not finished.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * Stops the location updates started in initGaode before the activity is torn down; this
     * relies on initGaode having created the client.
     */
    @Override
    protected void onDestroy() {
        mLocationClient.onDestroy();
        super.onDestroy();
    }
}
