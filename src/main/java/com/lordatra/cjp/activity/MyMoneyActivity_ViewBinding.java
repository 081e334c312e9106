/*
 * Connects MyMoneyActivity's four TextView fields and three click targets to its layout, sending
 * every click to onClickOther, and clears fields and listeners in unbind.
 */
package com.lordatra.cjp.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordatra.cjp.R;
import com.lordatra.cjp.base.BaseActivity_ViewBinding;

public class MyMoneyActivity_ViewBinding<T extends MyMoneyActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public MyMoneyActivity_ViewBinding(final T target, View source) {
        super(target, source);
        View view;
        target.kangMyMoneyBalance = Utils.findRequiredViewAsType(source, R.id.kang_my_money_balance, "field 'kangMyMoneyBalance'", TextView.class);
        target.kangMyMoneyDeposit = Utils.findRequiredViewAsType(source, R.id.kang_my_money_deposit, "field 'kangMyMoneyDeposit'", TextView.class);
        // Refund and top-up are both fields and click targets: the activity toggles their
        // visibility, and taps still go to onClickOther.
        target.kang_my_money_cash_back = Utils.castView(view = Utils.findRequiredView(source, R.id.kang_my_money_cash_back, "field 'kang_my_money_cash_back' and method 'onClickOther'"), R.id.kang_my_money_cash_back, "field 'kang_my_money_cash_back'", TextView.class);
        kangMyMoneyCashBackView = view;
        // Debouncing drops rapid repeat taps, so one tap does not start two payments or two refund
        // dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOther(p0);
            }
        });
        target.kang_my_money_top_up_deposit = Utils.castView(view = Utils.findRequiredView(source, R.id.kang_my_money_top_up_deposit, "field 'kang_my_money_top_up_deposit' and method 'onClickOther'"), R.id.kang_my_money_top_up_deposit, "field 'kang_my_money_top_up_deposit'", TextView.class);
        kangMyMoneyTopUpDepositView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOther(p0);
            }
        });
        // The buy view has no field in the activity; it is kept only for its listener and for
        // unbind.
        view = Utils.findRequiredView(source, R.id.kang_my_money_buy, "method 'onClickOther'");
        kangMyMoneyBuyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOther(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the base unbind, so the four fields below can
        // still be cleared.
        T target = this.target;
        super.unbind();
        target.kangMyMoneyBalance = null;
        target.kangMyMoneyDeposit = null;
        target.kang_my_money_cash_back = null;
        target.kang_my_money_top_up_deposit = null;

        // Listeners are removed before the references are dropped, so a late tap cannot reach the
        // unbound activity.
        kangMyMoneyCashBackView.setOnClickListener(null);
        kangMyMoneyCashBackView = null;
        kangMyMoneyTopUpDepositView.setOnClickListener(null);
        kangMyMoneyTopUpDepositView = null;
        kangMyMoneyBuyView.setOnClickListener(null);
        kangMyMoneyBuyView = null;
    }
    /**
     * These views are kept between the constructor and unbind so their listeners can be detached.
     */
    private View kangMyMoneyCashBackView;
    private View kangMyMoneyTopUpDepositView;
    private View kangMyMoneyBuyView;
}
