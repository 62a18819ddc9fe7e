package kr.co.valravex.enwordstudy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings and word lists in one private preferences file. Writes are
 * committed at once, because the widget's receiver rereads a value right after it is saved.
 */
public class SharedPreferencesUtil {

    private static final String PREF_NAME = "enwordstudy_pref";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putSharedPreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void putSharedPreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static void putSharedPreference(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static String getSharedPreference(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static boolean getBooleanSharedPreference(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static int getIntSharedPreference(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }
}
