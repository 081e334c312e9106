/*
 * Connects MyInfoActivity's bound fields and click handling to views in its inflated layout, and
 * undoes both in unbind. The constructor finds each required view by id, fills the five display
 * fields, and gives six clickable views a debouncing listener that forwards to onClickOther. Each
 * clickable view is kept in a private field so unbind can detach its listener. Views bound by
 * BaseActivity are handled by the base binding called first in each method.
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

public class MyInfoActivity_ViewBinding<T extends MyInfoActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public MyInfoActivity_ViewBinding(final T target, View source) {
        // The base binding runs first, so the views it binds for BaseActivity are ready before
        // this class's own lookups.
        super(target, source);
        View view;
        // The head view is both a field and a click target, so one lookup serves both. A missing
        // id fails with a message built from the description string.
        target.kangInfoHead = Utils.castView(view = Utils.findRequiredView(source, R.id.kang_info_head, "field 'kangInfoHead' and method 'onClickOther'"), R.id.kang_info_head, "field 'kangInfoHead'", CircleImageView.class);
        kangInfoHeadView = view;
        // The debouncing listener drops rapid repeat taps before calling onClickOther, so one tap
        // does not open the picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOther(p0);
            }
        });
        // Display-only labels are fetched and typed in one call and get no listener.
        target.kangInfoName = Utils.findRequiredViewAsType(source, R.id.kang_info_name, "field 'kangInfoName'", TextView.class);
        target.kangInfoSex = Utils.findRequiredViewAsType(source, R.id.kang_info_sex, "field 'kangInfoSex'", TextView.class);
        target.kangInfoHeight = Utils.findRequiredViewAsType(source, R.id.kang_info_height, "field 'kangInfoHeight'", TextView.class);
        target.kangInfoWeight = Utils.findRequiredViewAsType(source, R.id.kang_info_weight, "field 'kangInfoWeight'", TextView.class);
        // Row containers are not fields of the activity; they are kept here only so unbind can
        // clear their listeners.
        view = Utils.findRequiredView(source, R.id.kang_info_name_ll, "method 'onClickOther'");
        kangInfoNameLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOther(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.kang_info_sex_ll, "method 'onClickOther'");
        kangInfoSexLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOther(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.kang_info_height_ll, "method 'onClickOther'");
        kangInfoHeightLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOther(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.kang_info_weight_ll, "method 'onClickOther'");
        kangInfoWeightLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOther(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.kang_info_loginout, "method 'onClickOther'");
        kangInfoLoginoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOther(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the base unbind runs, so the fields below are
        // cleared no matter what the base does with its own reference.
        T target = this.target;
        super.unbind();
        target.kangInfoHead = null;
        target.kangInfoName = null;
        target.kangInfoSex = null;
        target.kangInfoHeight = null;
        target.kangInfoWeight = null;

        // Each listener is removed before its view reference is dropped, so a late tap cannot call
        // into the unbound activity.
        kangInfoHeadView.setOnClickListener(null);
        kangInfoHeadView = null;
        kangInfoNameLlView.setOnClickListener(null);
        kangInfoNameLlView = null;
        kangInfoSexLlView.setOnClickListener(null);
        kangInfoSexLlView = null;
        kangInfoHeightLlView.setOnClickListener(null);
        kangInfoHeightLlView = null;
        kangInfoWeightLlView.setOnClickListener(null);
        kangInfoWeightLlView = null;
        kangInfoLoginoutView.setOnClickListener(null);
        kangInfoLoginoutView = null;
    }
    /**
     * These views are set in the constructor and cleared in unbind.
     */
    private View kangInfoHeadView;
    private View kangInfoNameLlView;
    private View kangInfoSexLlView;
    private View kangInfoHeightLlView;
    private View kangInfoWeightLlView;
    private View kangInfoLoginoutView;
}
