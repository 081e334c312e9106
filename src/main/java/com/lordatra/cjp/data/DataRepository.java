/*
 * Base for repositories: the constructor stores the request manager from RequestFactory and then
 * calls initDb, an empty hook subclasses may override.
 */
package com.lordatra.cjp.data;

import android.content.Context;

import com.lordatra.cjp.data.net.IRequestManager;
import com.lordatra.cjp.data.net.RequestFactory;

public class DataRepository {

    protected IRequestManager mRequestManager;

    protected DataRepository(Context context) {
        mRequestManager = RequestFactory.getRequestManager();
        initDb(context);
    }

    public void initDb(Context context) {
    }
}
