/*
 * Checks PersonalCenterDat's file cache of the person info answer, kept under
 * Constant.getPersonInfoUrl with a "time" field in milliseconds. Setup fills the cache from the
 * server with name "A", then renames the user to "B" on the server, so the name on screen shows
 * which source the data came from. age moves the entry's time back by a given amount and loads
 * again, so each test picks a side of the one-day limit.
 */
package com.lordatra.cjp.data;

import android.widget.TextView;

import com.lordatra.cjp.Device;
import com.lordatra.cjp.R;
import com.lordatra.cjp.activity.PersonalCenterActivity;
import com.lordatra.cjp.data.file.BufferFileStremCacheImpl;
import com.lordatra.cjp.data.file.FileCacheBase;
import com.lordatra.cjp.data.net.okhttp.Constant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J16: PersonalCenterDat's one-day file cache in front of the server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterDatTest {
    private String token;
    private PersonalCenterActivity activity;
    private TextView name;

    @Before
    public void signInAndFillFromServer() throws Exception {
        Device.fresh();
        String phone = Device.phone();
        token = Device.signIn(phone);
        activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        name = activity.findViewById(R.id.kang_personal_name);
        // The center first shows the phone as the name, so waiting for it makes sure the screen's
        // own load is done before the cache entry is written.
        Device.waitFor(() -> phone.equals(name()));
        // no entry yet: from the server, then into the cache
        rename("A");
        new PersonalCenterDat(activity, token).initData();
        Device.waitFor(() -> "A".equals(name()));
        // The server now says "B" while the cache holds "A".
        rename("B");
    }

    @Test
    public void fillsFromCacheWithinADay() throws Exception {
        name.setText("");
        // One minute short of a day (86400000 ms is 24 hours), so the entry is still fresh and "A"
        // is shown at once.
        age(86400000L - 60000);
        assertEquals("A", name());
        Device.idle(300); // time for a request, if one was made, to answer
        // Still "A" after the wait, so no server request replaced it.
        assertEquals("A", name());
    }

    @Test
    public void asksServerAgainOnceEntryIsADayOld() throws Exception {
        // Exactly a day old counts as expired: "A" is still shown first, then the server's "B"
        // replaces it.
        age(86400000L);
        assertEquals("A", name());
        Device.waitFor(() -> "B".equals(name()));
        // The answer is stored inside the entry as a JSON string, so the name appears escaped, as
        // \"B\", in the file.
        assertTrue(new BufferFileStremCacheImpl().readJson(activity, Constant.getPersonInfoUrl).contains("\\\"B\\\""));
    }

    private String name() {
        return name.getText().toString();
    }

    /** Dates the cache entry back by that long, then loads. */
    private void age(long millis) throws Exception {
        FileCacheBase cache = new BufferFileStremCacheImpl();
        JSONObject entry = new JSONObject(cache.readJson(activity, Constant.getPersonInfoUrl));
        cache.writeJson(activity, Constant.getPersonInfoUrl,
                entry.put("time", String.valueOf(Long.parseLong(entry.getString("time")) - millis)).toString());
        new PersonalCenterDat(activity, token).initData();
    }

    private void rename(String userName) throws Exception {
        Device.post(Constant.upPersonInfoUrl, "token", token, "userName", userName);
    }


}
