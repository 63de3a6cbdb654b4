/*
 * Formats the current local date and time, shifted by n days, as "yyyy-MM-dd HH:mm:ss"; a negative
 * n goes back and zero gives now.
 */
package com.belvalin.android.healthcity_wonders.util.maidian;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FormatDate {
    /**
     * The date and time n days from now, to the second.
     */
    public static String nDaysSecondtoday(int n) {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls months and years over, so n = 1 on Jan 31 gives Feb 1 at the same clock
        // time.
        calendar.add(Calendar.DATE, n);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(calendar.getTime());
    }
}
