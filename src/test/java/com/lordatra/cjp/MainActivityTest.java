/*
 * Builds MainActivity directly with Robolectric. It lays out the list large enough to bind every
 * row and checks 15 rows numbered 1 to 15 with distances that never decrease. It then taps the
 * person and start buttons and checks which activity each asks for and the toast.
 */
package com.lordatra.cjp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lordatra.cjp.activity.PersonalCenterActivity;
import com.lordatra.cjp.activity.PureRunActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J15: the old home, started explicitly (no screen opens it). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsSampleRowsByDistanceAndOpensScreens() throws Exception {
        // Makes sure the server and the message broker answer before the activity starts.
        Device.servers();
        // Re-enables ButterKnife clicks and closes any dialog a previous test left.
        Device.fresh();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("纯净跑", Device.text(activity, R.id.kang_title_title));
        RecyclerView list = activity.findViewById(R.id.kang_main_recyclerview);
        // A height of 20000 px lets all 15 rows lay out at once, instead of only those that fit a
        // screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        assertEquals(15, list.getChildCount());
        float last = 0;
        for (int i = 0; i < 15; i++) {
            View row = list.getChildAt(i);
            // Each row shows its 1-based position.
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.kang_main_item_number)).getText());
            float distance = Float.parseFloat(((TextView) row.findViewById(R.id.kang_main_item_distance)).getText().toString());
            // Distances must not decrease; starting from 0 also rejects a negative first distance.
            assertTrue(distance >= last);
            last = distance;
        }

        Device.click(activity, R.id.kang_main_person);
        // started fails unless the next activity asked for is of this class.
        Device.started(PersonalCenterActivity.class);
        Device.click(activity, R.id.kang_main_start);
        Device.started(PureRunActivity.class);
        assertEquals("kaimen", ShadowToast.getTextOfLatestToast());
        // Runs the activity to destruction so that nothing it registered carries into the next
        // test.
        controller.pause().stop().destroy();
    }
}
