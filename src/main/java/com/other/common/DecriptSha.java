package com.other.common;

import com.telbedex.utils.Sha1Util;

/**
 * Request signing digest.
 */
public class DecriptSha {

    /**
     * SHA-1 of the UTF-8 bytes, as 40 lower-case hex digits.
     */
    public static String SHA1(String str) {
        return Sha1Util.SHA1(str);
    }
}
