/*
 * Puts a debounced click listener on PureRunActivity's stop button that calls onClickOther, after
 * the base binding runs. unbind detaches the listener and drops the stored view.
 */
package com.lordatra.cjp.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordatra.cjp.R;
import com.lordatra.cjp.base.BaseActivity_ViewBinding;

public class PureRunActivity_ViewBinding<T extends PureRunActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Held only so unbind can remove the listener.
   */
  private View view2131558555;

  @UiThread
  public PureRunActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.kang_pure_run_stop, "method 'onClickOther'");
    view2131558555 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();

    view2131558555.setOnClickListener(null);
    view2131558555 = null;
  }
}
