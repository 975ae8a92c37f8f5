package org.solvano.basic.slowpostbox.utils;

import java.util.regex.Pattern;

/**
 * Format checks for the sign-up fields. The password length (8 or more) is checked apart by the
 * caller; these check the characters only.
 */
public class UtilsEmailFormat {

    // local@domain.tld
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    // at least one letter and one digit; letters, digits and common symbols only
    private static final Pattern PASSWORD =
            Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9!@#$%^&*()_+=\\-\\[\\]{}:;'\",.<>/?~`|\\\\]+$");

    public static boolean isEmailFormat(String email) {
        return EMAIL.matcher(email).matches();
    }

    public static boolean isPasswordFormat(String password) {
        return PASSWORD.matcher(password).matches();
    }
}
