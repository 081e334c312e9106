/*
 * Connects RegisterActivity's annotated fields and click handler to the views in its layout. The
 * constructor first lets the parent binding run, then looks up each required view by id, casting
 * it to the field's type. It sends clicks on the get-code, delete, register and go-to-login views
 * to target.onClickOther through DebouncingOnClickListener. Each of those four views is also kept
 * in a field so that unbind can later null the eight activity fields and remove every listener.
 */
package com.lordatra.cjp.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordatra.cjp.R;
import com.lordatra.cjp.base.BaseActivity_ViewBinding;

/**
 * T is bounded by RegisterActivity so the constructor can assign the activity's package-private
 * fields directly.
 */
public class RegisterActivity_ViewBinding<T extends RegisterActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * These hold the four views that get click listeners, so unbind can remove them.
     */
    private View view2131558572;
    private View view2131558574;
    private View view2131558579;
    private View view2131558580;

    @UiThread
    public RegisterActivity_ViewBinding(final T target, View source) {
        super(target, source);

        // The quoted string names the field in the error raised when a required view is missing
        // from the layout.
        target.kangRegisterPhone = Utils.findRequiredViewAsType(source, R.id.kang_register_phone, "field 'kangRegisterPhone'", EditText.class);
        target.kangRegisterCode = Utils.findRequiredViewAsType(source, R.id.kang_register_code, "field 'kangRegisterCode'", EditText.class);
        target.kangRegisterPwd = Utils.findRequiredViewAsType(source, R.id.kang_register_pwd, "field 'kangRegisterPwd'", EditText.class);
        target.kangRegisterConfirmPwd = Utils.findRequiredViewAsType(source, R.id.kang_register_confirm_pwd, "field 'kangRegisterConfirmPwd'", EditText.class);
        View view;
        // A view that is both a field and a click target is looked up once, then cast for the
        // field and given the listener.
        view = Utils.findRequiredView(source, R.id.kang_register_getcode, "field 'kang_register_getcode' and method 'onClickOther'");
        target.kang_register_getcode = Utils.castView(view, R.id.kang_register_getcode, "field 'kang_register_getcode'", TextView.class);
        view2131558574 = view;
        // DebouncingOnClickListener ignores further clicks until the current one is handled, so a
        // quick double tap does not, for example, send two code requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOther(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.kang_register_delete, "field 'kangRegisterDelete' and method 'onClickOther'");
        target.kangRegisterDelete = Utils.castView(view, R.id.kang_register_delete, "field 'kangRegisterDelete'", ImageView.class);
        view2131558572 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOther(p0);
            }
        });
        target.kangRegisterYin = Utils.findRequiredViewAsType(source, R.id.kang_register_yin, "field 'kangRegisterYin'", CheckBox.class);
        target.kangRegisterYinConfirm = Utils.findRequiredViewAsType(source, R.id.kang_register_yin_confirm, "field 'kangRegisterYinConfirm'", CheckBox.class);
        // The register and go-to-login views have no field, only the click listener.
        view = Utils.findRequiredView(source, R.id.kang_register_register, "method 'onClickOther'");
        view2131558579 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOther(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_register_gologin, "method 'onClickOther'");
        view2131558580 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOther(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied into a local before super.unbind runs, so the fields below can
        // still be reached through it.
        RegisterActivity target = (RegisterActivity) this.target;

        super.unbind();

        target.kangRegisterPhone = null;
        target.kangRegisterCode = null;
        target.kangRegisterPwd = null;
        target.kangRegisterConfirmPwd = null;
        target.kang_register_getcode = null;
        target.kangRegisterDelete = null;
        target.kangRegisterYin = null;
        target.kangRegisterYinConfirm = null;

        // Removing each listener drops the anonymous class that refers to the activity; the view
        // reference is then released.
        view2131558574.setOnClickListener(null);
        view2131558574 = null;
        view2131558572.setOnClickListener(null);
        view2131558572 = null;
        view2131558579.setOnClickListener(null);
        view2131558579 = null;
        view2131558580.setOnClickListener(null);
        view2131558580 = null;
    }
}
