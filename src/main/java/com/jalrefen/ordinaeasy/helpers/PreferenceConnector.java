/*
 * Wraps one app-private SharedPreferences file in typed static read and write pairs. Every method
 * goes through getPreferences, which picks the context. Writes open a fresh editor and finish with
 * apply(): the in-memory value changes at once and reaches disk later in the background. Reads
 * return the caller's default when the key is absent.
 */
package com.jalrefen.ordinaeasy.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrefen.ordinaeasy.app.MyAndroidApp;

/**
 * Static read and write of the app's values in one SharedPreferences file. A null context falls
 * back to the application, so a detached fragment's getActivity() does not crash here.
 */
public class PreferenceConnector {

    private static final String PREF_NAME = "ordinaeasy_preferences";
    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static final int MODE = Context.MODE_PRIVATE;

    public static void writeString(Context context, String key, String value) {
        // A null value removes the key, so the next read returns its default.
        getEditor(context).putString(key, value).apply();
    }

    public static String readString(Context context, String key, String defValue) {
        // Read a key with the same type it was written with. For example, readInteger on a key
        // stored by writeLong throws ClassCastException instead of returning the default.
        return getPreferences(context).getString(key, defValue);
    }

    public static void writeInteger(Context context, String key, int value) {
        getEditor(context).putInt(key, value).apply();
    }

    public static int readInteger(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void writeLong(Context context, String key, long value) {
        getEditor(context).putLong(key, value).apply();
    }

    public static long readLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void writeFloat(Context context, String key, float value) {
        getEditor(context).putFloat(key, value).apply();
    }

    public static float readFloat(Context context, String key, float defValue) {
        return getPreferences(context).getFloat(key, defValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        getEditor(context).putBoolean(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    private static SharedPreferences getPreferences(Context context) {
        // The null check sits here, so the application fallback covers every read and every write.
        // Each call re-fetches the SharedPreferences object rather than caching it.
        Context c = context != null ? context : MyAndroidApp.getInstance();
        return c.getSharedPreferences(PREF_NAME, MODE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }
}
