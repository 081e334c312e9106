/*
 * Single place that chooses the request implementation, currently the OkHttp-backed singleton.
 */
package com.lordatra.cjp.data.net;

import com.lordatra.cjp.data.net.okhttp.OkHttpRequestManager;

public class RequestFactory {

    /**
     * 生成请求实例
     */
    public static IRequestManager getRequestManager() {
        return OkHttpRequestManager.getInstance();
    }


}
