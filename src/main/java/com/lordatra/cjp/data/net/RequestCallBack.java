/*
 * Failure-only base callback that logs the error and toasts a network-error message. Subclasses
 * supply onSuccess with no result-code check. Messages containing "closed" or "Canceled" are
 * ignored.
 */
package com.lordatra.cjp.data.net;

import android.content.Context;
import android.widget.Toast;

import com.lordatra.cjp.R;
import com.lordatra.cjp.utils.Logger;

import java.lang.ref.WeakReference;

public abstract class RequestCallBack<T> implements IRequestCallBack<T> {
    private WeakReference<Context> mContext;

    private String TAG = "";

    public RequestCallBack(Context context) {
        TAG = context.getClass().getSimpleName();
        mContext = new WeakReference<>(context);
    }

    @Override
    public void onFailure(Throwable throwable) {
        // A null message skips both the log and the toast.
        if (throwable.getMessage() != null) {
            Logger.e(TAG, TAG + "--->onFailure--->:throwable:" + throwable.getMessage());
            if (throwable.getMessage().contains("closed")) {
                return;
            } else if (throwable.getMessage().contains("Canceled")) {
                return;
            } else {
                Toast.makeText(mContext.get(), mContext.get().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
