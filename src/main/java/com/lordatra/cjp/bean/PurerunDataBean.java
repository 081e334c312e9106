package com.lordatra.cjp.bean;

/**
 * A treadmill message on the device topic: data_type "use" carries msg (run_duration in seconds,
 * distance, blance), "stop" ends the session.
 */
public class PurerunDataBean {
    private String data_type;
    private MsgBean msg;

    public String getData_type() {
        return data_type;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String run_duration;
        private String distance;
        private String blance;

        public String getRun_duration() {
            return run_duration;
        }

        public String getDistance() {
            return distance;
        }

        public String getBlance() {
            return blance;
        }
    }
}
