/*
 * Binds MainActivity's layout: it looks up the required RecyclerView into the activity's field and
 * sends clicks on the person and start views to onClickOther through debounced listeners. The
 * constructor fails if any of the three ids is missing from the source view. unbind calls the base
 * unbind, clears the field, then removes both listeners and drops the stored views.
 */
package com.lordatra.cjp;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordatra.cjp.base.BaseActivity_ViewBinding;

public class MainActivity_ViewBinding<T extends MainActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * The two clickable views are kept only so that unbind can remove their listeners.
   */
  private View view2131558514;

  private View view2131558516;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.kangMainRecyclerview = Utils.findRequiredViewAsType(source, R.id.kang_main_recyclerview, "field 'kangMainRecyclerview'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.kang_main_person, "method 'onClickOther'");
    view2131558514 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kang_main_start, "method 'onClickOther'");
    view2131558516 = view;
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

    target.kangMainRecyclerview = null;

    view2131558514.setOnClickListener(null);
    view2131558514 = null;
    view2131558516.setOnClickListener(null);
    view2131558516 = null;
  }
}
