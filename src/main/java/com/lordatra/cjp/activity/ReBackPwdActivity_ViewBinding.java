/*
 * Binds ReBackPwdActivity's views for ButterKnife. The constructor looks up each required view by
 * id in source and assigns it to the activity's fields. It also attaches a debounced click
 * listener to four views, each forwarding to onClickOther. It keeps references to those four views
 * so unbind can clear the activity's fields and detach every listener it set. The source view must
 * already contain all these ids.
 */
package com.lordatra.cjp.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordatra.cjp.R;
import com.lordatra.cjp.base.BaseActivity_ViewBinding;

/**
 * The four View fields exist only so unbind can remove the click listeners. The reback and commit
 * views are not stored on the activity at all.
 */
public class ReBackPwdActivity_ViewBinding<T extends ReBackPwdActivity> extends BaseActivity_ViewBinding<T> {
  private View kangRebackDeleteView;
  private View kangRebackGetcodeView;
  private View kangRebackRebackView;
  private View kangRebackCommitView;

  @UiThread
  public ReBackPwdActivity_ViewBinding(final T target, View source) {
    // The base binding handles the fields declared in BaseActivity first.
    super(target, source);

    target.kang_re_back_pwd_ll = Utils.findRequiredViewAsType(source, R.id.kang_re_back_pwd_ll, "field 'kang_re_back_pwd_ll'", LinearLayout.class);
    target.kang_re_back_pwd_next_ll = Utils.findRequiredViewAsType(source, R.id.kang_re_back_pwd_next_ll, "field 'kang_re_back_pwd_next_ll'", LinearLayout.class);
    target.kangRebackPhone = Utils.findRequiredViewAsType(source, R.id.kang_reback_phone, "field 'kangRebackPhone'", EditText.class);
    View view;
    // The description names both the field and the method, so the lookup error for a missing view
    // mentions both uses.
    view = Utils.findRequiredView(source, R.id.kang_reback_delete, "field 'kangRebackDelete' and method 'onClickOther'");
    target.kangRebackDelete = Utils.castView(view, R.id.kang_reback_delete, "field 'kangRebackDelete'", ImageView.class);
    kangRebackDeleteView = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
    target.kangRebackCode = Utils.findRequiredViewAsType(source, R.id.kang_reback_code, "field 'kangRebackCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.kang_reback_getcode, "field 'kang_reback_getcode' and method 'onClickOther'");
    target.kang_reback_getcode = Utils.castView(view, R.id.kang_reback_getcode, "field 'kang_reback_getcode'", TextView.class);
    kangRebackGetcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
    target.kangRebackPwd = Utils.findRequiredViewAsType(source, R.id.kang_reback_pwd, "field 'kangRebackPwd'", EditText.class);
    target.kangRebackConfirmPwd = Utils.findRequiredViewAsType(source, R.id.kang_reback_confirm_pwd, "field 'kangRebackConfirmPwd'", EditText.class);
    target.kangRebackYin = Utils.findRequiredViewAsType(source, R.id.kang_reback_yin, "field 'kangRebackYin'", CheckBox.class);
    target.kangRebackYinConfirm = Utils.findRequiredViewAsType(source, R.id.kang_reback_yin_confirm, "field 'kangRebackYinConfirm'", CheckBox.class);
    // This view is needed only for its click listener, so it is looked up but not cast or assigned
    // to the activity.
    view = Utils.findRequiredView(source, R.id.kang_reback_reback, "method 'onClickOther'");
    kangRebackRebackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kang_reback_commit, "method 'onClickOther'");
    kangRebackCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Taken before super.unbind() so the clearing below works whatever the base does to
    // this.target.
    T target = this.target;
    super.unbind();

    target.kang_re_back_pwd_ll = null;
    target.kang_re_back_pwd_next_ll = null;
    target.kangRebackPhone = null;
    target.kangRebackDelete = null;
    target.kangRebackCode = null;
    target.kang_reback_getcode = null;
    target.kangRebackPwd = null;
    target.kangRebackConfirmPwd = null;
    target.kangRebackYin = null;
    target.kangRebackYinConfirm = null;

    // Removing the listeners drops the anonymous listeners' references to the activity.
    kangRebackDeleteView.setOnClickListener(null);
    kangRebackDeleteView = null;
    kangRebackGetcodeView.setOnClickListener(null);
    kangRebackGetcodeView = null;
    kangRebackRebackView.setOnClickListener(null);
    kangRebackRebackView = null;
    kangRebackCommitView.setOnClickListener(null);
    kangRebackCommitView = null;
  }
}
