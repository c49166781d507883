/*
 * Preference key strings under which PreferenceData saves the count and vibration flag.
 */
package com.solletor.tally.counter.tasbih;

public class Constant {

    public static String counter = "0";
    public static String vibrate = "ON_OFF";
}
