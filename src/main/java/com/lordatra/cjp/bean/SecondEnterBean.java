package com.lordatra.cjp.bean;

/**
 * 二次进入的返回: errorCode "1" means the user's session still runs on deviceId at siteName.
 */
public class SecondEnterBean extends Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends BaseBean.DataBean {
        private String deviceId;
        private String siteName;

        public String getDeviceId() {
            return deviceId;
        }

        public String getSiteName() {
            return siteName;
        }
    }
}
