/*
 * Describes a server reply as nested objects: the Bean base, a data object, and inside it an init
 * object carrying the Android update fields, all as strings. Getters and setters only move values;
 * nothing here compares versions or decides whether to update. toString on each level embeds the
 * inner one, so the whole reply can be logged on one line.
 */
package com.lordatra.cjp.data;

import com.lordatra.cjp.bean.Bean;

/**
 * Package-private, so only code in com.lordatra.cjp.data can use it.
 */
class CheckUrlBean extends Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CheckUrlBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Middle layer holding only the init object; if never set, init is null.
     */
    public static class DataBean {
        private InitBean init;

        public InitBean getInit() {
            return init;
        }

        public void setInit(InitBean init) {
            this.init = init;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "init=" + init +
                    '}';
        }

        /**
         * Every field is text, including the must-update flag and the version code, so callers
         * that need a number or boolean must parse it themselves.
         */
        public static class InitBean {
            private String androidMustUpdate;
            private String androidUpdateDescribe;
            private String androidUpdateUrl;
            private String androidVersion;
            private String androidVersionCode;

            public String getAndroidUpdateDescribe() {
                return androidUpdateDescribe;
            }

            public void setAndroidUpdateDescribe(String androidUpdateDescribe) {
                this.androidUpdateDescribe = androidUpdateDescribe;
            }

            public String getAndroidMustUpdate() {
                return androidMustUpdate;
            }

            public void setAndroidMustUpdate(String androidMustUpdate) {
                this.androidMustUpdate = androidMustUpdate;
            }

            public String getAndroidUpdateUrl() {
                return androidUpdateUrl;
            }

            public void setAndroidUpdateUrl(String androidUpdateUrl) {
                this.androidUpdateUrl = androidUpdateUrl;
            }

            public String getAndroidVersion() {
                return androidVersion;
            }

            public void setAndroidVersion(String androidVersion) {
                this.androidVersion = androidVersion;
            }

            public String getAndroidVersionCode() {
                return androidVersionCode;
            }

            public void setAndroidVersionCode(String androidVersionCode) {
                this.androidVersionCode = androidVersionCode;
            }

            @Override
            public String toString() {
                // Prints androidMustUpdate without quotes, unlike the other fields.
                return "InitBean{" +
                        "androidMustUpdate=" + androidMustUpdate +
                        ", androidUpdateUrl='" + androidUpdateUrl + '\'' +
                        ", androidVersion='" + androidVersion + '\'' +
                        ", androidVersionCode='" + androidVersionCode + '\'' +
                        ", androidUpdateDescribe='" + androidUpdateDescribe + '\'' +
                        '}';
            }
        }
    }
}
