/*
 * Callback contract with one typed success path and one failure path.
 */
package com.lordatra.cjp.data.net;

public interface IRequestCallBack<T> {
    void onSuccess(T t);

    void onFailure(Throwable throwable);
}
