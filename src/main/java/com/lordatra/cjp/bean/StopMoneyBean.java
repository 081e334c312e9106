package com.lordatra.cjp.bean;

/**
 * 结算的返回: blance (so spelt) is the amount charged for the session.
 */
public class StopMoneyBean extends Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends BaseBean.DataBean {
        private String blance;

        public String getBlance() {
            return blance;
        }
    }
}
