/*
 * Holds the recharge tiers as parsed from JSON. The result comes from Bean, the error fields from
 * BaseBean.DataBean, and the tier list from this DataBean.
 */
package com.lordatra.cjp.bean;

import java.util.List;

/**
 * 充值档位的返回: buyMemberInfo holds the tiers, each its memberId and price.
 */
public class PayBean extends Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends BaseBean.DataBean {
        /**
         * Stays null when the answer carries no tiers.
         */
        private List<BuyMemberInfoBean> buyMemberInfo;

        public List<BuyMemberInfoBean> getBuyMemberInfo() {
            return buyMemberInfo;
        }

        public static class BuyMemberInfoBean {
            private String memberId;
            /**
             * Kept as text, so any arithmetic on it needs parsing first.
             */
            private String price;

            public String getMemberId() {
                return memberId;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
