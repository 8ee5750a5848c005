/*
 * Keeps a first-launch flag in a preferences file of its own.
 */
package com.lorlatec.idcard.wallet.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class StoredPreferencesValue {

    private static final String PREFS = "stored_preferences";
    private static final String FIRST_LAUNCH = "first_launch";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isFirstLaunch(Context context) {
        // Defaults to true, so every read reports a first launch until setFirstLaunch stores
        // false.
        return prefs(context).getBoolean(FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        prefs(context).edit().putBoolean(FIRST_LAUNCH, firstLaunch).apply();
    }
}
