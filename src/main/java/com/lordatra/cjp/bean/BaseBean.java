package com.lordatra.cjp.bean;

/**
 * Response whose data only carries errorCode and errorDesc. The other beans' DataBean extend
 * DataBean here.
 */
public class BaseBean extends Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String errorCode;
        private String errorDesc;

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorDesc() {
            return errorDesc;
        }
    }
}
