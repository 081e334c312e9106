/*
 * Handles sign-in by phone number and password, and links to the registration and
 * password-recovery screens. A login tap checks the phone, then the password, and only if both
 * pass sends the phone and the MD5 of the password. On a success code the phone and token are
 * saved, the main map screen opens and this screen finishes; other codes show a toast or a dialog.
 * Registration and recovery are started for a result, and a password they return is put back in
 * the field.
 */
package com.lordatra.cjp.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.lordatra.cjp.MainMapActivity;
import com.lordatra.cjp.R;
import com.lordatra.cjp.base.BaseActivity;
import com.lordatra.cjp.bean.LoginBean;
import com.lordatra.cjp.data.net.IRequestCallBack;
import com.lordatra.cjp.data.net.RequestFactory;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.listener.LoginTextWatcher;
import com.lordatra.cjp.utils.JsonUtils;
import com.lordatra.cjp.utils.Logger;
import com.lordatra.cjp.utils.MD5Util;
import com.lordatra.cjp.utils.PhoneUtils;
import com.lordatra.cjp.utils.SpUtils;
import com.lordatra.cjp.widget.DialogToast;
import com.lordatra.cjp.widget.loading.LoadDialog;

import java.util.HashMap;

import static android.content.ContentValues.TAG;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.kang_login_phone)
    EditText kangLoginPhone;
    @BindView(R.id.kang_login_delete)
    ImageView kangLoginDelete;
    @BindView(R.id.kang_login_pwd)
    EditText kangLoginPwd;
    /**
     * These codes tell onActivityResult which child screen returned.
     */
    private final static int REGISTER_REQUEST_CODE = 1;
    private final static int RE_BACK_REQUEST_CODE = 2;
    /**
     * These are set by the verify methods and read by goLogin; they hold the trimmed field text.
     */
    private String mPhone;
    private String mPwd;

    @Override
    protected void initData() {
        rePhoneAndPwd();
    }

    private void rePhoneAndPwd() {
        String sp_phone = SpUtils.getString(this, SpUtils.Config, "phone");
        // An empty stored value means nothing was saved, so the field is left as it is.
        if (!"".equals(sp_phone)) {
            kangLoginPhone.setText(sp_phone);
        }
        String sp_pwd = SpUtils.getString(this, SpUtils.Config, "pwd");
        // After a successful login the stored pwd is written as empty, so this branch then leaves
        // the field untouched.
        if (!"".equals(sp_pwd)) {
            kangLoginPwd.setText(sp_pwd);
        }
    }

    @Override
    protected void initView() {
        kang_title_title.setText("登录");
        // The left title button is hidden; back from this screen goes home instead, as
        // onBackPressed shows.
        kang_title_left.setVisibility(View.INVISIBLE);
        // The watcher is given both the phone field and the delete icon it controls.
        kangLoginPhone.addTextChangedListener(new LoginTextWatcher(kangLoginPhone, kangLoginDelete));
    }

    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }



    /**
     * The click wiring for these ids is done by the generated binding, which routes all three to
     * this method.
     */
    @OnClick({R.id.kang_login_rergister, R.id.login_forget_pwd, R.id.kang_login_login})
    @Override
    protected void onClickOther(View v) {
        switch (v.getId()) {
            case R.id.kang_login_rergister:
                startActivityForResult_(RegisterActivity.class, REGISTER_REQUEST_CODE);
                break;
            case R.id.login_forget_pwd:
                startActivityForResult_(ReBackPwdActivity.class, RE_BACK_REQUEST_CODE);
                break;
            case R.id.kang_login_login:
                goLogin();
                break;
        }
    }

    private void startActivityForResult_(Class controllerActivity, int requestCode) {
        Intent intent = new Intent(this, controllerActivity);
        startActivityForResult(intent, requestCode);
        // Passing 0, 0 turns off the transition animation for the child screen.
        overridePendingTransition(0, 0);
    }

    private void goLogin() {
        // Because && short-circuits, a bad phone stops the check before the password is read, so
        // only the phone toast shows.
        if (verifyPhone() && verifyPwd()) {
            login(mPhone, mPwd);
        }
    }

    private boolean verifyPwd() {
        mPwd = kangLoginPwd.getText().toString().trim();
        // The text is trimmed first, so a password made only of spaces counts as empty.
        if (mPwd == null || "".equals(mPwd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private boolean verifyPhone() {
        mPhone = kangLoginPhone.getText().toString().trim();
        if (mPhone == null || "".equals(mPhone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!PhoneUtils.isMoblePhone(mPhone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void login(String phone, String pwd) {
        // The loading dialog opened here is dismissed in both onSuccess and onFailure.
        LoadDialog.show(this);
        // sendPhone is final so the anonymous callback can save it after a successful login.
        final String sendPhone = phone;
        // Only the MD5 hash from MD5Util goes into the request, not the typed password.
        pwd = MD5Util.MD5(pwd);

        HashMap<Object, Object> map = new HashMap<>();
        map.put("loginType", 1);
        map.put("phone", phone);
        map.put("password", pwd);

        String json = JsonUtils.newJson(map);

        Logger.e(TAG, "LoginActivity--->login--->:");
        RequestFactory.getRequestManager().post(Constant.loginUrl, json, new TypeToken<LoginBean>() {
        }.getType(), new IRequestCallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                LoadDialog.dismiss(LoginActivity.this);
                Logger.e(TAG, "LoginActivity--->onSuccess--->:" + response.toString());
                // A result of "1" gates all handling; any other result only closes the loading
                // dialog.
                if ("1".equals(response.getResult())) {
                    // Error code "0" saves the phone and token and leaves this screen.
                    if ("0".equals(response.getData().getErrorCode())) {
                        SpUtils.putString(LoginActivity.this, SpUtils.Config, "phone", sendPhone);
                        // The password is not kept: one stored by an earlier version is cleared.
                        SpUtils.putString(LoginActivity.this, SpUtils.Config, "pwd", "");
                        SpUtils.putString(LoginActivity.this, SpUtils.Config, "TOKEN", response.getData().getToken());
                        startActivity_(MainMapActivity.class);
                        // finish() removes the login screen, so back from the main screen does not
                        // return here.
                        finish();
                    }
                    if ("1".equals(response.getData().getErrorCode())) {
                        Toast.makeText(LoginActivity.this, "密码不正确", Toast.LENGTH_SHORT).show();
                    }
                    if ("2".equals(response.getData().getErrorCode())) {
                        Toast.makeText(LoginActivity.this, "不存在此账户", Toast.LENGTH_SHORT).show();

                    }
                    if ("3".equals(response.getData().getErrorCode())) {
                        // Code 3 shows the server's own error description, and both dialog
                        // callbacks are empty.
                        DialogToast.show(LoginActivity.this, "提示", response.getData().getErrorDesc(), new DialogToast.Confirm() {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void confirm() {

                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                LoadDialog.dismiss(LoginActivity.this);
                // A network failure only closes the dialog and shows the error string; no retry is
                // made.
                Toast.makeText(LoginActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both cases do the same thing: reload the saved phone and pwd, then overwrite the
        // password field with the returned extra. This relies on the child screen sending an
        // Intent with RESULT_OK.
        switch (requestCode) {
            case RE_BACK_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    rePhoneAndPwd();
                    kangLoginPwd.setText(data.getStringExtra("pwd"));
                }
                break;
            case REGISTER_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    rePhoneAndPwd();
                    kangLoginPwd.setText(data.getStringExtra("pwd"));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Launching the home intent puts the app in the background without finishing this
        // activity.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }
}
