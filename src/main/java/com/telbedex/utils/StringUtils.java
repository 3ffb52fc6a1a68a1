package com.telbedex.utils;

public class StringUtils {

    /**
     * True when the string holds at least one character that is not whitespace.
     */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
