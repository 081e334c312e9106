package com.lordatra.cjp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lordatra.cjp.activity.WelcomeActivity;
import com.lordatra.cjp.data.net.IRequestCallBack;
import com.lordatra.cjp.data.net.RequestFactory;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.server.PureRunServer;
import com.lordatra.cjp.utils.JsonUtils;
import com.lordatra.cjp.utils.MD5Util;
import com.lordatra.cjp.utils.SpUtils;
import com.lordatra.cjp.widget.DialogToast;

import butterknife.internal.DebouncingOnClickListener;
import cn.bingoogolapple.qrcode.zbar.CaptureScanActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the servers the app talks to (the server stand-in and mosquitto, started where they are not
 * running), new users signed in through them, and the device's and the user's part in driving the screens.
 */
public final class Device {
    private static final String PASSWORD = MD5Util.MD5("run123");

    /** The server stand-in started in this process, or null where one already runs outside it. */
    public static PureRunServer servers() throws Exception {
        PureRunServer server = null;
        try {
            server = PureRunServer.start(Integer.parseInt(System.getProperty("cjp.server", ":18080").split(":")[1]));
        } catch (java.net.BindException e) {
            // the README's server, or another, already answers on that port
        }
        if (!listening(1883)) {
            new ProcessBuilder("mosquitto", "-d", "-p", "1883").inheritIO().start().waitFor();
            for (int i = 0; i < 100 && !listening(1883); i++) {
                Thread.sleep(50);
            }
        }
        return server;
    }

    /**
     * What a device's main looper does between two uses of the app, which Robolectric's reset drops: ButterKnife
     * takes clicks again, and a DialogToast dialog an earlier screen left open goes.
     */
    public static void fresh() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Field field = DialogToast.class.getDeclaredField("dialog");
        field.setAccessible(true);
        Dialog left = (Dialog) field.get(null);
        if (left != null && left.isShowing()) {
            left.dismiss();
        }
    }

    static boolean listening(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A fresh phone number (1[3-8]x and 8 digits), so that tests share no user. */
    public static String phone() {
        Random r = new Random();
        return String.format("1%d%d%08d", 3 + r.nextInt(6), r.nextInt(10), r.nextInt(100000000));
    }

    /** Registers the phone through the server's endpoints, with the code the server sent it. */
    public static void register(String phone) throws Exception {
        PureRunServer server = servers();
        post(Constant.verigicationUrl, "phone", phone, "sourceType", "1");
        post(Constant.registerUrl, "phone", phone, "verification", server.lastCode(phone), "password", PASSWORD);
    }

    /** Registers the phone and signs in: the token of the server's answer is stored as TOKEN, as a sign-in does. */
    public static String signIn(String phone) throws Exception {
        register(phone);
        String token = JsonParser.parseString(post(Constant.loginUrl, "phone", phone, "password", PASSWORD))
                .getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        SpUtils.putString(RuntimeEnvironment.getApplication(), SpUtils.Config, "TOKEN", token);
        return token;
    }

    /** Posts the fields (name, value, ...) through the app's request manager, as the screens do; the answer's text. */
    public static String post(String url, String... fields) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1]);
        }
        String[] answer = new String[1];
        RequestFactory.getRequestManager().post(url, JsonUtils.newJson(map), new IRequestCallBack<String>() {
            @Override
            public void onSuccess(String text) {
                answer[0] = text;
            }

            @Override
            public void onFailure(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Runs the main looper, where network answers arrive, until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper for that long, giving answers that may come time to arrive. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Waits for the toast shown last to have that text. */
    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the text to show on the activity or on the dialog shown last. */
    public static void waitForText(Activity activity, String text) throws InterruptedException {
        waitFor(() -> texts(activity).contains(text));
    }

    /** Taps the view as a user would, the toasts so far cleared, then runs the main looper (so clicks count again). */
    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Taps that view of the dialog shown last, as {@link #click(Activity, int)} does. */
    public static void clickDialog(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    private static void click(View view) {
        ShadowToast.reset();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view and waits for the toast. */
    public static void tap(Activity activity, int id, String toast) throws InterruptedException {
        click(activity, id);
        waitForToast(toast);
    }

    /** Taps the view; the screen that it asked for, started (null if none). */
    public static Activity open(Activity activity, int id) throws Exception {
        click(activity, id);
        return next();
    }

    /** Presses the back key on the activity. */
    public static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the screen to finish and hands its result to the one that started it. */
    public static void returnTo(Activity from, Activity to) throws InterruptedException {
        waitFor(from::isFinishing);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The user taps start on the map and the camera reads the code (null: nothing read). */
    public static void scan(MainMapActivity map, String code) {
        click(map, R.id.kang_main_map_start);
        Intent asked = shadowOf(map).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent camera = new Intent(asked);
        if (code != null) {
            camera.putExtra("SCAN_RESULT", code);
        }
        Activity scanner = Robolectric.buildActivity(CaptureScanActivity.class, camera).setup().get();
        shadowOf(map).receiveResult(asked, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** Waits for the app to ask for an activity, which must be of that type; the intent. */
    public static Intent started(Class<? extends Activity> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The text of the TextView. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Launches WelcomeActivity as the launcher does; the screen it opens after its second, started. */
    public static Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return next();
    }

    /** Starts the activity that the app asked for last, as the system would; null if none was asked for. */
    @SuppressWarnings("unchecked")
    public static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts that show on the activity and on the dialog shown last. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                texts.add(text.getText().toString());
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                texts.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
