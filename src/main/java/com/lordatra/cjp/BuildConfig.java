package com.lordatra.cjp;

public final class BuildConfig {

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final boolean LOG_DEBUG = false;

    /**
     * 渠道名称
     */
    public static final String FLAVOR = "qihu360";

    public static final String APPLICATION_ID = "com.lordatra.purerun";
    
    public static final int VERSION_CODE = 1000;
    
    public static final String VERSION_NAME = "1.0.0";

}//end of BuildConfig
