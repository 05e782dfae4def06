/*
 * Shared constants: database locations built from the G_DB base, templates whose %s takes a value,
 * service base URLs, a broadcast action name and the log tag.
 */
package com.lanbefen.mobile.free.atm.utils;

public class Consts {

    public static String G_DB = "https://appdb.example/production";
    /**
     * Each derived path is concatenated once when the class loads, so reassigning G_DB later
     * leaves it unchanged.
     */
    public static String G_DB_WALL = G_DB +"/offerwall";
    public static String G_DB_USER_DATA = G_DB +"/users/data/";
    public static String G_DB_APP_DATA = G_DB +"/app";
    public static String G_OFFERS_COMPLETED_LIST = G_DB +"/offers/%s";
    public static String G_REDEEM_LIST = G_DB +"/redeem/%s";
    public static String G_REFERRAL_LIST = G_DB +"/referral/%s";
    public static String G_GIFTS_REDEEMED_LIST = G_DB +"/users/gifts/%s";
    public static String G_PAYMENT_WALL_LIST = G_DB +"/paymentwall/offers/india";
    public static String tag = "freeatm";

    /**
     * A cloud.url system property, when set, replaces the default base URL.
     */
    public final static String G_CLOUD_URL = System.getProperty("cloud.url", "https://functions.example/");
    public static final String APP_LINK_REFER = "https://functions.example//ref/";
    public final static String G_HOST_URL = "https://apphost.example/";
    public final static String INSTALL_REFER_ACTION = "com.piapps.freerecharge.INSTALL_REFER_ACTION";
}
