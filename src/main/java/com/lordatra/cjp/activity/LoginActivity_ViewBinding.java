/*
 * Binds LoginActivity's phone field, delete icon and password field, and routes taps on the
 * register, forgot-password and login views to onClickOther. The three clickable views are kept in
 * fields so unbind can detach their listeners. unbind runs the base class first, then clears the
 * bound fields and those references.
 */
package com.lordatra.cjp.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordatra.cjp.R;
import com.lordatra.cjp.base.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding<T extends LoginActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * These are held only so unbind can remove the click listeners.
     */
    private View registerView;
    private View forgetPwdView;
    private View loginView;

    @UiThread
    public LoginActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.kangLoginPhone = Utils.findRequiredViewAsType(source, R.id.kang_login_phone, "field 'kangLoginPhone'", EditText.class);
        target.kangLoginDelete = Utils.findRequiredViewAsType(source, R.id.kang_login_delete, "field 'kangLoginDelete'", ImageView.class);
        target.kangLoginPwd = Utils.findRequiredViewAsType(source, R.id.kang_login_pwd, "field 'kangLoginPwd'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.kang_login_rergister, "method 'onClickOther'");
        registerView = view;
        // DebouncingOnClickListener ignores taps that come in quick succession, so a fast double
        // tap reaches onClickOther once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three views call the same method, which tells them apart by view id.
                target.onClickOther(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_forget_pwd, "method 'onClickOther'");
        forgetPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOther(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.kang_login_login, "method 'onClickOther'");
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOther(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is captured before super.unbind() so its fields can still be cleared
        // afterwards.
        T target = this.target;

        super.unbind();

        target.kangLoginPhone = null;
        target.kangLoginDelete = null;
        target.kangLoginPwd = null;

        // Each listener is removed before its reference is dropped. The anonymous listeners hold
        // the target activity, so leaving them on the views would keep it reachable.
        registerView.setOnClickListener(null);
        registerView = null;
        forgetPwdView.setOnClickListener(null);
        forgetPwdView = null;
        loginView.setOnClickListener(null);
        loginView = null;
    }
}
