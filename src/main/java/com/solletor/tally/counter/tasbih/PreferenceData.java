/*
 * Static helpers that keep the tally count and the vibration flag in the app's default shared
 * preferences, under the keys from Constant, so every caller with any Context sees the same
 * values.
 */
package com.solletor.tally.counter.tasbih;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceData {

    public static SharedPreferences getSharedPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static void setVibrate(Context con, Boolean vibrate) {
        SharedPreferences prefs = getSharedPreferences(con);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Constant.vibrate, vibrate);
        // commit() writes to disk synchronously on the calling thread.
        editor.commit();
    }

    public  static Boolean getVibrate(Context con ) {
        // Defaults to true, so vibration stays on until it is turned off.
        return getSharedPreferences(con).getBoolean(Constant.vibrate, true);
    }
    public static void setCounter(Context con, int count) {
        SharedPreferences prefs = getSharedPreferences(con);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(Constant.counter, count);
        editor.commit();
    }

    public  static int getCounter(Context con ) {
        // Returns 0 before any count has been saved.
        return getSharedPreferences(con).getInt(Constant.counter, 0);
    }

}
