package com.lordatra.cjp.alipay;

/**
 * 支付结果: PayTask answers "resultStatus={9000};result={...};memo={...}", split here into its
 * status and result.
 */
public class Result {
    String resultStatus;
    String result;

    public Result(String rawResult) {
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    // The text between key={ and the "}" that closes it (before the next ";" or at the end).
    private static String getValue(String rawResult, String key) {
        String prefix = key + "={";
        int start = rawResult.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int end = rawResult.indexOf("};", start);
        return rawResult.substring(start, end < 0 ? rawResult.lastIndexOf("}") : end);
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};result={" + result + "}";
    }
}
