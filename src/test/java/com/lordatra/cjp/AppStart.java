package com.lordatra.cjp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches WelcomeActivity as the launcher does, follows the screens the app opens
 * and prints the one reached and its texts. The host's part only; not a test of the suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Device.servers();
        Activity activity = null;
        for (Activity next = Device.launch(); next != null; next = Device.next()) {
            activity = next;
            Device.idle(2000);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : Device.texts(activity)) {
            System.out.println("  " + text);
        }
    }
}
