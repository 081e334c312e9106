/*
 * Wires BaseActivity's title views from a source view. The back image is required and gets a
 * debounced click listener that forwards to target.onClick. The title text is required and the
 * container is optional. unbind clears those fields and the listener, and works only once.
 */
package com.lordatra.cjp.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordatra.cjp.R;

public class BaseActivity_ViewBinding<T extends BaseActivity> implements Unbinder {
	protected T target;

	private View view2131558584;

	@UiThread
	public BaseActivity_ViewBinding(T target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if the id is missing, using the description string to name the
		// field and method in the error.
		view = Utils.findRequiredView(source, R.id.kang_title_left, "field 'kang_title_left' and method 'onClick'");
		target.kang_title_left = Utils.castView(view, R.id.kang_title_left, "field 'kang_title_left'", ImageView.class);
		view2131558584 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
        target.kang_title_title = Utils.findRequiredViewAsType(source, R.id.kang_title_title, "field 'kang_title_title'", TextView.class);
        // The optional lookup leaves the field null when the layout has no such view, which
        // matches its @Nullable.
        target.kang_title_ll = Utils.findOptionalViewAsType(source, R.id.kang_title_ll, "field 'kang_title_ll'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind throws because target is set to null at the end of the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.kang_title_left = null;
		target.kang_title_title = null;
		target.kang_title_ll = null;

		// Removing the listener drops the anonymous class that holds target, so the activity is no
		// longer reachable through the view.
		view2131558584.setOnClickListener(null);
		view2131558584 = null;

		this.target = null;
	}
}
