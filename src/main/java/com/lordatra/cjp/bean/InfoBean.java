package com.lordatra.cjp.bean;

/**
 * 个人信息的返回. sex is "1" for 男, anything else 女; height in cm, weight in kg, balance and
 * deposit in 元; method is the deposit's pay channel ("0" Alipay, "1" WeChat).
 */
public class InfoBean extends Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends BaseBean.DataBean {
        private String username;
        private String sex;
        private String height;
        private String weight;
        private String headUrl;
        private String balance;
        private String deposit;
        private String method;

        public String getUsername() {
            return username;
        }

        public String getSex() {
            return sex;
        }

        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getBalance() {
            return balance;
        }

        public String getDeposit() {
            return deposit;
        }

        public String getMethod() {
            return method;
        }
    }
}
