/*
 * Holds the shared state of event reporting: the current logId and the buffer of click events
 * waiting for upload. It also reads device and app facts from Build and the package manager, and
 * URL-encodes text as UTF-8.
 */
package com.belvalin.android.healthcity_wonders.util.maidian;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;

public class Utils {
    /**
     * Empty means no login answer has been kept yet; the tests treat it as not logged in.
     */
    public static String logId = "";
    /**
     * Static, so it outlives any screen or test; the tests reset it before each case.
     */
    public static JSONArray clickBQ_jsonarray = new JSONArray();
    public static String userAgent = System.getProperty("http.agent");

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Encodes spaces as + and other reserved characters as %XX, the form encoding that NetHttp's
     * POST bodies are declared to use.
     */
    public static String toURLEncoded(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
