/*
 * Checks for an 11-digit mobile number: 09, then a nonzero digit.
 */
package com.sytario.cheshmandaz.sai;

import java.util.regex.Pattern;

public class PhoneValidator {

    public static boolean isValidMobile(String phone) {
        return Pattern.compile("^[0][9][1-9][0-9]{8}$").matcher(phone).matches();
    }
}
