/*
 * Shared mutable statics: key strings and hostName, which stays empty until Config.initEnv assigns
 * it.
 */
package com.telbedex.common;

public class Constant {
    public static String PERSONAL_BRIEF_ACTION = "";
    public static String currentLatitude = "currentLatitude";
    public static String currentLontitude = "currentLontitude";
    public static String currentAddr = "currentAddr";

    public static String CLAZZ = "clazz";
    public static String FRAGMENT_CLAZZ = "fragment_clazz";

    public static String hostName = "";
}
