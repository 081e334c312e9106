/*
 * Transport-neutral HTTP operations that all report their outcome through an IRequestCallBack. The
 * overloads taking a Type tell the implementation what to parse the response into; the others
 * leave that choice to it. Overloads taking a tag let a pending call later be matched by
 * cancelCall.
 */
package com.lordatra.cjp.data.net;

import java.lang.reflect.Type;
import java.util.HashMap;

public interface IRequestManager {

    void get(String url, IRequestCallBack callback);

    void get(String url, Type type, IRequestCallBack callback);

    void post(String url, String params, IRequestCallBack callback);

    void post(String url, String params, Type type, IRequestCallBack callback);

    void post(String url, String tag, String json, Type type, IRequestCallBack callback);

    void post(String url, String tag, String json, IRequestCallBack callback);

    void put(String url, String params, IRequestCallBack callback);

    void delete(String url, String params, IRequestCallBack callback);

    void upLoadFile(String url, String imagePath, HashMap<String, String> params, IRequestCallBack callback);

    void downloadFile(String url, IRequestCallBack callback);

    void cancelCall(String tag);


}
