/*
 * Shows sports sites on a map, tracks the user's position, draws walking routes to available sites
 * and checks a device code before opening a run session. initData sets up the map, route search
 * and update receivers, then fetches the site list. A successful fetch draws a status icon for
 * each site and asks the server whether a session can be resumed. Location fixes arrive in
 * onLocationChanged and keep mStartLatLonPoint current, and the info panel's button for an
 * available site uses it as the origin of an asynchronous walk search. Scanning a code, paying a
 * deposit or topping up through BuyActivity all lead to toPureRunActivity, which forwards
 * mSiteName and mDeviceID.
 */
package com.lordatra.cjp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.zbar.CaptureScanActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.reflect.TypeToken;
import com.lordatra.cjp.activity.BuyActivity;
import com.lordatra.cjp.activity.PersonalCenterActivity;
import com.lordatra.cjp.activity.PureRunActivity;
import com.lordatra.cjp.alipay.Alipay;
import com.lordatra.cjp.base.BaseActivity;
import com.lordatra.cjp.bean.DeviceBean;
import com.lordatra.cjp.bean.MarkerBean;
import com.lordatra.cjp.bean.RefundBean;
import com.lordatra.cjp.bean.SecondEnterBean;
import com.lordatra.cjp.bean.VerifyBean;
import com.lordatra.cjp.data.UpdateAppDataRepo;
import com.lordatra.cjp.data.net.OnRequestCallBack;
import com.lordatra.cjp.data.net.RequestFactory;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.overlay.WalkRouteOverlay;
import com.lordatra.cjp.utils.JsonUtils;
import com.lordatra.cjp.utils.Logger;
import com.lordatra.cjp.widget.loading.LoadDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the map's location source and listener interfaces itself. setUpMap registers this one
 * instance for location activation, marker taps, map load, camera moves and map taps, and
 * calculateWalkRouteInit registers it for route results.
 */
public class MainMapActivity extends BaseActivity implements LocationSource
        , AMap.OnMapLoadedListener, AMapLocationListener, AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener {
    /**
     * Request code for the top-up screen; onActivityResult tells it apart from SCAN_REQUEST_CODE,
     * so the two values must differ.
     */
    private static final int REQUEST_CODE_TO_BUY_ACTIVITY = 2;

    /**
     * Bound by ButterKnife from the layout. Its onCreate, onResume, onPause and onDestroy are
     * forwarded from the activity's matching lifecycle methods.
     */
    @BindView(R.id.kang_main_map_map)
    MapView kangMainMapMap;
    private AMap aMap;

    /*----------------定位相关------------start*/
    private AMapLocationClient mlocationClient;
    private MyLocationStyle myLocationStyle;
    private AMapLocationClientOption mLocationOption;
    /**
     * Callback the map hands in through activate. It is null after deactivate, so fixes then stop
     * reaching the blue-dot layer.
     */
    private OnLocationChangedListener mListener;
    /*----------------定位相关------------end*/
    /*----------------路线Overlay--------------start*/
    private static final String TAG = MainMapActivity.class.getSimpleName();
    private RouteSearch mRouteSearch;
    private WalkRouteResult mWalkRouteResult;
    private RouteSearch.WalkRouteQuery mQuery;
    private WalkRouteOverlay mWalkRouteOverlay;
    /**
     * Walk-search origin, created and updated by onLocationChanged and read by the available-site
     * button.
     */
    LatLonPoint mStartLatLonPoint = null;
    /**
     * Walk-search destination, overwritten in place with the tapped site's coordinates before each
     * search. The button sets it before every search, so the (0, 0) start value is never used as a
     * destination.
     */
    LatLonPoint mEndLatLonPoint = new LatLonPoint(0, 0);
    /**
     * True while a walk route overlay is on the map. Only onWalkRouteSearched sets it, right after
     * creating mWalkRouteOverlay, so the overlay is non-null whenever this is true.
     */
    private boolean mIsInWalk = false;
    /*----------------路线Overlay--------------end*/

    private List<DeviceBean.DataBean.StadiumBean> mStadium;
    /**
     * Sites that have coordinates; each map marker's object holds its index here, so onMarkerClick
     * can find the site's name, address and status.
     */
    private List<MarkerBean> mMarkerList;
    private MarkerOptions markerOption;
    /**
     * Holds only the most recently added site marker, because each pass of the loop in drawMaker
     * replaces it.
     */
    private Marker mNaviMmarker;
    @Deprecated
    private List<Marker> lisMarker;
    /**
     * Views of the site info panel, looked up in initData. onMarkerClick fills and shows the
     * panel; camera moves, map taps and the in-use or maintenance buttons hide it.
     */
    private TextView touTitle;
    private TextView touState;
    private TextView tou_messsage;
    private LinearLayout kang_main_map_tou;

    /**
     * Device code for the session, set from a scan result or from the resume check and passed to
     * the run page as "deviceid".
     */
    private String mDeviceID;
    /**
     * Site name sent to the run page as "name". It is set by the device-code check for any error
     * code and by the resume check.
     */
    private String mSiteName;

    /**
     * Request code for the QR scanner; onActivityResult reads "SCAN_RESULT" only for this code
     * with RESULT_OK.
     */
    private static final int SCAN_REQUEST_CODE = 1;

    @Override
    public int getContentView() {
        return R.layout.activity_main_map;
    }

    @Override
    protected void initDataWithBundle(Bundle paramBundle) {
        super.initDataWithBundle(paramBundle);
        // Forwards the saved state to the map view's onCreate, which the map SDK requires before
        // the map is used.
        kangMainMapMap.onCreate(paramBundle);
    }

    @Override
    protected void initView() {
        kang_title_title.setText("纯净跑");
        kang_title_left.setVisibility(View.INVISIBLE);
        // Obtained once here; initData and setUpMap call methods on aMap and rely on it already
        // being set.
        if (aMap == null) {
            aMap = kangMainMapMap.getMap();
        }
    }

    @Override
    @OnClick({R.id.kang_main_map_start, R.id.kang_main_map_my})
    protected void onClickOther(View paramView) {
        // Both ids are bound with @OnClick above; any other id falls through with no action.
        switch (paramView.getId()) {
            case R.id.kang_main_map_start:
                // The scan result comes back to onActivityResult under SCAN_REQUEST_CODE.
                Intent intent = new Intent(this, CaptureScanActivity.class);
                startActivityForResult(intent, SCAN_REQUEST_CODE);
                break;
            case R.id.kang_main_map_my:
                startActivity_(PersonalCenterActivity.class);
                break;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Any camera movement hides the site info panel, so the panel does not stay over a site
        // that has scrolled away.
        kang_main_map_tou.setVisibility(View.GONE);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        kangMainMapMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        kangMainMapMap.onPause();
        // Stops and destroys the location client while the activity is paused; activate builds a
        // new one when the map asks again.
        deactivate();
    }

    @Override
    protected void onDestroy() {
        // The map view is released first and the base class last. Each receiver and the repository
        // is nulled after release, so a second pass through this method skips them.
        kangMainMapMap.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        if (mApkInstallreceiver != null) {
            unregisterReceiver(mApkInstallreceiver);
            mApkInstallreceiver = null;
        }
        if (mInstalledReceiver != null) {
            unregisterReceiver(mInstalledReceiver);
            mInstalledReceiver = null;
        }
        if (mRepo != null) {
            mRepo.destroy();
            mRepo = null;
        }
        super.onDestroy();
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // A client is created only if none exists, so repeated activate calls without deactivate
        // keep one client, though the listener is still replaced.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Asks for a fix every 5000 ms, so onLocationChanged runs about every five seconds
            // while active. No address lookup is requested.
            mLocationOption.setInterval(5000);
            mLocationOption.setNeedAddress(false);

            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulled so the next activate builds a fresh client instead of reusing a destroyed one.
        mlocationClient = null;
    }

    private void getDataFromNet() {
        // The loading dialog is dismissed in success below.
        LoadDialog.show(this);
        HashMap<Object, Object> hmObj = new HashMap<>();
        hmObj.put("token", mToken);
        String json = JsonUtils.newJson(hmObj);
        Logger.e(TAG, "MainMapActivity--->getDataFromNet--->:json:" + json);
        RequestFactory.getRequestManager().post(Constant.deviceUrl, json, new TypeToken<DeviceBean>() {
        }.getType(), new OnRequestCallBack<DeviceBean>(this) {

            @Override
            public void success(DeviceBean deviceBean) {
                LoadDialog.dismiss(MainMapActivity.this);
                // The resume check runs after every successful response, even when the site list's
                // error code is not "0".
                isSecondEnter();
                // Markers are drawn only when the error code is "0"; otherwise the map shows no
                // sites.
                if ("0".equals(deviceBean.getData().getErrorCode())) {
                    mStadium = deviceBean.getData().getStadium();
                    addMarkerToMap();
                }
            }
        });
    }

    /**
     * 判断是否可以二次登录
     */
    private void isSecondEnter() {
        HashMap<Object, Object> hmObj = new HashMap<>();
        hmObj.put("token", mToken);
        String json = JsonUtils.newJson(hmObj);
        Logger.e(TAG, "MainMapActivity--->getDataFromNet--->:json:" + json);
        RequestFactory.getRequestManager().post(Constant.judgmentUser, json, new TypeToken<SecondEnterBean>() {
        }.getType(), new OnRequestCallBack<SecondEnterBean>(this) {
            @Override
            public void success(SecondEnterBean secondEnterBean) {
                // The outer result and the data error code must both be "1" to go straight to the
                // run page with the returned device and site. Any other reply leaves the map as it
                // is.
                if ("1".equals(secondEnterBean.getResult())) {
                    if ("1".equals(secondEnterBean.getData().getErrorCode())) {
                        mDeviceID = secondEnterBean.getData().getDeviceId();
                        mSiteName = secondEnterBean.getData().getSiteName();
                        toPureRunActivity();
                    }
                }
            }
        });

    }

    /**
     * Turns the site list into MarkerBean entries and skips any site whose latitude string is
     * empty. Longitude is parsed without that check, and a non-numeric value in either field makes
     * Double.parseDouble throw NumberFormatException. Example: latitude "31.2", longitude "121.5"
     * and status "1" give LatLng(31.2, 121.5) with the available icon.
     */
    private void addMarkerToMap() {
        mMarkerList = new ArrayList<>();
        for (int i = 0; i < mStadium.size(); i++) {
            MarkerBean mMarkerBean = new MarkerBean();
            DeviceBean.DataBean.StadiumBean mBean = mStadium.get(i);
            if (!"".equals(mBean.getLatitude())) {
                double latitude = Double.parseDouble(mBean.getLatitude());
                double longitude = Double.parseDouble(mBean.getLongitude());
                // The three status checks below are independent; a status other than "0", "1" or
                // "2" sets no icon here.
                String status = mBean.getStatus();
                LatLng latLng = new LatLng(latitude, longitude);
                mMarkerBean.setLatLng(latLng);
                mMarkerBean.setStatus(status);
                mMarkerBean.setAddress(mBean.getAddress());
                mMarkerBean.setName(mBean.getSiteName());
                //可使用
                if ("1".equals(status)) {
                    mMarkerBean.setDrawableId(R.mipmap.icon_run_enbale);
                }
                //维护中
                if ("2".equals(status)) {
                    mMarkerBean.setDrawableId(R.mipmap.icon_run_modifing);
                }
                //使用中
                if ("0".equals(status)) {
                    mMarkerBean.setDrawableId(R.mipmap.icon_run_running);
                }

                // Only sites with coordinates are added, so a site's position in this list can be
                // lower than its position in mStadium.
                mMarkerList.add(mMarkerBean);
            }
        }
        drawMaker();
    }

    private void drawMaker() {

        // Each marker stores its index i in mMarkerList as its object, and onMarkerClick casts it
        // back to Integer.
        for (int i = 0; i < mMarkerList.size(); i++) {
            MarkerBean mMarkerBean = mMarkerList.get(i);
            markerOption = new MarkerOptions();
            markerOption.position(mMarkerBean.getLatLng());
            markerOption.icon(BitmapDescriptorFactory.fromResource(mMarkerBean.getDrawableId()));
            mNaviMmarker = aMap.addMarker(markerOption);
            mNaviMmarker.setObject(i);
        }
    }

    private void setUpMap() {
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_my_location));
        myLocationStyle.strokeColor(Color.TRANSPARENT);//设置定位蓝点精度圆圈的边框颜色的方法。
        // With the transparent stroke above, a transparent fill hides the accuracy circle.
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        // Anchors the icon at its bottom centre, so the tip of the pin sits on the location.
        myLocationStyle.anchor(0.5f, 1.0f);
        myLocationStyle.myLocationType(2);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        // Makes the map call activate and deactivate on this activity to start and stop fixes.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapClickListener(this);
    }

    @Override
    protected void initData() {
        // Relies on aMap having been obtained in initView.
        aMap.setMapType(1);
        setUpMap();
        touTitle = findViewById(R.id.touTitle);
        touState = findViewById(R.id.touState);
        tou_messsage = findViewById(R.id.tou_messsage);
        kang_main_map_tou = findViewById(R.id.kang_main_map_tou);
        lisMarker = new ArrayList<>();
        // Route search is set up before the site list loads, so the available-site button can
        // search as soon as markers exist.
        calculateWalkRouteInit();
        // The repository must exist before the two receivers below, which are created as inner
        // classes of it with mRepo.new. Both receivers are unregistered in onDestroy.
        mRepo = new UpdateAppDataRepo(this);
        mRepo.initData();
        showInfoToUser();
        //安装更新广播
        mApkInstallreceiver = mRepo.new ApkInstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        registerReceiver(mApkInstallreceiver, filter);
        //安装成功清理数据广播
        mInstalledReceiver = mRepo.new ApkInstalledReceiver();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so this filter declares the "package" scheme in
        // order to match them.
        packageFilter.addDataScheme("package");
        registerReceiver(mInstalledReceiver, packageFilter);
        // Fetched last, once the map, route search and receivers are ready for its callbacks.
        getDataFromNet();
    }

    /**
     * Shows the login_dialog layout each time initData runs. The transparent window background
     * lets the layout draw its own shape, and its cancel button dismisses the dialog.
     */
    private void showInfoToUser() {
        LayoutInflater inflaterDl = LayoutInflater.from(this);
        View layout = inflaterDl.inflate(R.layout.login_dialog, null);
        ImageButton login_dialog_cancel = layout.findViewById(R.id.login_dialog_cancel);
        final AlertDialog showInfoToUser = new AlertDialog.Builder(this).setView(layout).show();
        showInfoToUser.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        login_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoToUser.dismiss();
            }
        });
    }

    /**
     * Must run before startCalculateWalk, which uses mRouteSearch; results arrive in
     * onWalkRouteSearched.
     */
    private void calculateWalkRouteInit() {
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * shows the toast and does not exit.
     */
    private long firstTime = 0;

    /**
     * Back first clears a drawn route; otherwise two presses within 2000 ms exit. Example: a press
     * at 10000 ms shows the toast and stores 10000. A press at 11500 gives 1500 < 2000 and exits,
     * while a press at 12500 shows the toast again and stores 12500.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long secondTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsInWalk) {
            mIsInWalk = false;
            mWalkRouteOverlay.removeFromMap();
            mWalkRouteOverlay.zoomToSpan();
            Toast.makeText(this, "清除路径", Toast.LENGTH_SHORT).show();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (secondTime - firstTime < 2000) {
                // Ends the whole process rather than finishing the activity.
                System.exit(0);
            } else {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Logger.e(TAG, "MainMapActivity--->onLocationChanged--->:" + amapLocation.toString());

        double Lat = amapLocation.getLatitude();
        double Lon = amapLocation.getLongitude();
        // The walk search uses this point as its origin, so it stays null until the first
        // successful fix arrives. Only that fix zooms the camera to level 12, later ones update the
        // same object in place, and failed fixes leave it as it is.
        if (mStartLatLonPoint == null && amapLocation.getErrorCode() == 0) {
            mStartLatLonPoint = new LatLonPoint(Lat, Lon);
            //首次定位时，将缩放级别修改到12级
            aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        }
        // The error code is checked first, so a failed fix never reads mStartLatLonPoint while it
        // may still be null.
        if (amapLocation.getErrorCode() == 0
                && (mStartLatLonPoint.getLatitude() != Lat || mStartLatLonPoint.getLongitude() != Lon)) {
            mStartLatLonPoint.setLongitude(Lon);
            mStartLatLonPoint.setLatitude(Lat);
        }
        // After deactivate mListener is null, so fixes still update the origin but are not drawn.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Logger.e("AmapErr", errText);
            }
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Site markers carry their mMarkerList index, set in drawMaker.
        Integer position = (Integer) marker.getObject();
        Logger.e(TAG, "MainMapActivity--->onMarkerClick--->position:" + position);
        final MarkerBean markerBean = mMarkerList.get(position);
        touTitle.setText(markerBean.getName());
        tou_messsage.setText(markerBean.getAddress());
        // What the panel button does depends on status: "0" and "2" only hide the panel, and "1"
        // starts a walk search. Any other status keeps the previous button text and listener.
        switch (markerBean.getStatus()) {
            case "0":
                touState.setText("正在使用");
                touState.setBackgroundResource(R.drawable.yuan_two);
                touState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        kang_main_map_tou.setVisibility(View.GONE);
                    }
                });
                break;
            case "1":
                touState.setText("可使用");
                touState.setBackgroundResource(R.drawable.yuan_one);
                touState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No route can start before the first fix gives the origin.
                        if (mStartLatLonPoint == null) {
                            Toast.makeText(MainMapActivity.this, "正在定位", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(MainMapActivity.this, "正在计算最优路线", Toast.LENGTH_SHORT).show();
                        kang_main_map_tou.setVisibility(View.GONE);
                        // The tapped site's coordinates overwrite the shared destination object
                        // before the search starts.
                        mEndLatLonPoint.setLatitude(markerBean.getLatLng().latitude);
                        mEndLatLonPoint.setLongitude(markerBean.getLatLng().longitude);
                        Log.e(TAG, "result:" + mEndLatLonPoint.toString() + "," + mStartLatLonPoint.toString());
                        startCalculateWalk(mStartLatLonPoint, mEndLatLonPoint);
                    }
                });
                break;
            case "2":
                touState.setText("正在维护");
                touState.setBackgroundResource(R.drawable.yuan_three);
                touState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        kang_main_map_tou.setVisibility(View.GONE);
                    }
                });
                break;
            default:
                break;
        }
        // The panel is shown for every status, including ones not matched above.
        kang_main_map_tou.setVisibility(View.VISIBLE);

        // Returning true marks the tap as handled by this listener.
        return true;
    }

    private void startCalculateWalk(LatLonPoint latlngStart, LatLonPoint latlngEnd) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latlngStart, latlngEnd);
        // Uses the default walking mode. calculateWalkRouteAsyn returns at once, and the result
        // arrives in onWalkRouteSearched.
        mQuery = new RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.WALK_DEFAULT);
        mRouteSearch.calculateWalkRouteAsyn(mQuery);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is read only when resultCode is RESULT_OK.
        switch (requestCode) {
            case SCAN_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    mDeviceID = data.getStringExtra("SCAN_RESULT");
                    Logger.e(TAG, "MainMapActivity--->onActivityResult--->:" + mDeviceID);
                    // The scanned text is sent to the server as the device code for verification.
                    enterMainRun();
                } else {
                    Toast.makeText(this, "扫描失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_TO_BUY_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    // BuyActivity reports success as the string "ok" under "result"; if resultCode
                    // is not RESULT_OK, nothing is shown.
                    String result = data.getStringExtra("result");
                    if ("ok".equals(result)) {
                        toPureRunActivity();
                    } else {
                        Toast.makeText(this, "充值失败", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }

    /**
     * 进入开始运动页面,验证设备编码
     */
    private void enterMainRun() {
        // Posts the token and the scanned device code; the error code in the reply chooses the
        // next step.
        HashMap<Object, Object> hmObj = new HashMap<>();
        hmObj.put("token", mToken);
        hmObj.put("deviceCode", mDeviceID);
        LoadDialog.show(this);
        String json = JsonUtils.newJson(hmObj);
        Logger.e(TAG, "RegisterActivity--->register--->:" + json);
        RequestFactory.getRequestManager().post(Constant.verifyDeviceCode, json, new TypeToken<VerifyBean>() {
        }.getType(), new OnRequestCallBack<VerifyBean>(this) {

            @Override
            public void success(VerifyBean verifyBean) {
                Logger.e(TAG, "MainMapActivity--->onSuccess--->:" + verifyBean.toString());
                LoadDialog.dismiss(MainMapActivity.this);
                String result = verifyBean.getData().getErrorCode();
                // Stored before the switch, so it is set whatever the error code.
                mSiteName = verifyBean.getData().getSiteName();
                // Codes 3 to 7 show the server's description; any code outside 0 to 7 does
                // nothing.
                switch (result) {
                    case "0"://验证码有效（无欠费与押金）
                        toPureRunActivity();
                        break;
                    case "1"://未缴纳押金
                        new AlertDialog.Builder(MainMapActivity.this).setTitle("未缴纳押金")
                                .setMessage("需支付" + verifyBean.getData().getDeposit() + "元押金")
                                .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Alipay alipay = new Alipay(MainMapActivity.this);
                                // On payment success the run page opens at once, without verifying
                                // the device code again.
                                alipay.startPay("2001", "1", "1", Constant.payUrl, new Alipay.IPayResult() {
                                    @Override
                                    public void onSuccess(RefundBean mRefundBean) {
                                        Toast.makeText(MainMapActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                        toPureRunActivity();
                                    }

                                    @Override
                                    public void onFail() {
                                        Toast.makeText(MainMapActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }).setNegativeButton("取消", null).show();
                        break;
                    case "2"://账户欠费
                        new AlertDialog.Builder(MainMapActivity.this).setTitle("账户欠费")
                                .setMessage("尊敬的客户,您的账户可用余额不足,为了保证您正常使用,请及时前往充值")
                                .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The top-up result returns through onActivityResult under
                                // REQUEST_CODE_TO_BUY_ACTIVITY.
                                toPayActivity();
                            }
                        }).setNegativeButton("取消", null).show();
                        break;
                    case "3":
                        Toast.makeText(MainMapActivity.this, verifyBean.getData().getErrorDesc(), Toast.LENGTH_SHORT).show();
                        break;
                    case "4":
                        Toast.makeText(MainMapActivity.this, verifyBean.getData().getErrorDesc(), Toast.LENGTH_SHORT).show();
                        break;
                    case "5":
                        Toast.makeText(MainMapActivity.this, verifyBean.getData().getErrorDesc(), Toast.LENGTH_SHORT).show();
                        break;
                    case "6":
                        Toast.makeText(MainMapActivity.this, verifyBean.getData().getErrorDesc(), Toast.LENGTH_SHORT).show();
                        break;
                    case "7":
                        Toast.makeText(MainMapActivity.this, verifyBean.getData().getErrorDesc(), Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        });
    }

    /**
     * 跳转到充值提示界面
     */
    private void toPayActivity() {
        Intent toPayIntent = new Intent(this, BuyActivity.class);
        // Tells BuyActivity which screen opened it.
        toPayIntent.putExtra("enterFlag", "MainMapActivity");
        startActivityForResult(toPayIntent, REQUEST_CODE_TO_BUY_ACTIVITY);
    }

    /**
     * 跳转到开始运动页面
     */
    private void toPureRunActivity() {
        // Reads mSiteName and mDeviceID at call time, so callers must set them first; either can
        // still be null if no check has filled it.
        Intent pureRunIntent = new Intent(this, PureRunActivity.class);
        pureRunIntent.putExtra("name", mSiteName);
        pureRunIntent.putExtra("deviceid", mDeviceID);
        startActivity(pureRunIntent);
    }

    @Override
    public void onMapLoaded() {
        Logger.e(TAG, "MainMapActivity--->onMapLoaded--->:");
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        // Any route already drawn is removed before the new result is handled, even when the new
        // search failed.
        if (mIsInWalk) {
            mWalkRouteOverlay.removeFromMap();
            mWalkRouteOverlay.zoomToSpan();
            mIsInWalk = false;
        }
        // Only result code 1000 with at least one path draws a route; other codes draw nothing.
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mWalkRouteResult = result;
                    // Only the first path returned is drawn.
                    final WalkPath mWalkPath = mWalkRouteResult.getPaths().get(0);
                    mWalkRouteOverlay = new WalkRouteOverlay(
                            this, aMap, mWalkPath,
                            mWalkRouteResult.getStartPos(),
                            mWalkRouteResult.getTargetPos());
                    // Hides the step node icons along the path.
                    mWalkRouteOverlay.setNodeIconVisibility(false);
                    mWalkRouteOverlay.addToMap();
                    // Zooms so the whole route fits on screen.
                    mWalkRouteOverlay.zoomToSpan();
                    mIsInWalk = true;
                } else if (result != null && result.getPaths() == null) {

                }
            }
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping the map outside a marker closes the site panel.
        kang_main_map_tou.setVisibility(View.GONE);
    }

    /*---------------------更新------------------*/

    private UpdateAppDataRepo.ApkInstallReceiver mApkInstallreceiver;
    /**
     * Both update receivers and the repository are created in initData and released in onDestroy.
     */
    private UpdateAppDataRepo.ApkInstalledReceiver mInstalledReceiver;

    private UpdateAppDataRepo mRepo;

}
