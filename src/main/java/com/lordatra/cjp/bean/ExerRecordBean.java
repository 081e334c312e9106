/*
 * Holds one page of exercise records as parsed from JSON. The result comes from Bean, the error
 * fields from BaseBean.DataBean, and the list of records from this DataBean.
 */
package com.lordatra.cjp.bean;

import java.util.List;

/**
 * 运动记录一页的返回. A record's time is "yyyy-MM-dd HH:mm:ss", serviceTime its duration in
 * seconds, balance its cost.
 */
public class ExerRecordBean extends Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends BaseBean.DataBean {
        /**
         * Stays null when the page has no motionData array.
         */
        private List<MotionDataBean> motionData;

        public List<MotionDataBean> getMotionData() {
            return motionData;
        }

        public static class MotionDataBean {
            private String time;
            private String distance;
            /**
             * Parsed to int, it fits TimeUtils.secToTime: "3725" shows as 01:02:05.
             */
            private String serviceTime;
            private String balance;

            public String getTime() {
                return time;
            }

            public String getDistance() {
                return distance;
            }

            public String getServiceTime() {
                return serviceTime;
            }

            public String getBalance() {
                return balance;
            }
        }
    }
}
