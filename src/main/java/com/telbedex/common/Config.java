/*
 * Build-switch statics; initEnv writes a host into Constant.hostName chosen by isReleasion, so it
 * must run before that host is read.
 */
package com.telbedex.common;

/**
 * 功能描述：配置文件
 */

public class Config {
    /**
     * Non-final, so a change only takes effect at the next initEnv call.
     */
    public static boolean isReleasion = false;

    public static String OUTER_DB_NAME = "cache.db";
    public static String INNER_DBNAME = "enjoyChat.db"; //数据库名字

    public static void initEnv() {
        if(isReleasion){
            Constant.hostName = "app-host.example";
        }else {
            Constant.hostName = "172.17.68.172";
        }
    }

}
