package com.lordatra.cjp.data;

import android.widget.TextView;

import com.lordatra.cjp.Device;
import com.lordatra.cjp.R;
import com.lordatra.cjp.activity.PersonalCenterActivity;
import com.lordatra.cjp.data.file.BufferFileStremCacheImpl;
import com.lordatra.cjp.data.file.FileCacheBase;
import com.lordatra.cjp.data.net.IRequestCallBack;
import com.lordatra.cjp.data.net.RequestFactory;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.server.PureRunServer;
import com.lordatra.cjp.utils.MD5Util;
import com.lordatra.cjp.utils.SpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Random;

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
        PureRunServer server = Device.servers();
        Device.fresh();
        String phone = "15" + String.format("%09d", new Random().nextInt(1000000000));
        String pwd = MD5Util.MD5("123456");
        call(Constant.verigicationUrl, "{\"phone\":\"" + phone + "\",\"sourceType\":\"1\"}");
        call(Constant.registerUrl, "{\"phone\":\"" + phone + "\",\"verification\":\"" + server.lastCode(phone)
                + "\",\"password\":\"" + pwd + "\"}");
        token = new JSONObject(call(Constant.loginUrl, "{\"phone\":\"" + phone + "\",\"password\":\"" + pwd + "\"}"))
                .getJSONObject("data").getString("token");
        SpUtils.putString(RuntimeEnvironment.getApplication(), SpUtils.Config, "TOKEN", token);
        activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        name = activity.findViewById(R.id.kang_personal_name);
        Device.waitFor(() -> phone.equals(name()));
        // no entry yet: from the server, then into the cache
        rename("A");
        new PersonalCenterDat(activity, token).initData();
        Device.waitFor(() -> "A".equals(name()));
        rename("B");
    }

    @Test
    public void fillsFromCacheWithinADay() throws Exception {
        name.setText("");
        age(86400000L - 60000);
        assertEquals("A", name());
        settle();
        assertEquals("A", name());
    }

    @Test
    public void asksServerAgainOnceEntryIsADayOld() throws Exception {
        age(86400000L);
        assertEquals("A", name());
        Device.waitFor(() -> "B".equals(name()));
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
        call(Constant.upPersonInfoUrl, "{\"token\":\"" + token + "\",\"userName\":\"" + userName + "\"}");
    }

    /** Gives a request that may have been made time to answer. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static String call(String url, String json) throws Exception {
        String[] answer = new String[1];
        RequestFactory.getRequestManager().post(url, json, new IRequestCallBack<String>() {
            public void onSuccess(String s) {
                answer[0] = s;
            }

            public void onFailure(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        Device.waitFor(() -> answer[0] != null);
        return answer[0];
    }
}
