/*
 * Base callback for requests whose response must be a Bean carrying a login-state result code.
 * onSuccess checks that code before handing the result to subclasses. Code "0" clears the stored
 * credentials and sends the user to login. onFailure closes the loading dialog and shows a
 * network-error toast, except for closed or cancelled calls.
 */
package com.lordatra.cjp.data.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lordatra.cjp.R;
import com.lordatra.cjp.activity.LoginActivity;
import com.lordatra.cjp.bean.Bean;
import com.lordatra.cjp.utils.Logger;
import com.lordatra.cjp.utils.SpUtils;
import com.lordatra.cjp.widget.loading.LoadDialog;

import java.lang.ref.WeakReference;

public abstract class OnRequestCallBack<T> implements IRequestCallBack<T> {
    /**
     * Static, so it holds the simple class name of whichever context built the most recent
     * instance, shared by all instances.
     */
    private static String TAG = "";
    private WeakReference<Context> mContextWeakRef;
    /**
     * Strong reference used for the dialog, toast, prefs and navigation, so that path never sees a
     * cleared context.
     */
    private final Context mContext;

    protected OnRequestCallBack(Context context) {
        mContext = context;
        TAG = context.getClass().getSimpleName();
        mContextWeakRef = new WeakReference<>(context);
    }


    public abstract void success(T t);

    @Override
    public void onSuccess(T t) {
        // Any result other than "0" or "1" falls through both branches, so neither success nor a
        // redirect happens.
        if ("0".equals(((Bean) t).getResult())) {
            LoadDialog.dismiss(mContext);
            Logger.e(TAG, "token 过期 提示用户录 并跳转");
            Toast.makeText(mContext, "账号过期,请重新登录", Toast.LENGTH_SHORT).show();
            SpUtils.putString(mContext, SpUtils.Config, "phone", "");
            SpUtils.putString(mContext, SpUtils.Config, "pwd", "");
            SpUtils.putString(mContext, SpUtils.Config, "TOKEN", "");
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
            return;
        } else if ("1".equals(((Bean) t).getResult())) {
            Logger.e(TAG, "token 未过期 此接口可使用");
            success(t);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        LoadDialog.dismiss(mContext);
        // A failure with a null message produces no toast and no log line.
        if (throwable.getMessage() != null) {
            Logger.e(TAG, TAG + "--->onFailure--->:throwable:" + throwable.getMessage());
            // Closed or cancelled calls are ended on purpose, so they stay silent.
            if (throwable.getMessage().contains("closed")) {
                return;
            } else if (throwable.getMessage().contains("Canceled")) {
                return;
            } else {
                Toast.makeText(mContextWeakRef.get(), mContextWeakRef.get().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
