/*
 * Binds BuyActivity's layout to its fields and click handling. Four views (the three tiers and the
 * Alipay box) are both stored in activity fields and given click listeners, the buy button and the
 * WeChat box only get listeners, and the balance label is only stored. Every listener is debounced
 * and forwards the clicked view to onClickOther, which tells them apart by id. The constructor
 * fails if any required id is missing or has the wrong type. unbind calls the base unbind, nulls
 * the five activity fields, then removes all six listeners and drops the stored views.
 */
package com.lordatra.cjp.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordatra.cjp.R;
import com.lordatra.cjp.base.BaseActivity_ViewBinding;

public class BuyActivity_ViewBinding<T extends BuyActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * The six clickable views are kept here so unbind can remove their listeners even after the
   * activity fields are cleared.
   */
  private View view2131558492;

  private View view2131558493;

  private View view2131558491;

  private View view2131558497;

  private View view2131558501;

  private View view2131558500;

  @UiThread
  public BuyActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.kangBuyBalance = Utils.findRequiredViewAsType(source, R.id.kang_buy_balance, "field 'kangBuyBalance'", TextView.class);
    View view;
    // The same view lookup serves both the field, after it is checked as a TextView, and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.kang_buy_table_60, "field 'kangBuyTable60' and method 'onClickOther'");
    target.kangBuyTable60 = Utils.castView(view, R.id.kang_buy_table_60, "field 'kangBuyTable60'", TextView.class);
    view2131558492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kang_buy_table_100, "field 'kangBuyTable100' and method 'onClickOther'");
    target.kangBuyTable100 = Utils.castView(view, R.id.kang_buy_table_100, "field 'kangBuyTable100'", TextView.class);
    view2131558493 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kang_buy_table_30, "field 'kangBuyTable30' and method 'onClickOther'");
    target.kangBuyTable30 = Utils.castView(view, R.id.kang_buy_table_30, "field 'kangBuyTable30'", TextView.class);
    view2131558491 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
    // The Alipay box is stored as a field because initView passes it to onClickOther before any
    // click happens.
    view = Utils.findRequiredView(source, R.id.kang_buy_select_buy_ali, "field 'kangBuyAli' and method 'onClickOther'");
    target.kangBuyAli = Utils.castView(view, R.id.kang_buy_select_buy_ali, "field 'kangBuyAli'", CheckBox.class);
    view2131558497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
    // The buy button and the WeChat box have no activity field; the click handler reaches them
    // only through the view it receives.
    view = Utils.findRequiredView(source, R.id.kang_buy_buy, "method 'onClickOther'");
    view2131558501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kang_buy_select_buy_weixin, "method 'onClickOther'");
    view2131558500 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied before super.unbind, and its fields are cleared through that copy.
    T target = this.target;

    super.unbind();

    target.kangBuyBalance = null;
    target.kangBuyTable60 = null;
    target.kangBuyTable100 = null;
    target.kangBuyTable30 = null;
    target.kangBuyAli = null;

    // Once the listeners are removed, none of the six views keeps a reference to the activity.
    view2131558492.setOnClickListener(null);
    view2131558492 = null;
    view2131558493.setOnClickListener(null);
    view2131558493 = null;
    view2131558491.setOnClickListener(null);
    view2131558491 = null;
    view2131558497.setOnClickListener(null);
    view2131558497 = null;
    view2131558501.setOnClickListener(null);
    view2131558501 = null;
    view2131558500.setOnClickListener(null);
    view2131558500 = null;
  }
}
