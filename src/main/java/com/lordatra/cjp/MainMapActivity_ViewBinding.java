/*
 * Binds MainMapActivity's layout: the required MapView goes into the activity's field, and the
 * start and "my" views send clicks to onClickOther through debounced listeners. The constructor
 * fails if any of these ids is missing from the source view. unbind calls the base unbind, nulls
 * the map field, and removes both listeners before dropping the stored views.
 */
package com.lordatra.cjp;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.lordatra.cjp.base.BaseActivity_ViewBinding;

public class MainMapActivity_ViewBinding<T extends MainMapActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Held only so unbind can remove this view's click listener.
   */
  private View view2131558519;

  private View view2131558520;

  @UiThread
  public MainMapActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.kangMainMapMap = Utils.findRequiredViewAsType(source, R.id.kang_main_map_map, "field 'kangMainMapMap'", MapView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.kang_main_map_start, "method 'onClickOther'");
    view2131558519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kang_main_map_my, "method 'onClickOther'");
    view2131558520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.kangMainMapMap = null;

    view2131558519.setOnClickListener(null);
    view2131558519 = null;
    view2131558520.setOnClickListener(null);
    view2131558520 = null;
  }
}
