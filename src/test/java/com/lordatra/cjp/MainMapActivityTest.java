/*
 * Each test signs in a new user through open(), optionally places a GPS last-known location, and
 * prepares external storage, a downloads-provider package and a cleared download id. It then
 * launches the app from WelcomeActivity until MainMapActivity and its AMap are reached. The tests
 * then drive stadium markers and their panel, walk routes, the back key, a failed location fix, a
 * stadium answer with an error code and the update check. The version in the server's record is
 * raised through system properties, which @After clears. finishDownload and downloads() read the
 * download id that the app saved in SpCenter, so they only work after open.
 */
package com.lordatra.cjp;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.*;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.lordatra.cjp.activity.PersonalCenterActivity;
import com.lordatra.cjp.data.SpCenter;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J5 (the map home) and J14 (the update check), each from a new user's signed-in start. */
@RunWith(RobolectricTestRunner.class)
public class MainMapActivityTest {
    /**
     * Shared by the helpers that reach system services, the package manager and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * map and aMap are set by open() and used by the rest of a test.
     */
    private MainMapActivity map;
    private AMap aMap;

    @Before
    public void fresh() throws Exception {
        // Each test starts with clicks accepted again and no dialog left open.
        Device.fresh();
    }

    @After
    public void serverRecord() {
        // Clearing both properties returns the version record to the installed version 1000 for
        // the next test.
        System.clearProperty("purerun.androidVersionCode");
        System.clearProperty("purerun.androidMustUpdate");
    }

    @Test
    public void mapShowsEachLocatedStadiumAndItsPanel() throws Exception {
        open(true);
        // The first alert after launch is a notice that is closed through its cancel view.
        Dialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.login_dialog_cancel).performClick();
        assertFalse(notice.isShowing());
        // The location layer shows the fix that open(true) placed at 39.93.
        assertEquals(39.93, aMap.getMyLocation().getLatitude(), 1e-9);
        // four stadiums on the server: the one without a position (望京) gets no marker
        Device.waitFor(() -> aMap.getMarkers().size() == 3);
        // Expected title, address and state text for each marker, in marker order.
        String[][] shown = {{"朝阳公园跑步馆", "北京市朝阳区朝阳公园南路1号", "可使用"},
                {"团结湖健身中心", "北京市朝阳区团结湖路8号", "正在使用"}, {"三里屯运动站", "北京市朝阳区三里屯路19号", "正在维护"}};
        double[] latitudes = {39.9335, 39.929, 39.937};
        // Each state has its own icon: usable, in use, under maintenance.
        int[] icons = {R.mipmap.icon_run_enbale, R.mipmap.icon_run_running, R.mipmap.icon_run_modifing};
        View panel = map.findViewById(R.id.kang_main_map_tou);
        for (int i = 0; i < 3; i++) {
            Marker marker = aMap.getMarkers().get(i);
            assertEquals(latitudes[i], marker.getPosition().latitude, 1e-9);
            assertEquals(icons[i], marker.getIcon().getResourceId());
            // true means the click was handled and the panel was filled for this marker.
            assertTrue(aMap.performMarkerClick(marker));
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals(Arrays.asList(shown[i]), Arrays.asList(Device.text(map, R.id.touTitle),
                    Device.text(map, R.id.tou_messsage), Device.text(map, R.id.touState)));
        }
        // A tap on the map away from any marker hides the panel.
        aMap.performMapClick(new LatLng(39.9, 116.4));
        assertEquals(View.GONE, panel.getVisibility());
        // the server's record has the installed version code (1000): no update is offered
        Device.waitFor(() -> ShadowLog.getLogsForTag("UpdateAppDataRepo").stream().anyMatch(l -> l.msg.equals("服务器版本:1000")));
        // No AlertDialog means that no update was offered.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Device.click(map, R.id.kang_main_map_my);
        Device.started(PersonalCenterActivity.class);
    }

    @Test
    public void aUsableStadiumGetsAWalkRouteThatBackClears() throws Exception {
        open(true);
        routeToFirstStadium();
        // The toast appears as soon as the route is requested.
        assertEquals("正在计算最优路线", ShadowToast.getTextOfLatestToast());
        // The walk line runs from the user's fix to the first stadium's position.
        List<LatLng> line = aMap.getPolylines().get(0).getPoints();
        assertEquals(39.93, line.get(0).latitude, 1e-9);
        assertEquals(39.9335, line.get(1).latitude, 1e-9);
        // A route adds two markers to the three stadiums.
        assertEquals(5, aMap.getMarkers().size());
        // The camera is centred on the midpoint of the route: (39.93 + 39.9335) / 2 = 39.93175.
        assertEquals((39.93 + 39.9335) / 2, aMap.getCameraPosition().target.latitude, 1e-9);
        assertTrue(aMap.getCameraPosition().zoom > 12);
        // With a route shown, back only clears the route and its two markers.
        Device.back(map);
        assertEquals("清除路径", ShadowToast.getTextOfLatestToast());
        assertTrue(aMap.getPolylines().isEmpty());
        assertEquals(3, aMap.getMarkers().size());
        // the first back asks; a second within 2 s leaves the process, whose exit the guard turns into an error
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // All other permission checks pass, so only exit is blocked.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit(status) into an exception that carries the status.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // With no route left, the first back only prompts.
            Device.back(map);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            Device.back(map);
            // Reached only if the second back did not exit.
            fail("the second back stayed");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
    }

    @Test
    public void aRouteTooFarToWalkClearsTheOldOneAndDrawsNothing() throws Exception {
        open(true);
        routeToFirstStadium();
        // the device is in Shanghai at the next fix, one interval (5 s) later
        fix(31.23, 121.47);
        // Advancing the clock 5 s lets the location client deliver the new fix.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(31.23, aMap.getMyLocation().getLatitude(), 1e-9);
        aMap.performMarkerClick(aMap.getMarkers().get(0));
        // The route is asked for from Shanghai to the Beijing stadium.
        Device.click(map, R.id.touState);
        // The old route is gone and no new line is drawn.
        Device.waitFor(() -> aMap.getPolylines().isEmpty());
        assertEquals(3, aMap.getMarkers().size());
        Device.back(map);
        // With no route left, the first back goes straight to the exit prompt.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedFixGivesNoDotAndNoRouteOrigin() throws Exception {
        // No last-known location is placed, so the first fix fails.
        open(false);
        Device.waitFor(() -> aMap.getMarkers().size() == 3);
        assertNull(aMap.getMyLocation());
        // The failed fix is logged under AmapErr with error code 1.
        assertTrue(ShadowLog.getLogsForTag("AmapErr").get(0).msg.startsWith("定位失败,1: "));
        aMap.performMarkerClick(aMap.getMarkers().get(0));
        // Asking for a route without a fix only gives a toast.
        Device.tap(map, R.id.touState, "正在定位");
        fix(39.93, 116.47);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Once a fix is placed, the next interval shows the dot.
        assertEquals(39.93, aMap.getMyLocation().getLatitude(), 1e-9);
    }

    @Test
    public void aStadiumAnswerOtherThanZeroKeepsTheMap() throws Exception {
        // the stadium list comes from a server answering errorCode "1"
        HttpServer stadiums = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stadiums.createContext("/", ex -> {
            // A length of 0 sends the body chunked, with no declared length.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("{\"result\":\"1\",\"data\":{\"errorCode\":\"1\"}}".getBytes());
            ex.close();
        });
        stadiums.start();
        // The stadium URL is saved so the finally block can restore it even when open fails.
        String url = Constant.deviceUrl;
        Constant.deviceUrl = "http://127.0.0.1:" + stadiums.getAddress().getPort() + "/";
        try {
            open(true);
            // the loading dialog closes with the answer
            Device.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.getClass() == Dialog.class && d.isShowing()));
        } finally {
            Constant.deviceUrl = url;
            stadiums.stop(0);
        }
        // The error answer leaves no markers, and the activity stays open.
        assertTrue(aMap.getMarkers().isEmpty());
        assertFalse(map.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // 1001 is newer than the installed 1000, so an update is offered.
        System.setProperty("purerun.androidVersionCode", "1001");
        open(true);
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(Device.texts(map).containsAll(Arrays.asList("发现新版本", "修复已知问题", "立即更新")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The download finishes as version 1001 with the same signer, so it is installed.
        File apk = finishDownload(1001);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is handed over through the file provider as a content Uri rather than a file
        // path.
        assertEquals("content://com.lordatra.purerun.fileprovider/download/purerun.apk", install.getDataString());
        // asked again while the finished apk is there: it is installed, not downloaded again
        Device.launch();
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // This time the install intent comes straight away, with no second download.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // once a package is installed the saved apk is removed
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.lordatra.purerun")));
        ShadowLooper.idleMainLooper();
        assertFalse(apk.exists());
    }

    @Test
    public void aMustUpdateDownloadsAtOnceAndAnApkNoNewerIsNotInstalled() throws Exception {
        System.setProperty("purerun.androidVersionCode", "1001");
        // A must-update enqueues the download at once, without asking.
        System.setProperty("purerun.androidMustUpdate", "1");
        open(true);
        Device.waitFor(() -> downloads().getRequestCount() == 1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // 1000 is not newer than the installed version, so the app reports a failure and does not
        // install.
        finishDownload(1000);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // the user removes it from the downloads list: the next start downloads it again
        ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).remove(SpCenter.getSingleton(app).getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        Device.launch();
        // The next launch finds no download and enqueues one again.
        Device.waitFor(() -> downloads().getRequestCount() == 1);
    }

    /** A new user signs in (the server's endpoints, the token stored as LoginActivity does); the app starts. */
    private void open(boolean located) throws Exception {
        // The stored token lets WelcomeActivity go past sign-in to the map.
        Device.signIn(Device.phone());
        if (located) {
            // The fix is in Beijing, near the stadiums.
            fix(39.93, 116.47);
        }
        // the device: an SD card, the downloads provider, no earlier download of the app
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo downloads = new PackageInfo();
        // Installs a package under the downloads provider's name so the app finds it present.
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        // -1 marks that no earlier download exists.
        SpCenter.getSingleton(app).putLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // The cast fails if the launch ends on any screen other than the map.
        map = (MainMapActivity) Device.launch();
        aMap = ((MapView) map.findViewById(R.id.kang_main_map_map)).getMap();
    }

    private void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The shadow LocationManager hands this location out as the last known GPS position on the
        // next fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private void routeToFirstStadium() throws Exception {
        // Waits for the three located stadiums, then asks for a route to the first one from its
        // panel.
        Device.waitFor(() -> aMap.getMarkers().size() == 3);
        aMap.performMarkerClick(aMap.getMarkers().get(0));
        Device.click(map, R.id.touState);
        // The panel closes as soon as the route is asked for, before any answer arrives.
        assertEquals(View.GONE, map.findViewById(R.id.kang_main_map_tou).getVisibility());
        Device.waitFor(() -> aMap.getPolylines().size() == 1);
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The enqueued download of the server's apk finishes: this app, same signer, that version code. */
    private File finishDownload(int versionCode) throws Exception {
        // The id the app saved when it enqueued the download, or -1 if it saved none.
        long id = SpCenter.getSingleton(app).getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager.Request request = downloads().getRequest(id);
        // The download must point at the apk the server's record names.
        assertEquals("http://127.0.0.1:18080/pureRun/app/purerun.apk", shadowOf(request).getUri().toString());
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        // The app can only check the destination file if it exists, so an empty one is created.
        assertTrue(apk.createNewFile());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Signature[] signer = {new Signature("0102")};
        // The installed app and the archive get the same signature, so the signer check passes and
        // only the version code decides.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signer;
        PackageInfo built = new PackageInfo();
        built.packageName = app.getPackageName();
        built.versionCode = versionCode;
        built.signatures = signer;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), built);
        // The completion broadcast carries the same id, so the app's receiver treats it as its own
        // download.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the receiver, which either starts the install or shows the failure toast.
        ShadowLooper.idleMainLooper();
        return apk;
    }
}
