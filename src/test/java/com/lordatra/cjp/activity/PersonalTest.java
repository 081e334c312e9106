/*
 * Tests the personal center, editing my info, the head picture and the paged run records under
 * Robolectric, each from a user signed in through the server by signIn. Sessions are made directly
 * through the HTTP calls in run rather than through screens, and the picked picture is written to
 * disk by picture. Two tests hold the lock on the server object so that it answers nothing; this
 * lets a screen's cached or emptied state be checked before the reply lands. edit and glided reach
 * into the latest dialog and into the image Glide put into a head view.
 */
package com.lordatra.cjp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.lordatra.cjp.Device;
import com.lordatra.cjp.MainMapActivity;
import com.lordatra.cjp.R;
import com.lordatra.cjp.data.MyInfoViewDataRepo;
import com.lordatra.cjp.data.SpCenter;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.server.PureRunServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J9 personal center, J10 my info and its head picture, J13 run records, from a signed-in start. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    /**
     * Set in signIn before every test, together with phone and token.
     */
    private PureRunServer server;
    private String phone;
    private String token;

    @Before
    public void signIn() throws Exception {
        server = Device.servers();
        Device.fresh();
        phone = Device.phone();
        token = Device.signIn(phone);
    }

    /** Runs on the treadmill PR1002 as the app starts (verifyDeviceCode) and stops (stopMoney, stopEquipment) them. */
    private void run(int times, long millis) throws Exception {
        // Sets a balance of 100 before the sessions. Each session lasts about millis, the gap
        // between start and stop; 3100 gives the 3 or 4 s row checked later.
        server.setMoney(phone, "99", "100");
        for (int i = 0; i < times; i++) {
            Device.post(Constant.verifyDeviceCode, "token", token, "deviceCode", "PR1002");
            Thread.sleep(millis);
            Device.post(Constant.stopMoney, "token", token, "deviceCode", "PR1002");
            Device.post(Constant.stopEquipment, "token", token, "deviceCode", "PR1002");
        }
    }

    /** A 400 x 600 green picture in the app's files. */
    private static File picture() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        Bitmap b = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        // Opaque pure green. PNG is lossless, so the pixel check in
        // pickedPictureIsCroppedAndShownAsHead sees the same green.
        b.eraseColor(0xFF00FF00);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The picture Glide put into the head view (after the placeholder's cross-fade), or null. */
    private static Bitmap glided(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // Layer 1 of a TransitionDrawable is the loaded picture shown over the placeholder, and
        // getCurrent unwraps a state drawable.
        d = d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d;
        d = d == null ? null : d.getCurrent();
        // Anything else, such as a placeholder, gives null, so waitFor keeps polling.
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
    }

    private static AlertDialog edit(Activity info, int row, String value) {
        // The row opens an AlertDialog. With a value, it is typed into the name field and
        // confirmed; with null, the dialog is returned open so the sex radio buttons can be used.
        Device.click(info, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (value != null) {
            ((EditText) dialog.findViewById(R.id.kang_modify_name)).setText(value);
            dialog.findViewById(R.id.kang_modify_confirm).performClick();
        }
        return dialog;
    }

    @Test
    public void personalCenterShowsCacheThenServerAndOpensRows() throws Exception {
        server.setMoney(phone, "99", "12.50");
        // Clearing SpCenter's static singleton makes the map's call create it, so the assertion
        // below sees which context was kept.
        Field singleton = SpCenter.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null); // the map is the first to ask for it, with itself
        Activity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        SpCenter sp = SpCenter.getSingleton(RuntimeEnvironment.getApplication());
        Field held = SpCenter.class.getDeclaredField("mContext");
        held.setAccessible(true);
        assertFalse("no screen kept for the process", held.get(sp) instanceof Activity);
        // These cached values are written before the center opens, and while the server is held
        // the center must show them: the balance with 元 and the head from the cached file path.
        sp.putString("user_person_name", "cached");
        sp.putString("user_person_balance", "1.00");
        sp.putString("user_person_image_url", picture().getPath());
        Device.click(map, R.id.kang_main_map_my);
        Activity center;
        synchronized (server) { // the server answers nothing meanwhile
            center = Device.next();
            assertEquals("cached", Device.text(center, R.id.kang_personal_name));
            assertEquals("1.00元", Device.text(center, R.id.kang_personal_money));
            Device.waitFor(() -> glided(center, R.id.kang_personal_head) != null);
            Bitmap round = glided(center, R.id.kang_personal_head); // the circle's square, not the picture's 2:3
            assertEquals(round.getWidth(), round.getHeight());
        }
        // Once the server is released, its reply replaces the cache: the name becomes the phone
        // and the balance 12.50, and the name is written back to SpCenter.
        Device.waitFor(() -> Device.text(center, R.id.kang_personal_name).equals(phone));
        assertEquals("12.50元", Device.text(center, R.id.kang_personal_money));
        assertEquals(phone, sp.getString("user_person_name"));
        // Each row opens its screen: money, my info and records.
        Device.click(center, R.id.kang_personal_my_money);
        Device.started(MyMoneyActivity.class);
        Device.click(center, R.id.kang_personal_myinfo);
        Device.started(MyInfoActivity.class);
        Device.click(center, R.id.kang_personal_record);
        Device.started(ExerciseRecordActivity.class);
    }

    @Test
    public void myInfoShowsAndSavesEachEdit() throws Exception {
        Activity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // A new user's name is the phone number until it is edited.
        Device.waitFor(() -> Device.text(info, R.id.kang_info_name).equals(phone));
        assertEquals("女", Device.text(info, R.id.kang_info_sex)); // a new user's sex is "": not "1"
        edit(info, R.id.kang_info_name_ll, "Runner");
        Device.waitFor(() -> Device.text(info, R.id.kang_info_name).equals("Runner"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        edit(info, R.id.kang_info_height_ll, "180");
        // Height and weight are shown with cm and kg after the saved numbers.
        Device.waitFor(() -> Device.text(info, R.id.kang_info_height).equals("180cm"));
        edit(info, R.id.kang_info_weight_ll, "65");
        Device.waitFor(() -> Device.text(info, R.id.kang_info_weight).equals("65kg"));
        edit(info, R.id.kang_info_sex_ll, null).findViewById(R.id.kang_modify_confirm).performClick(); // "女" as shown
        Device.waitForToast("修改成功");
        // Confirming the unchanged selection still saves sex as 2 on the server.
        assertTrue(Device.post(Constant.getPersonInfoUrl, "token", token).contains("\"sex\":\"2\""));
        AlertDialog sex = edit(info, R.id.kang_info_sex_ll, null);
        sex.findViewById(R.id.kang_modify_man).performClick();
        sex.findViewById(R.id.kang_modify_confirm).performClick();
        Device.waitFor(() -> Device.text(info, R.id.kang_info_sex).equals("男"));
        // A name of only a space is refused with a toast, and the server keeps Runner.
        edit(info, R.id.kang_info_name_ll, " ");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        // All four saved fields reach the server, with sex 1 for 男.
        assertTrue(Device.post(Constant.getPersonInfoUrl, "token", token)
                .contains("\"username\":\"Runner\",\"sex\":\"1\",\"height\":\"180\",\"weight\":\"65\""));
    }

    @Test
    public void sexMapsBothWaysAndAnUnknownKeyChangesNothing() throws Exception {
        // Setting sex 1 on the server first shows the mapping from 1 to 男 on screen and in the
        // cached user_sex.
        Device.post(Constant.upPersonInfoUrl, "token", token, "sex", "1");
        Activity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        Device.waitFor(() -> Device.text(info, R.id.kang_info_name).equals(phone)
                && Device.text(info, R.id.kang_info_sex).equals("男"));
        assertEquals("男", SpCenter.getSingleton(info).getString("user_sex"));
        AlertDialog sex = edit(info, R.id.kang_info_sex_ll, null);
        // The dialog opens with the current sex checked, and picking the other button saves 2.
        assertTrue(((android.widget.RadioButton) sex.findViewById(R.id.kang_modify_man)).isChecked());
        sex.findViewById(R.id.kang_modify_woman).performClick();
        sex.findViewById(R.id.kang_modify_confirm).performClick();
        Device.waitFor(() -> Device.text(info, R.id.kang_info_sex).equals("女"));
        assertTrue(Device.post(Constant.getPersonInfoUrl, "token", token).contains("\"sex\":\"2\""));

        ShadowToast.reset();
        // goModify with the key nick still gets the success toast but leaves every field and the
        // cached name as before. The empty height and weight show bare units.
        new MyInfoViewDataRepo((MyInfoActivity) info, token).goModify("nick", "X");
        Device.waitForToast("修改成功");
        assertEquals(phone + " 女 cm kg", Device.text(info, R.id.kang_info_name) + " " + Device.text(info, R.id.kang_info_sex)
                + " " + Device.text(info, R.id.kang_info_height) + " " + Device.text(info, R.id.kang_info_weight));
        assertEquals(phone, SpCenter.getSingleton(info).getString("user_name"));
    }

    @Test
    public void pickedPictureIsCroppedAndShownAsHead() throws Exception {
        // The center is opened first so that it can pick up the new head after the change.
        Activity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        Activity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        Device.waitFor(() -> Device.text(info, R.id.kang_info_name).equals(phone));
        Device.click(info, R.id.kang_info_head);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
        // The 400 x 600 picture comes back cropped to a 300 x 300 square, and its centre pixel
        // stays green within rounding.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.kang_info_head)).getDrawable()).getBitmap();
        assertEquals("300x300", shown.getWidth() + "x" + shown.getHeight());
        assertTrue(Color.green(shown.getPixel(150, 150)) > 240 && Color.red(shown.getPixel(150, 150)) < 16);
        // The center opened earlier also shows the new head.
        Device.waitFor(() -> glided(center, R.id.kang_personal_head) != null);
    }

    @Test
    public void recordsSayNoDataThenPageByTenRefreshAndLoadMore() throws Exception {
        Activity none = Robolectric.buildActivity(ExerciseRecordActivity.class).setup().get();
        Device.waitForToast("无数据");
        // With no records, a toast and an empty adapter.
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.kang_exercise_recyclerview)).getAdapter().getItemCount());
        // 14 immediate sessions plus the timed one make 15 records, so page 1 holds 10 and the
        // newest is the 3-second one.
        run(14, 0);
        run(1, 3100); // the newest: 3 s at 8 km/h (0.01 km), one minute's rate
        Activity records = Robolectric.buildActivity(ExerciseRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.kang_exercise_recyclerview);
        Device.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Two-digit day of the month, matching the row's first text for a record made today.
        String today = new SimpleDateFormat("dd").format(new Date());
        assertTrue(firstRow(records), firstRow(records).matches(today + " \\d\\d:\\d\\d 0.01 距离\\(km\\) 00:00:0[34] 时长 0.20 消费\\(元\\)"));

        run(1, 0);
        // One more immediate session becomes the newest, 00:00:00, and it shows only after the
        // pull below.
        long t = SystemClock.uptimeMillis();
        synchronized (server) { // the server answers nothing meanwhile: the emptied list shows no old rows
            // A downward drag from y 10 to 400 at the top of the list pulls to refresh. The list
            // empties at once, before any reply.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertEquals(0, list.getChildCount());
        }
        Device.waitFor(() -> list.getAdapter().getItemCount() == 10 && firstRow(records).contains("00:00:00"));

        // Scrolling far past the end triggers the next page: 10 + 6 of the 16 records.
        list.scrollBy(0, 10000);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Device.waitFor(() -> list.getAdapter().getItemCount() == 16); // 10 rows: page 2
        list.scrollBy(0, 10000);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Device.waitForToast("没有更多数据了"); // 16 rows: page 3, past the end
        assertEquals(16, list.getAdapter().getItemCount());
    }

    /** The first row: day, clock, distance, duration and cost, each with its label but the first two. */
    private static String firstRow(Activity records) {
        // Texts 1 to 8 form the first row: day, clock, then value and label for distance, duration
        // and cost, for example 0.01 距离(km).
        return String.join(" ", Device.texts(records).subList(1, 9));
    }
}
