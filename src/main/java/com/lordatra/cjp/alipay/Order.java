package com.lordatra.cjp.alipay;

import com.lordatra.cjp.bean.BaseBean;
import com.lordatra.cjp.bean.Bean;

/**
 * 下单的返回: data.order is the signed order string handed to the payment (Alipay's PayTask, or
 * WeChat's through WeixinPay).
 */
public class Order extends Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends BaseBean.DataBean {
        private String order;

        public String getOrder() {
            return order;
        }
    }
}
