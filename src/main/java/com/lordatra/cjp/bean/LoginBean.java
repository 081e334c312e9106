package com.lordatra.cjp.bean;

/**
 * 登录的返回: data.token is the session token kept as "TOKEN".
 */
public class LoginBean extends Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends BaseBean.DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
