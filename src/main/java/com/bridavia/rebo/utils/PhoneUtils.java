/*
 * Validates mobile numbers.
 */
package com.bridavia.rebo.utils;

import java.util.regex.Pattern;

public class PhoneUtils {

    /**
     * Mainland mobile numbers: 11 digits starting with 13-19.
     */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean isPhoneNumber(String phone) {
        // matches() needs the whole string, so a "+86" prefix or spaces fail; null gives false.
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
