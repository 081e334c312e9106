package com.lordatra.cjp.bean;

/**
 * 设备编码校验的返回: errorCode "0" usable, "1" no deposit (deposit is the amount due), "2" in
 * arrears, "3".."7" errorDesc tells why.
 */
public class VerifyBean extends Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends BaseBean.DataBean {
        private String siteName;
        private String deposit;

        public String getSiteName() {
            return siteName;
        }

        public String getDeposit() {
            return deposit;
        }
    }
}
