/*
 * Publicly writable static state: a service base URL, an ID string, two link strings, an int and a
 * list.
 */
package tech.almenex.batterysaver.SplashExit.moreapps;

import java.util.ArrayList;

public class Apis {

    public static String Host = "http://moreapps.example/diversity/service/app_link/";
    public  static String GLOB_ID = "225";
    /**
     * Starts empty, and all callers share this one list.
     */
    public static ArrayList<MoreHolder> apps_list = new ArrayList<>();
    public static String PRIVACY_POLICY = "";
    public static String MORE_APPS = "";
    public static int cnt = 0;
}
