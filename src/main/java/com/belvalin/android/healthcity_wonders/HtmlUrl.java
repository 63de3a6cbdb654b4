/*
 * Builds the page URLs the app loads by joining the build's host prefix with fixed page paths.
 */
package com.belvalin.android.healthcity_wonders;

public class HtmlUrl {
    private static final String PORT = ":9090";
    public static String hostIp = BuildConfig.HOST_IP;
    public static String loginPath = "/html/gzd/login/login.html",
            homePath = "/html/gzd/navigation/index.html",
            treatPath = "/html/gzd/navigation/treatment.html",
            healthPath = "/html/gzd/measurement.html",
            tzPath = "/html/gzd/measurement/selfTest_mobile.html",
            personPath = "/html/gzd/navigation/personal.html";

    /**
     * Each URL is concatenated once, when the class initialises, so reassigning hostIp or a path
     * later leaves these strings unchanged unless they are reassigned too.
     */
    public static String loginUrl = hostIp + loginPath;
    public static String homeUrl = hostIp + homePath;
    public static String treatUrl = hostIp + treatPath;
    public static String healthUrl = hostIp + healthPath;
    public static String tzUrl = hostIp + tzPath;
    public static String personUrl = hostIp + personPath;
}
