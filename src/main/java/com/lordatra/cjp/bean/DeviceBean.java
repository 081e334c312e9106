/*
 * Holds the stadium list answer as parsed from JSON. The result comes from Bean, errorCode and
 * errorDesc from BaseBean.DataBean, and the stadium list from this DataBean. No setters exist, so
 * the values arrive only through reflection-based parsing such as Gson.
 */
package com.lordatra.cjp.bean;

import java.util.List;

/**
 * 场馆列表的返回. A stadium's status is "0" in use, "1" usable, "2" under maintenance; latitude
 * and longitude are decimal strings.
 */
public class DeviceBean extends Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends BaseBean.DataBean {
        /**
         * Stays null when the JSON carries no stadium array, so check it before iterating.
         */
        private List<StadiumBean> stadium;

        public List<StadiumBean> getStadium() {
            return stadium;
        }

        public static class StadiumBean {
            private String siteName;
            private String address;
            /**
             * Strings rather than numbers, so a map position needs parsing, which throws on
             * non-numeric text.
             */
            private String latitude;
            private String longitude;
            private String status;

            public String getSiteName() {
                return siteName;
            }

            public String getAddress() {
                return address;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
