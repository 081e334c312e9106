/*
 * A two-step password-reset screen. In step one the user types a phone number and asks for a
 * verification code, which starts a 60-second countdown on the get-code button. The user then
 * submits the code to the validation endpoint, and a success reply hides the first panel and shows
 * the second. In step two the new password is entered twice and sent as an MD5 hash, together with
 * the phone and code kept from step one. On success the phone is saved to preferences, the plain
 * password is returned to the caller, and the activity finishes. Two checkboxes toggle whether
 * each password field is masked.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.lordatra.cjp.R;
import com.lordatra.cjp.base.BaseActivity;
import com.lordatra.cjp.bean.BaseBean;
import com.lordatra.cjp.bean.ReBackPwdBean;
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

/**
 * 找回密码
 */

public class ReBackPwdActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * Tag passed to Logger for every log line here.
     */
    private static final String TAG = ReBackPwdActivity.class.getSimpleName();
    @BindView(R.id.kang_reback_phone)
    EditText kangRebackPhone;
    @BindView(R.id.kang_reback_delete)
    ImageView kangRebackDelete;
    @BindView(R.id.kang_reback_code)
    EditText kangRebackCode;
    @BindView(R.id.kang_reback_getcode)
    TextView kang_reback_getcode;
    @BindView(R.id.kang_re_back_pwd_ll)
    LinearLayout kang_re_back_pwd_ll;
    @BindView(R.id.kang_re_back_pwd_next_ll)
    LinearLayout kang_re_back_pwd_next_ll;
    @BindView(R.id.kang_reback_pwd)
    EditText kangRebackPwd;
    @BindView(R.id.kang_reback_confirm_pwd)
    EditText kangRebackConfirmPwd;
    @BindView(R.id.kang_reback_yin)
    CheckBox kangRebackYin;
    @BindView(R.id.kang_reback_yin_confirm)
    CheckBox kangRebackYinConfirm;
    /**
     * Set by verifyPhone and reused by all three requests, so each request relies on verifyPhone
     * having run first.
     */
    private String mPhone;
    private CountDownTimerUtils mCountDownTimerUtils;
    /**
     * Captured by verifyCode in step one and sent again with the final reset request.
     */
    private String mCode;
    /**
     * Kept in plain text: the request carries only its MD5 hash, while the result intent carries
     * this plain value.
     */
    private String mPwd;

    @Override
    protected void initData() {
        // A 60000 ms countdown ticking every 1000 ms, which gives 60 ticks, shown on the get-code
        // button.
        mCountDownTimerUtils = new CountDownTimerUtils(kang_reback_getcode, this, 60000L, 1000L);
    }

    @Override
    protected void initView() {
        kang_title_title.setText(getResources().getString(R.string.set_pwd));
        // Both checkboxes share this activity as listener; onCheckedChanged tells them apart by
        // view id.
        kangRebackYin.setOnCheckedChangeListener(this);
        kangRebackYinConfirm.setOnCheckedChangeListener(this);
        // Links the phone field with the delete icon; clicking that icon clears the field in
        // onClickOther.
        kangRebackPhone.addTextChangedListener(new LoginTextWatcher(kangRebackPhone, kangRebackDelete));

    }

    @Override
    public int getContentView() {
        return R.layout.activity_re_back_pwd;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before the activity is torn down.
        mCountDownTimerUtils.cancel();
        super.onDestroy();
    }

    @OnClick({R.id.kang_reback_getcode, R.id.kang_reback_reback, R.id.kang_reback_commit, R.id.kang_reback_delete})
    @Override
    protected void onClickOther(View v) {
        // Each branch runs its own input checks before any request; a failed check has already
        // shown a toast.
        switch (v.getId()) {
            case R.id.kang_reback_getcode://获取验证码
                getVerCode();
                break;
            case R.id.kang_reback_reback://找回密码
                goReback();
                break;
            case R.id.kang_reback_commit://提交密码
                goNextBack();
                break;
            case R.id.kang_reback_delete:
                kangRebackPhone.setText("");
                break;
        }
    }

    /**
     * 设置新密码
     */
    private void goNextBack() {
        // verifyPwd shows its own toast on failure, so a false result needs no further handling.
        if(verifyPwd()) {
            reBackPwd();
        }
    }

    private void getVerCode(){
        // verifyPhone also stores mPhone, which the request below reads.
        if(verifyPhone()){
            getVerCodeForNet();
        }
    }

    /**获取验证码网络请求*/
    private void getVerCodeForNet() {


        // The countdown starts before the request is sent, so the button is locked at once. The
        // error paths below call cancel() and then onFinish() directly, because on a
        // CountDownTimer cancel() alone does not run onFinish().
        mCountDownTimerUtils.start();

        HashMap<Object, Object> param = new HashMap<>();
        param.put("phone",mPhone);
        param.put("sourceType","2");
        String json = JsonUtils.newJson(param);
        RequestFactory.getRequestManager().post(Constant.verigicationUrl,json,new TypeToken<RegisterVerBean>(){}.getType(),new IRequestCallBack<RegisterVerBean>(){
            @Override
            public void onSuccess(RegisterVerBean response) {
                // Only result "1" is inspected further; any other result just shows a toast.
                if("1".equals(response.getResult())){

                    // The server's errorDesc is shown for every result-"1" reply, whatever its
                    // errorCode.
                    Toast.makeText(ReBackPwdActivity.this, response.getData().getErrorDesc(), Toast.LENGTH_SHORT).show();

                    // errorCode "3" and errorCode "1" both end the countdown early so another code
                    // can be requested; any other code lets the full 60 seconds run.
                    if("3".equals(response.getData().getErrorCode())){

                        mCountDownTimerUtils.cancel();
                        mCountDownTimerUtils.onFinish();
                    }

                    if("1".equals(response.getData().getErrorCode())){

                        mCountDownTimerUtils.cancel();
                        mCountDownTimerUtils.onFinish();

                    }

                }else{
                    Toast.makeText(ReBackPwdActivity.this, "请重新登陆", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable exp) {
                // A network failure also resets the button so the user can retry at once.
                mCountDownTimerUtils.cancel();
                mCountDownTimerUtils.onFinish();
                Toast.makeText(ReBackPwdActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean verifyPhone() {
        // Trimming makes a whitespace-only entry count as empty. Empty input shows "enter phone";
        // input rejected by PhoneUtils.isMoblePhone shows "enter a correct phone". Both cases
        // return false.
        mPhone = kangRebackPhone.getText().toString().trim();
        if(mPhone != null && !"".equals(mPhone)){
            if (PhoneUtils.isMoblePhone(mPhone)) {
                return true;
            }else{
                Toast.makeText(ReBackPwdActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return false;
            }
        }else{
            Toast.makeText(ReBackPwdActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * 验证码找回密码
     */
    private void goReback() {
        //验证手机
        if(verifyPhone() && verifyCode()){
            //验证验证码
            goValidationCode();
        }
    }

    /**
     * Sends the phone and code for checking. Every callback path dismisses the loading dialog that
     * is shown first.
     */
    private void goValidationCode() {
        LoadDialog.show(this);
        HashMap<Object, Object> param = new HashMap<>();
        param.put("phone",mPhone);
        param.put("verification",mCode);
        String json = JsonUtils.newJson(param);

        Logger.e(TAG,"RegisterActivity--->register--->");

        RequestFactory.getRequestManager().post(Constant.validationCodeUrl,json,new TypeToken<BaseBean>(){}.getType(),new IRequestCallBack<BaseBean>(){
            @Override
            public void onSuccess(BaseBean response) {
                LoadDialog.dismiss(ReBackPwdActivity.this);
                Logger.e(TAG, "repwd result:" + response.toString());

                // A result other than "1" shows nothing; only the dialog is dismissed.
                if("1".equals(response.getResult())){

                    // errorCode "0" moves to step two. errorCode "1" shows the server's message.
                    // Any other code does nothing visible.
                    if("0".equals(response.getData().getErrorCode())){
                        //验证码成功，
                        goNext();
                    }

                    if("1".equals(response.getData().getErrorCode())){
                        //验证码错误
                        Toast.makeText(ReBackPwdActivity.this, response.getData().getErrorDesc(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Throwable exp) {
                LoadDialog.dismiss(ReBackPwdActivity.this);
                Toast.makeText(ReBackPwdActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //接下一步
    private void goNext() {
        // Switches panels so the password fields replace the phone and code fields.
        kang_re_back_pwd_ll.setVisibility(View.GONE);
        kang_re_back_pwd_next_ll.setVisibility(View.VISIBLE);
    }

    private boolean verifyCode() {
        // Only checks for non-empty input; whether the code is correct is decided by the server in
        // goValidationCode.
        mCode = kangRebackCode.getText().toString().trim();
        if(mCode != null && !"".equals(mCode)){
            return true;
        }else{
            Toast.makeText(ReBackPwdActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private void startActivityForResult_(Class activity, int requestCode) {
        Intent intent = new Intent(this, activity);
        startActivityForResult(intent, requestCode);
    }

    //验证输入
    private boolean verifyPwd() {
        // Both entries are trimmed before comparing and hashing, so "abc " and "abc" count as a
        // match and "abc" is what gets hashed. Empty input shows "enter password"; a mismatch
        // shows "entries differ".
        mPwd = kangRebackPwd.getText().toString().trim();
        if(mPwd != null && !"".equals(mPwd)){
            String confirm = kangRebackConfirmPwd.getText().toString().trim();
            if(mPwd.equals(confirm)){
                return true;
            }else{
                Toast.makeText(ReBackPwdActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(ReBackPwdActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private void reBackPwd() {
        // The phone and code are the values captured in step one, not re-read from the now-hidden
        // fields.
        LoadDialog.show(this);
        HashMap<Object, Object> param = new HashMap<>();
        param.put("phone",mPhone);
        param.put("verification",mCode);
        // Only the hash goes over the network.
        param.put("password", MD5Util.MD5(mPwd));
        param.put("sourceType","2");
        String json = JsonUtils.newJson(param);

        Logger.e(TAG,"RegisterActivity--->register--->");

        RequestFactory.getRequestManager().post(Constant.reBackPwdUrl,json,new TypeToken<ReBackPwdBean>(){}.getType(),new IRequestCallBack<ReBackPwdBean>(){
            @Override
            public void onSuccess(ReBackPwdBean response) {
                LoadDialog.dismiss(ReBackPwdActivity.this);
                Logger.e(TAG, "repwd result:" + response.toString());

                if("1".equals(response.getResult())){

                    // errorCode "0" is the success path; this is the only branch that finishes the
                    // activity.
                    if("0".equals(response.getData().getErrorCode())){

                        //找回成功，保存账号并返回
                        Toast.makeText(ReBackPwdActivity.this, "成功找回", Toast.LENGTH_SHORT).show();
                        // Stores the phone under key "phone" in the SpUtils.Config store. Then it
                        // hands RESULT_OK and the plain new password as extra "pwd" back to the
                        // starting activity.
                        SpUtils.putString(ReBackPwdActivity.this, SpUtils.Config, "phone", mPhone);
                        setResult(RESULT_OK, new Intent().putExtra("pwd", mPwd));
                        finish();
                    }

                    // errorCode "1" shows the server's message and stays on step two so the user
                    // can retry.
                    if("1".equals(response.getData().getErrorCode())){

                        //重置密码失败
                        Toast.makeText(ReBackPwdActivity.this, response.getData().getErrorDesc(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Throwable exp) {
                LoadDialog.dismiss(ReBackPwdActivity.this);
                Toast.makeText(ReBackPwdActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // HideReturnsTransformationMethod shows the text and PasswordTransformationMethod masks
        // it; each checkbox controls only its own field.
        switch (compoundButton.getId()){
            case R.id.kang_reback_yin:
                if(isChecked){
                    //密码可见
                    kangRebackPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    //密码不可见
                    kangRebackPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;

            case R.id.kang_reback_yin_confirm:
                if(isChecked){
                    //密码可见
                    kangRebackConfirmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    //密码不可见
                    kangRebackConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
        }

    }
}
