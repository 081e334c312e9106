/*
 * Runs the sign-up screen: the user enters a phone number, asks for a verification code, types a
 * password twice and submits. On success the phone is saved to preferences and the password is
 * handed back to the caller. Clicks arrive through onClickOther, which sends the get-code button
 * to getVerifyCode and the register button to goRegister; both begin with verifyPhone, which
 * stores the trimmed phone in mPhone for the later request. goRegister checks the phone, then the
 * code, then the password, so mPhone, mCode and mPwd are all set before register builds its JSON
 * body. A 60-second countdown runs on the get-code view for each code request and is cut short on
 * some server answers and on network failure.
 */
package com.lordatra.cjp.activity;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.lordatra.cjp.R;
import com.lordatra.cjp.base.BaseActivity;
import com.lordatra.cjp.bean.RegisterBean;
import com.lordatra.cjp.bean.RegisterVerBean;
import com.lordatra.cjp.data.net.IRequestCallBack;
import com.lordatra.cjp.data.net.RequestFactory;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.listener.LoginTextWatcher;
import com.lordatra.cjp.utils.CountDownTimerUtils;
import com.lordatra.cjp.utils.JsonUtils;
import com.lordatra.cjp.utils.Logger;
import com.lordatra.cjp.utils.MD5Util;
import com.lordatra.cjp.utils.PhoneUtils;
import com.lordatra.cjp.utils.SpUtils;
import com.lordatra.cjp.widget.loading.LoadDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnCheckedChangeListener so one callback serves both show-password check boxes, told
 * apart by view id.
 */
public class RegisterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = RegisterActivity.class.getSimpleName();

    @BindView(R.id.kang_register_phone)
    EditText kangRegisterPhone;
    @BindView(R.id.kang_register_code)
    EditText kangRegisterCode;
    @BindView(R.id.kang_register_pwd)
    EditText kangRegisterPwd;
    @BindView(R.id.kang_register_confirm_pwd)
    EditText kangRegisterConfirmPwd;
    @BindView(R.id.kang_register_getcode)
    TextView kang_register_getcode;
    @BindView(R.id.kang_register_delete)
    ImageView kangRegisterDelete;
    @BindView(R.id.kang_register_yin)
    CheckBox kangRegisterYin;
    @BindView(R.id.kang_register_yin_confirm)
    CheckBox kangRegisterYinConfirm;

    /**
     * These hold the last values read from the form. Each verify method overwrites its field even
     * when the check fails, and the network callbacks read them later.
     */
    private String mPhone;
    private String mPwd;
    private String mCode;
    private CountDownTimerUtils mCountDownTimerUtils;//验证码倒计时

    /**
     * 60000 ms in total with a 1000 ms interval gives a 60-second countdown that ticks once a
     * second on the get-code view.
     */
    @Override
    protected void initData() {
        //设置倒计时参数
        mCountDownTimerUtils = new CountDownTimerUtils(kang_register_getcode, this,
                60000, 1000);
    }

    @Override
    protected void initView() {
        kang_title_title.setText("注册");
        kangRegisterYin.setOnCheckedChangeListener(this);
        kangRegisterYinConfirm.setOnCheckedChangeListener(this);
        // The watcher is given both the phone field and the delete icon; clicking the icon clears
        // the field in onClickOther.
        kangRegisterPhone.addTextChangedListener(new LoginTextWatcher(kangRegisterPhone, kangRegisterDelete));
    }

    @Override
    public int getContentView() {
        return R.layout.activity_register;
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the countdown stops once the activity is gone.
        mCountDownTimerUtils.cancel();
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.kang_register_register, R.id.kang_register_getcode,
            R.id.kang_register_delete, R.id.login_register_gologin})
    protected void onClickOther(View v) {
        // Routes by view id; the ids match the @OnClick list, and any other id does nothing.
        switch (v.getId()) {
            case R.id.kang_register_register:
                goRegister();
                break;
            case R.id.kang_register_getcode:
                getVerifyCode();
                break;
            case R.id.kang_register_delete:
                kangRegisterPhone.setText("");
                break;
            case R.id.login_register_gologin:
                startActivity_(LoginActivity.class);
                break;
        }
    }

    //获取验证码
    private void getVerifyCode() {
        // A code is requested only for a valid phone, so an empty or malformed number never starts
        // the countdown.
        boolean verifyPhone = verifyPhone();
        if (verifyPhone) {
            //发送网络请求
            getVerCode();
        }
    }

    /*校验手机号*/
    private boolean verifyPhone() {
        // mPhone is assigned before the checks. For example, input of three spaces trims to an
        // empty string, shows the first toast and returns false.
        boolean isRight = false;
        //获取用户输入的手机号码
        mPhone = kangRegisterPhone.getText().toString().trim();
        //校验
        if (mPhone == null || "".equals(mPhone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!PhoneUtils.isMoblePhone(mPhone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            isRight = true;
        }
        return isRight;
    }

    //校验验证码
    private boolean verifyCode() {
        // Only emptiness is checked here; whether the code is correct is decided by the server in
        // register's response.
        boolean isRight = false;
        mCode = kangRegisterCode.getText().toString().trim();
        if (mCode == null || "".equals(mCode)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            isRight = true;
        }
        return isRight;
    }

    //校验密码
    private boolean verifyPwd() {
        boolean isRight = false;
        // Both entries are trimmed before they are compared, so "abc " and "abc" count as equal,
        // and the trimmed value is the one that is hashed and returned.
        mPwd = kangRegisterPwd.getText().toString().trim();
        if (mPwd == null || "".equals(mPwd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            String mConfirmPwd = kangRegisterConfirmPwd.getText().toString().trim();
            if (!mPwd.equals(mConfirmPwd)) {
                Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            } else {
                isRight = true;
            }
        }
        return isRight;
    }

    //点击注册时操作
    private void goRegister() {
        //校验数据
        boolean verifyPhone = verifyPhone();
        // The checks stop at the first failure, so at most one toast shows per click.
        if (!verifyPhone) {
            return;
        }
        boolean verifyCode = verifyCode();
        if (!verifyCode) {
            return;
        }
        boolean verifyPwd = verifyPwd();
        if (!verifyPwd) {
            return;
        }
        //进行注册操作
        register();
    }

    /*注册*/
    private void register() {
        // Both callbacks below dismiss this dialog.
        LoadDialog.show(this);
        //准备参数
        Map<Object, Object> params = new HashMap<>();
        // The body carries the phone, the code and an MD5 hash of the password; the plain mPwd is
        // used only locally, for the success result.
        params.put("phone", mPhone);
        params.put("verification", mCode);
        params.put("password", MD5Util.MD5(mPwd));//传入加密后的密码
        String newJson = JsonUtils.newJson(params);
        Logger.e(TAG, "RegisterActivity--->register--->:" + mPhone);
        //进行网络请求
        RequestFactory.getRequestManager().post(Constant.registerUrl,
                newJson, new TypeToken<RegisterBean>() {
                }.getType(), new IRequestCallBack<RegisterBean>() {
                    @Override
                    public void onSuccess(RegisterBean response) {
                        // Dismissed first so the dialog closes whatever the result is.
                        LoadDialog.dismiss(RegisterActivity.this);
                        Logger.e(TAG, "register result:" + response.toString());
                        String result = response.getResult();
                        // Only result "1" is looked at; any other result leaves the screen without
                        // a message. Within it, errorCode "0" means success, "1" means the user
                        // exists, and any other value gets the wrong-code toast.
                        if ("1".equals(result)) {
                            String errorCode = response.getData().getErrorCode();
                            if ("0".equals(errorCode)) {//注册成功
                                // Saves the phone under the key "phone" in the Config preferences,
                                // then returns the plain password with RESULT_OK to the caller
                                // before the screen closes.
                                SpUtils.putString(RegisterActivity.this, SpUtils.Config, "phone", mPhone);
                                setResult(RESULT_OK, new Intent().putExtra("pwd", mPwd));
                                RegisterActivity.this.finish();
                            } else if ("1".equals(errorCode)) {
                                Toast.makeText(RegisterActivity.this, "用户已经存在", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RegisterActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Network failure closes the dialog and shows the shared network-error
                        // text; the form keeps its input.
                        LoadDialog.dismiss(RegisterActivity.this);
                        Toast.makeText(RegisterActivity.this, getString(R.string.network_error),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /*获取验证码*/
    private void getVerCode() {
        // The countdown starts before the request is sent, so it is already running while the
        // answer is awaited.
        mCountDownTimerUtils.start();
        //准备参数
        Map<Object, Object> params = new HashMap<>();
        params.put("phone", mPhone);
        params.put("sourceType", "1");//注册为1
        String newJson = JsonUtils.newJson(params);
        //进行网络请求
        RequestFactory.getRequestManager().post(Constant.verigicationUrl,
                newJson, new TypeToken<RegisterVerBean>() {
                }.getType(), new IRequestCallBack<RegisterVerBean>() {
                    @Override
                    public void onSuccess(RegisterVerBean response) {
                        String result = response.getResult();
                        if ("1".equals(result)) {
                            // For result "1" the server's errorDesc is shown whatever the code.
                            // Codes "2" and "1" also stop the countdown: cancel halts the ticks,
                            // and calling onFinish directly runs the timer's finish step now
                            // instead of after the remaining seconds.
                            Toast.makeText(RegisterActivity.this, response.getData().getErrorDesc(), Toast.LENGTH_SHORT).show();
                            if ("2".equals(response.getData().getErrorCode())) {
                                mCountDownTimerUtils.cancel();
                                mCountDownTimerUtils.onFinish();
                            }
                            if ("1".equals(response.getData().getErrorCode())) {
                                mCountDownTimerUtils.cancel();
                                mCountDownTimerUtils.onFinish();
                            }
                        } else {
                            Toast.makeText(RegisterActivity.this, "请重新登陆", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A network failure ends the countdown at once, the same way as the two
                        // error codes above.
                        mCountDownTimerUtils.cancel();
                        mCountDownTimerUtils.onFinish();
                        Toast.makeText(RegisterActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /*密码输入框状态变化监听事件*/
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // HideReturnsTransformationMethod shows the text as typed and PasswordTransformationMethod
        // masks it; each box controls only its own field.
        switch (buttonView.getId()) {
            case R.id.kang_register_yin:
                if (isChecked) {
                    kangRegisterPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    kangRegisterPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.kang_register_yin_confirm:
                if (isChecked) {
                    kangRegisterConfirmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    kangRegisterConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
        }
    }
}
