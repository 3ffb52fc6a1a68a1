package com.telbedex.http.v2;

/**
 * v2接口的配置：服务器地址（接口路径都以/v2/开头）和应用的key、secret
 */
public class V2HttpConfig {
    /* 服务器地址 */
    public static final String HOST = "http://api-first.example";
    /* APPKey */
    public static String APPKey = "v2-app-key";
    /* APPSecret */
    public static String APPSecret = "v2-app-secret";
}
