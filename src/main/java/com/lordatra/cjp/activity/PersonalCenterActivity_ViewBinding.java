/*
 * Wires PersonalCenterActivity's views to its fields and click handlers. The constructor first
 * lets the base binding run, then looks up three display views and puts debounced click listeners
 * on three clickable views, each routed to onClickOther. unbind undoes this in the same split: it
 * clears the target's fields and detaches each listener, so neither the views nor the listeners
 * keep the activity reachable.
 */
package com.lordatra.cjp.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordatra.cjp.R;
import com.lordatra.cjp.base.BaseActivity_ViewBinding;
import com.lordatra.cjp.widget.CircleImageView;

public class PersonalCenterActivity_ViewBinding<T extends PersonalCenterActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Each clickable view is kept so unbind can remove its listener later. All three are set in the
   * constructor and nulled in unbind.
   */
  private View view2131558538;

  private View view2131558547;

  private View view2131558548;

  @UiThread
  public PersonalCenterActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // A required lookup fails when the layout lacks the id or the view has another type. The
    // quoted name only appears in that failure's message.
    target.kangPersonalHead = Utils.findRequiredViewAsType(source, R.id.kang_personal_head, "field 'kangPersonalHead'", CircleImageView.class);
    target.kangPersonalName = Utils.findRequiredViewAsType(source, R.id.kang_personal_name, "field 'kangPersonalName'", TextView.class);
    target.kangPersonalMoney = Utils.findRequiredViewAsType(source, R.id.kang_personal_money, "field 'kangPersonalMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.kang_personal_my_money, "method 'onClickOther'");
    view2131558538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kang_personal_myinfo, "method 'onClickOther'");
    view2131558547 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kang_personal_record, "method 'onClickOther'");
    view2131558548 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before super.unbind(), so the nulling below does not depend on what the
    // base unbind does to the shared target field.
    T target = this.target;

    super.unbind();

    target.kangPersonalHead = null;
    target.kangPersonalName = null;
    target.kangPersonalMoney = null;

    view2131558538.setOnClickListener(null);
    view2131558538 = null;
    view2131558547.setOnClickListener(null);
    view2131558547 = null;
    view2131558548.setOnClickListener(null);
    view2131558548 = null;
  }
}
