/*
 * Creates an empty HashMap whose type arguments the compiler infers.
 */
package com.telbedex.utils;

import java.util.HashMap;

public class ObjectUtil {

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }
}
