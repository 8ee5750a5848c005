/*
 * Reads and writes the app's rate-prompt and ad-free flags in one private preferences file. Each
 * getter returns false when its key has never been written.
 */
package com.lorlatec.idcard.wallet.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPref {

    private static final String PREFS = "app_pref";
    private static final String SHOW_FIRST_RATE_US = "show_first_rate_us";
    private static final String SHOW_RATE_US = "show_rate_us";
    private static final String IS_ADFREE = "is_adfree";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean showFirstRateUs(Context context) {
        return prefs(context).getBoolean(SHOW_FIRST_RATE_US, false);
    }

    public static void setShowFirstRateUs(Context context, boolean value) {
        // apply writes asynchronously: reads in this process see the value at once, but it reaches
        // disk later.
        prefs(context).edit().putBoolean(SHOW_FIRST_RATE_US, value).apply();
    }

    public static boolean showRateUs(Context context) {
        return prefs(context).getBoolean(SHOW_RATE_US, false);
    }

    public static void setShowRateUs(Context context, boolean value) {
        prefs(context).edit().putBoolean(SHOW_RATE_US, value).apply();
    }

    public static boolean getIsAdfree(Context context) {
        // Stays false until a purchase is recorded, so a fresh install shows ads.
        return prefs(context).getBoolean(IS_ADFREE, false);
    }

    /**
     * Set only by AppPurchaseActivity, for a purchase that came back PURCHASED.
     */
    public static void setIsAdfree(Context context, boolean value) {
        prefs(context).edit().putBoolean(IS_ADFREE, value).apply();
    }
}
