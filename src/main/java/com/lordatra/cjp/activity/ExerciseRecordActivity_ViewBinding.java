/*
 * Binds the record list view of ExerciseRecordActivity after the base class binds its shared
 * views, and clears that field on unbind.
 */
package com.lordatra.cjp.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.androidkun.PullToRefreshRecyclerView;
import com.lordatra.cjp.R;
import com.lordatra.cjp.base.BaseActivity_ViewBinding;

public class ExerciseRecordActivity_ViewBinding<T extends ExerciseRecordActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public ExerciseRecordActivity_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws if the layout lacks this id or the view is not a
        // PullToRefreshRecyclerView.
        target.kangExerciseRecyclerview = Utils.findRequiredViewAsType(source, R.id.kang_exercise_recyclerview, "field 'kangExerciseRecyclerview'", PullToRefreshRecyclerView.class);
    }

    @Override
    public void unbind() {
        // The target is captured before super.unbind() so its field can still be cleared
        // afterwards, whatever the base does with this.target.
        T target = this.target;

        super.unbind();

        target.kangExerciseRecyclerview = null;
    }
}
