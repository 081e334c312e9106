/*
 * Covers sign-in, registration, password reset, sign-out from my info and the map's token check by
 * tapping the screens' views under Robolectric against the server from Device.servers. Each test
 * starts with empty stored phone, password and token, so a launch opens LoginActivity. Tests that
 * need an account create it first through Device.register or Device.signIn. Verification codes are
 * read back from the server with lastCode, and stored values are checked through sp under the keys
 * phone, pwd and TOKEN.
 */
package com.lordatra.cjp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.lordatra.cjp.Device;
import com.lordatra.cjp.MainMapActivity;
import com.lordatra.cjp.R;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.server.PureRunServer;
import com.lordatra.cjp.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** J1-J4 and the sign-out of J10: start, register, sign in, reset password, sign out, and their branches. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String FROZEN = "13900000000"; // a frozen account of the server's data
    private PureRunServer server;
    /**
     * Taken once per test, since JUnit makes a new instance of the class for every test method.
     */
    private final String phone = Device.phone();

    @Before
    public void setUp() throws Exception {
        server = Device.servers();
        Device.fresh();
        // Clearing all three stored values makes Device.launch open the login screen.
        signedIn("", "", "");
    }

    @Test
    public void newUserRegistersSignsInAndStartsAgainOnTheMap() throws Exception {
        LoginActivity login = (LoginActivity) Device.launch();
        RegisterActivity reg = (RegisterActivity) Device.open(login, R.id.kang_login_rergister);
        reg.kangRegisterPhone.setText(phone);
        Device.tap(reg, R.id.kang_register_getcode, "验证码已发送");
        String code = server.lastCode(phone);
        // This makes a code one off from the real one, wrapped to six digits. For example, 123456
        // gives 123457 and 999999 gives 000000, so the code is well formed but always wrong.
        reg.kangRegisterCode.setText(String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        reg.kangRegisterPwd.setText("run123");
        reg.kangRegisterConfirmPwd.setText("run123");
        Device.tap(reg, R.id.kang_register_register, "验证码不正确");
        reg.kangRegisterCode.setText(code);
        Device.click(reg, R.id.kang_register_register);
        // On success the screen returns to login with the phone and password filled in, and the
        // password is not written to stored pwd.
        Device.returnTo(reg, login);
        assertEquals(phone + " run123", login.kangLoginPhone.getText() + " " + login.kangLoginPwd.getText());
        assertEquals("handed back, not stored", "", sp("pwd"));

        // With the fields from registration, login first checks an empty password and then a wrong
        // one, and only then signs in with the right one.
        login.kangLoginPwd.setText("");
        Device.tap(login, R.id.kang_login_login, "请输入密码");
        login.kangLoginPwd.setText("run124");
        Device.tap(login, R.id.kang_login_login, "密码不正确");
        login.kangLoginPwd.setText("run123");
        Device.click(login, R.id.kang_login_login);
        Device.waitFor(login::isFinishing);
        assertTrue(Device.next() instanceof MainMapActivity);
        // A token is stored but no password, and the next launch now goes straight to the map.
        assertFalse(sp("TOKEN").isEmpty());
        assertEquals("", sp("pwd"));
        assertTrue(Device.launch() instanceof MainMapActivity);
    }

    @Test
    public void resetPasswordThroughBothPanels() throws Exception {
        Device.register(phone);
        LoginActivity login = (LoginActivity) Device.launch();
        // The first panel checks the code with the server, and only then does the second panel
        // show while the first one hides.
        ReBackPwdActivity re = (ReBackPwdActivity) Device.open(login, R.id.login_forget_pwd);
        re.kangRebackPhone.setText(phone);
        Device.tap(re, R.id.kang_reback_getcode, "验证码已发送");
        re.kangRebackCode.setText(server.lastCode(phone));
        Device.click(re, R.id.kang_reback_reback);
        Device.waitFor(() -> re.kang_re_back_pwd_next_ll.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, re.kang_re_back_pwd_ll.getVisibility());
        re.kangRebackPwd.setText("new456");
        re.kangRebackConfirmPwd.setText("new456");
        Device.tap(re, R.id.kang_reback_commit, "成功找回");
        Device.returnTo(re, login);
        assertEquals(phone + " new456", login.kangLoginPhone.getText() + " " + login.kangLoginPwd.getText());
        assertEquals("handed back, not stored", "", sp("pwd"));
        Device.click(login, R.id.kang_login_login);
        Device.waitFor(login::isFinishing);
        assertTrue(Device.next() instanceof MainMapActivity);
    }

    @Test
    public void signOutFromMyInfo() throws Exception {
        // A live token from Device.signIn makes the launch open the map, from which the center and
        // my info are reached.
        signedIn(phone, "run123", Device.signIn(phone));
        Activity center = Device.open(Device.launch(), R.id.kang_main_map_my);
        MyInfoActivity info = (MyInfoActivity) Device.open(center, R.id.kang_personal_myinfo);
        Device.click(info, R.id.kang_info_loginout);
        Device.waitFor(info::isFinishing);
        LoginActivity login = (LoginActivity) Device.next();
        // The joined string is empty only if the token, phone and password are all cleared and the
        // login phone field is empty.
        assertEquals("", sp("TOKEN") + sp("phone") + sp("pwd") + login.kangLoginPhone.getText());
    }

    @Test
    public void signInChecksErrorCodesAndNetworkFailure() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The delete icon shows only while the phone field holds text, and clicking it clears the
        // field and hides the icon again.
        assertEquals(View.INVISIBLE, login.kangLoginDelete.getVisibility());
        login.kangLoginPhone.setText("1");
        assertEquals(View.VISIBLE, login.kangLoginDelete.getVisibility());
        Device.click(login, R.id.kang_login_delete);
        assertEquals("", login.kangLoginPhone.getText().toString());
        assertEquals(View.INVISIBLE, login.kangLoginDelete.getVisibility());

        // Checks run in order: empty phone, malformed phone, then an unregistered but valid
        // number.
        Device.tap(login, R.id.kang_login_login, "请输入手机号");
        login.kangLoginPhone.setText("12345678901");
        Device.tap(login, R.id.kang_login_login, "请输入正确的手机号");
        login.kangLoginPhone.setText(phone);
        login.kangLoginPwd.setText("run123");
        Device.tap(login, R.id.kang_login_login, "不存在此账户");

        login.kangLoginPhone.setText(FROZEN);
        Device.click(login, R.id.kang_login_login);
        Device.waitForText(login, "该账号已被冻结,请联系客服");
        login.finish(); // its dialog left open: the next screen's dialog still shows
        // A new login screen shows its own frozen-account dialog, with title and message, and
        // confirm dismisses it.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.kangLoginPhone.setText(FROZEN);
        login.kangLoginPwd.setText("run123");
        Device.click(login, R.id.kang_login_login);
        Device.waitForText(login, "该账号已被冻结,请联系客服");
        assertTrue(Device.texts(login).contains("提示"));
        Dialog frozen = ShadowDialog.getLatestDialog();
        Device.clickDialog(R.id.kang_modify_confirm);
        assertFalse(frozen.isShowing());

        String url = Constant.loginUrl;
        // Binding port 0 takes a free port. Closing the socket leaves nothing listening there, so
        // the login request fails to connect and the network error toast shows.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constant.loginUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/pureRun/user/login";
        }
        try {
            Device.tap(login, R.id.kang_login_login, login.getString(R.string.network_error));
            assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        } finally {
            // Restoring the static URL lets later tests reach the server again, even if the tap
            // above fails.
            Constant.loginUrl = url;
        }
    }

    @Test
    public void registerChecksCountdownAndErrorCodes() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView getCode = reg.kang_register_getcode;
        // Records the button's enabled state and label before any countdown, to compare with once
        // the countdown is over.
        String label = "true " + getCode.getText();
        // The same validation order as login, then the code, an empty password and mismatched
        // passwords, each with its own toast.
        Device.tap(reg, R.id.kang_register_getcode, "请输入手机号");
        reg.kangRegisterPhone.setText("1234");
        Device.tap(reg, R.id.kang_register_register, "请输入正确的手机号");
        reg.kangRegisterPhone.setText(phone);
        Device.tap(reg, R.id.kang_register_register, "请输入验证码");
        reg.kangRegisterCode.setText("123456");
        Device.tap(reg, R.id.kang_register_register, "请输入密码");
        reg.kangRegisterPwd.setText("run123");
        reg.kangRegisterConfirmPwd.setText("run12");
        Device.tap(reg, R.id.kang_register_register, "两次密码输入不一致");

        // A request disables the button and starts at 60 s. Idling the looper 30 s shows 30 s, and
        // another 30 s restores the label and enables the button.
        Device.click(reg, R.id.kang_register_getcode);
        assertFalse(getCode.isEnabled());
        assertEquals("60秒", getCode.getText().toString());
        Device.waitForToast("验证码已发送");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("30秒", getCode.getText().toString());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(label, getCode.isEnabled() + " " + getCode.getText());
        // Looper time is simulated, so little real time has passed and the server refuses a new
        // code. The button then stays enabled with its label.
        Device.tap(reg, R.id.kang_register_getcode, "验证码已发送,请60秒后再试");
        assertEquals(label, getCode.isEnabled() + " " + getCode.getText());

        // FROZEN is already registered, so a code request is refused without disabling the button,
        // and register with matching passwords is refused too.
        reg.kangRegisterPhone.setText(FROZEN);
        Device.tap(reg, R.id.kang_register_getcode, "该手机号已注册");
        assertTrue(getCode.isEnabled());
        reg.kangRegisterConfirmPwd.setText("run123");
        Device.tap(reg, R.id.kang_register_register, "用户已经存在");

        // Each click on this view switches the password between shown and hidden.
        Device.click(reg, R.id.kang_register_yin);
        assertTrue(reg.kangRegisterPwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        Device.click(reg, R.id.kang_register_yin);
        assertFalse(reg.kangRegisterPwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertTrue(Device.open(reg, R.id.login_register_gologin) instanceof LoginActivity);
    }

    @Test
    public void resetChecksAndErrorCodes() throws Exception {
        ReBackPwdActivity re = Robolectric.buildActivity(ReBackPwdActivity.class).setup().get();
        Device.tap(re, R.id.kang_reback_getcode, "请输入手机号");
        re.kangRebackPhone.setText("1234");
        Device.tap(re, R.id.kang_reback_reback, "请输入正确的手机号");
        re.kangRebackPhone.setText(phone);
        // Reset needs a registered number, and after the refusal the button stays enabled for
        // another try.
        Device.tap(re, R.id.kang_reback_getcode, "该手机号未注册");
        assertTrue(re.kang_reback_getcode.isEnabled());
        Device.tap(re, R.id.kang_reback_reback, "请输入验证码");

        Device.register(phone);
        Device.tap(re, R.id.kang_reback_getcode, "验证码已发送");
        Device.tap(re, R.id.kang_reback_getcode, "验证码已发送,请60秒后再试");
        // After the server refuses the second request, the button is enabled again.
        assertTrue(re.kang_reback_getcode.isEnabled());
        String code = server.lastCode(phone);
        // Any six digits other than the real code: 111111 is used only when the code happens to be
        // 000000.
        re.kangRebackCode.setText(code.equals("000000") ? "111111" : "000000");
        Device.tap(re, R.id.kang_reback_reback, "验证码不正确");
        // A wrong code keeps the second panel hidden.
        assertEquals(View.GONE, re.kang_re_back_pwd_next_ll.getVisibility());
        re.kangRebackCode.setText(code);
        Device.click(re, R.id.kang_reback_reback);
        Device.waitFor(() -> re.kang_re_back_pwd_next_ll.getVisibility() == View.VISIBLE);

        Device.tap(re, R.id.kang_reback_commit, "请输入密码");
        re.kangRebackPwd.setText("new456");
        Device.tap(re, R.id.kang_reback_commit, "两次密码输入不一致");
        // the code used up meanwhile on another phone: the server refuses it
        Device.post(Constant.reBackPwdUrl, "phone", phone, "verification", code, "password", "x", "sourceType", "2");
        re.kangRebackConfirmPwd.setText("new456");
        // So the commit is refused with the wrong-code toast, although the same code passed the
        // first panel.
        Device.tap(re, R.id.kang_reback_commit, "验证码不正确");
    }

    @Test
    public void unknownTokenSendsBackToSignIn() throws Exception {
        // A well-formed token that the server does not know.
        signedIn(phone, "run123", "0123456789abcdef0123456789abcdef");
        Activity map = Device.launch();
        assertTrue(map instanceof MainMapActivity);
        Device.waitForToast("账号过期,请重新登录");
        // The map finishes itself, clears all three stored values and starts the login screen.
        assertTrue(map.isFinishing());
        assertEquals("", sp("TOKEN") + sp("phone") + sp("pwd"));
        assertTrue(Device.next() instanceof LoginActivity);
    }

    /** Stores the credentials, a password too (as earlier versions of the sign-in did). */
    private static void signedIn(String phone, String pwd, String token) {
        // Writes the three keys in Config that are checked at launch, where empty strings mean no
        // one is signed in.
        SpUtils.putString(RuntimeEnvironment.getApplication(), SpUtils.Config, "phone", phone);
        SpUtils.putString(RuntimeEnvironment.getApplication(), SpUtils.Config, "pwd", pwd);
        SpUtils.putString(RuntimeEnvironment.getApplication(), SpUtils.Config, "TOKEN", token);
    }

    private static String sp(String key) {
        // Reads a key back from the same Config file that signedIn writes.
        return SpUtils.getString(RuntimeEnvironment.getApplication(), SpUtils.Config, key);
    }
}
