/*
 * Checks a mobile number by regular expression.
 */
package com.lordatra.cjp.utils;

public class PhoneUtils {

    /**
     * 手机号: 11 digits, starting 13 to 19.
     */
    public static boolean isMoblePhone(String phone) {
        // matches must fit the whole string; a null phone throws.
        return phone.matches("1[3-9]\\d{9}");
    }
}
