package com.lordatra.cjp;

import android.app.Activity;
import android.content.Intent;

import com.lordatra.cjp.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The README's start command: launches WelcomeActivity as the launcher does, follows the screens the app opens
 * and prints the one reached and its texts. The host's part only; not a test of the suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Device.servers();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (Activity next = Device.next(); next != null; next = Device.next()) {
            activity = next;
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : Device.texts(activity)) {
            System.out.println("  " + text);
        }
    }
}
