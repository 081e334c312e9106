/*
 * Drives the scan-to-run flow under Robolectric. Each test signs in a fresh user through the
 * server, scans a device code on the map and checks the run screen that opens. The run tests
 * connect their own MQTT client to the local broker, and that client acts as the treadmill: it
 * collects the screen's heartbeats from pureRun_toServer and publishes session messages on the
 * device code as topic. The fields token, treadmill and screen are filled by signIn and startRun
 * and read by settle, which stops any session on DEVICE so the next test finds it free.
 */
package com.lordatra.cjp;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.lordatra.cjp.activity.PureRunActivity;
import com.lordatra.cjp.data.net.okhttp.Constant;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** J6 resume, J7 scan to start, J8 the running session over MQTT (mosquitto on 127.0.0.1:1883). */
@RunWith(RobolectricTestRunner.class)
public class ScanRunTest {
    /**
     * The free treadmill the tests scan; it is also the MQTT topic that use publishes on and the
     * code that settle stops.
     */
    private static final String DEVICE = "PR1002";
    /**
     * The site name expected both in the run intent's name extra and in the run screen's name view
     * for DEVICE.
     */
    private static final String SITE = "朝阳公园跑步馆";

    /**
     * Set by signIn; it stays null only if a test fails before signing in, and then settle skips
     * the stop calls.
     */
    private String token;
    /**
     * Created only in startRun, so tests that never open a run screen leave it null and settle
     * skips the disconnect.
     */
    private MqttClient treadmill;
    /**
     * Kept from startRun so that assertLeft can take the same screen through pause, stop and
     * destroy.
     */
    private ActivityController<PureRunActivity> screen;
    /**
     * A concurrent set, because the Paho callback thread adds payloads while the test thread polls
     * the set in waitFor.
     */
    private final Set<String> heartbeats = ConcurrentHashMap.newKeySet();

    @Before
    public void fresh() throws Exception {
        Device.fresh();
    }

    @After
    public void settle() throws Exception {
        if (treadmill != null) {
            treadmill.disconnect();
        }
        // Both stop calls end any session left on DEVICE, so the next test's scan is not refused
        // because the device is in use.
        if (token != null) {
            Device.post(Constant.stopMoney, "token", token, "deviceCode", DEVICE);
            Device.post(Constant.stopEquipment, "token", token, "deviceCode", DEVICE);
        }
    }

    @Test
    public void scanOfFreeDeviceOpensRunScreen() throws Exception {
        MainMapActivity map = signIn();
        Device.scan(map, DEVICE);
        // The intent that started the run screen carries the site under name and the device code
        // under deviceid.
        Intent run = Device.started(PureRunActivity.class);
        assertEquals(SITE, run.getStringExtra("name"));
        assertEquals(DEVICE, run.getStringExtra("deviceid"));
    }

    @Test
    public void mapGoesToRunScreenOnlyWhileSessionRuns() throws Exception {
        MainMapActivity map = signIn();
        // With no session running, the map must start nothing even after a second of idling.
        Device.idle(1000);
        assertNull("no session, no run screen", shadowOf(getApplication()).getNextStartedActivity());
        Device.scan(map, DEVICE);
        Device.started(PureRunActivity.class);
        // A second map built while the session runs must pass straight on to the run screen with
        // the same extras.
        Robolectric.buildActivity(MainMapActivity.class).setup();
        Intent run = Device.started(PureRunActivity.class);
        assertEquals(SITE, run.getStringExtra("name"));
        assertEquals(DEVICE, run.getStringExtra("deviceid"));
    }

    @Test
    public void verifyRefusalsAndCancelledScanShowTexts() throws Exception {
        MainMapActivity map = signIn();
        // Each refused code is paired with the toast the app must show for it, and all of them are
        // scanned in turn on the same map.
        String[][] codes = {{"PR9999", "设备不存在"}, {"PR2001", "设备使用中"}, {"PR3001", "设备维护中"}, {"PR3002", "设备离线"}};
        for (String[] code : codes) {
            Device.scan(map, code[0]);
            Device.waitForToast(code[1]);
        }
        // A null scan result, as from a cancelled scan, gives the failure toast with no wait, so
        // the latest toast is read directly.
        Device.scan(map, null);
        assertEquals("扫描失败", ShadowToast.getTextOfLatestToast());
        Device.scan(map, DEVICE);
        Device.started(PureRunActivity.class);
        // Once the user holds DEVICE, scanning another busy device is refused with a toast that
        // names DEVICE.
        Device.scan(map, "PR2001");
        Device.waitForToast("您正在使用设备" + DEVICE);
    }

    @Test
    public void runScreenShowsTreadmillFiguresAndSettles() throws Exception {
        PureRunActivity run = startRun();
        assertEquals(SITE, Device.text(run, R.id.kang_pure_run_name));
        // A run_duration of 65 seconds is shown as 00:01:05, that is 1 minute and 5 seconds, and
        // the blance value goes to the money view unchanged.
        use("{\"data_type\":\"use\",\"msg\":{\"run_duration\":\"65\",\"distance\":\"0.15\",\"blance\":\"12.30\"}}");
        Device.waitFor(() -> "0.15".equals(Device.text(run, R.id.kang_pure_run_total_distance)));
        assertEquals("12.30", Device.text(run, R.id.kang_pure_run_total_money));
        assertEquals("00:01:05", Device.text(run, R.id.kang_pure_run_total_time));
        // Neither a payload that is not JSON nor an empty distance changes the shown distance or
        // money. The wait on 00:01:10 proves the later message was handled after the bad one.
        use("not json");
        use("{\"data_type\":\"use\",\"msg\":{\"run_duration\":\"70\",\"distance\":\"\"}}");
        Device.waitFor(() -> "00:01:10".equals(Device.text(run, R.id.kang_pure_run_total_time)));
        assertEquals("0.15", Device.text(run, R.id.kang_pure_run_total_distance));
        assertEquals("12.30", Device.text(run, R.id.kang_pure_run_total_money));
        use("{\"data_type\":\"use\",\"msg\":{\"distance\":\"0.20\"}}"); // no duration: the clock runs on
        Device.waitFor(() -> "0.20".equals(Device.text(run, R.id.kang_pure_run_total_distance)));
        assertEquals("00:01:10", Device.text(run, R.id.kang_pure_run_total_time));

        Device.click(run, R.id.kang_pure_run_stop);
        Device.waitFor(() -> Device.texts(run).stream().anyMatch(t -> t.startsWith("此次消费")));
        String balance = JsonParser.parseString(Device.post(Constant.getPersonInfoUrl, "token", token)).getAsJsonObject()
                .getAsJsonObject("data").get("balance").getAsString();
        // The cost is the 10.00 set in signIn minus the balance the server reports after settling.
        // For example, a balance of 9.80 gives 0.20, and BigDecimal keeps the two decimals that
        // the dialog prints.
        String cost = new BigDecimal("10.00").subtract(new BigDecimal(balance)).toPlainString();
        assertTrue(Device.texts(run).contains("此次消费: " + cost + "元"));
        // Confirming the settlement dialog finishes the screen, and assertLeft then checks that
        // the distance stays at its last value, 0.20.
        Device.clickDialog(R.id.kang_modify_confirm);
        assertTrue(run.isFinishing());
        assertLeft(run, "0.20");
    }

    @Test
    public void backAsksWhileRunningAndStopMessageEndsScreen() throws Exception {
        PureRunActivity run = startRun();
        // While a session runs, back asks before leaving, and cancel keeps the screen open.
        Device.back(run);
        assertTrue(Device.texts(run).contains("是否退出运动?"));
        Device.clickDialog(R.id.kang_modify_cancel);
        assertFalse(run.isFinishing());
        // A stop message from the treadmill ends the session on the screen. Cancel in that dialog
        // also finishes the screen, and the distance was never moved from 0.00.
        use("{\"data_type\":\"stop\"}");
        Device.waitForText(run, "运动已结束");
        Device.clickDialog(R.id.kang_modify_cancel);
        assertTrue(run.isFinishing());
        assertLeft(run, "0.00");
    }

    @Test
    public void stopOfSettledSessionOrExpiredTokenShowsToast() throws Exception {
        PureRunActivity run = startRun();
        // The session is settled through the server, not the screen. Its stop button then gets the
        // no-running-device toast, and after sign-out it gets the expired-user toast.
        Device.post(Constant.stopMoney, "token", token, "deviceCode", DEVICE);
        Device.post(Constant.stopEquipment, "token", token, "deviceCode", DEVICE);
        Device.tap(run, R.id.kang_pure_run_stop, "设备没有运行中");
        Device.post(Constant.loginoutUrl, "token", token);
        Device.tap(run, R.id.kang_pure_run_stop, "用户信息失效,请重新登陆");
        Device.back(run);
        assertTrue("no session: back leaves at once", run.isFinishing());
    }

    /** A fresh user, signed in through the server, deposit paid and 10.00 left (set behind billing); the map. */
    private MainMapActivity signIn() throws Exception {
        String phone = Device.phone();
        token = Device.signIn(phone);
        // 10.00 is the balance from which the cost in runScreenShowsTreadmillFiguresAndSettles is
        // worked out.
        Device.servers().setMoney(phone, "99", "10.00");
        return Robolectric.buildActivity(MainMapActivity.class).setup().get();
    }

    /** Scans the device and opens the run screen, which is connected once its first heartbeat shows. */
    private PureRunActivity startRun() throws Exception {
        // A client id from nanoTime keeps each run's connection distinct. An MQTT broker drops an
        // older connection that has the same id.
        treadmill = new MqttClient("tcp://127.0.0.1:1883", "test-" + System.nanoTime(), new MemoryPersistence());
        treadmill.connect();
        // Subscribing before the screen opens means its first heartbeat cannot be missed.
        treadmill.subscribe("pureRun_toServer", (topic, message) -> heartbeats.add(new String(message.getPayload())));
        Device.scan(signIn(), DEVICE);
        // The screen is built from the intent the scan started, so it gets the same name and
        // deviceid extras.
        screen = Robolectric.buildActivity(PureRunActivity.class, Device.started(PureRunActivity.class)).setup();
        PureRunActivity run = screen.get();
        // A heartbeat equal to the token shows the screen's client is connected before any message
        // is published to it.
        Device.waitFor(() -> heartbeats.contains(token));
        return run;
    }

    /** The finished screen is destroyed, as the system does: its client has left the broker, whose messages change nothing. */
    private void assertLeft(PureRunActivity run, String distance) throws Exception {
        // The idles give the disconnect and the late message time to reach the broker. A shown
        // 9.99 would mean the destroyed screen still listens.
        screen.pause().stop().destroy();
        Device.idle(300);
        use("{\"data_type\":\"use\",\"msg\":{\"run_duration\":\"80\",\"distance\":\"9.99\"}}");
        Device.idle(500);
        assertEquals(distance, Device.text(run, R.id.kang_pure_run_total_distance));
    }

    private void use(String message) throws Exception {
        // QoS 0 and not retained, so a message sent while no screen is subscribed is lost and not
        // kept for later.
        treadmill.publish(DEVICE, message.getBytes(), 0, false);
    }
}
