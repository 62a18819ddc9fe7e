/*
 * Reads and writes display settings in shared preferences: a dark-theme flag, an alpha percentage,
 * an always-show-answer flag, and the word and answer text colours. Switching the theme also flips
 * any colour still set to plain black or white, so text stays visible on the new background.
 * getAlphaString turns the stored percentage into a two-digit hex alpha.
 */
package kr.co.valravex.enwordstudy.manager;

import android.content.Context;

import kr.co.valravex.enwordstudy.utils.SharedPreferencesUtil;

public class ConfigManager {

    public static void setIsBlackType(Context context, boolean isBlack) {
        SharedPreferencesUtil.putSharedPreference(context, "default_type", isBlack);
        if (isBlack) {
            // Black is matched case-sensitively here, while the white checks below lowercase first
            // so the stored default "#FFFFFF" also matches.
            if (getWordTextColor(context).equals("#000000"))    setWordTextColor(context, "#ffffff");
            if (getAnsTextColor(context).equals("#000000"))    setAnsTextColor(context, "#ffffff");
        } else {
            if (getWordTextColor(context).toLowerCase().equals("#ffffff"))    setWordTextColor(context, "#000000");
            if (getAnsTextColor(context).toLowerCase().equals("#ffffff"))    setAnsTextColor(context, "#000000");
        }
    }

    public static boolean isBlackType(Context context) {
        return SharedPreferencesUtil.getBooleanSharedPreference(context, "default_type", true);
    }

    public static void setAlphaValue(Context context, int value) {
        SharedPreferencesUtil.putSharedPreference(context, "alpha_value", value);
    }

    public static int getAlphaValue(Context context) {
        // Stored as a whole percentage; the default is 80.
        return SharedPreferencesUtil.getIntSharedPreference(context, "alpha_value", 80);
    }

    public static String getAlphaValueToHex(Context context) {
        int alpha = getAlphaValue(context);
        return getAlphaString(alpha);
    }

    public static boolean isAlwayShowAns(Context context) {
        return SharedPreferencesUtil.getBooleanSharedPreference(context, "alway_show_ans", false);
    }

    public static void setIsAlwayShowAns(Context context, boolean isShow) {
        SharedPreferencesUtil.putSharedPreference(context, "alway_show_ans", isShow);
    }

    public static void setWordTextColor(Context context, String color) {
        SharedPreferencesUtil.putSharedPreference(context, "word_font_color", color);
    }

    public static String getWordTextColor(Context context) {
        return SharedPreferencesUtil.getSharedPreference(context, "word_font_color", "#FFFFFF");
    }

    public static void setAnsTextColor(Context context, String color) {
        SharedPreferencesUtil.putSharedPreference(context, "ans_font_color", color);
    }

    public static String getAnsTextColor(Context context) {
        return SharedPreferencesUtil.getSharedPreference(context, "ans_font_color", "#FFFFFF");
    }

    public static String getAlphaString(double opacity) {
        // 퍼센트(0~100)를 2자리에서 반올림한 비율로 변환
        double ratio = Math.round(opacity / 100.0 * 100.0) / 100.0;
        int result = (int) Math.round(ratio * 255.0);
        String alpha = Integer.toHexString(result).toUpperCase();
        // Padding yields two digits only for inputs from 0 to 100; larger values give three
        // digits.
        if (alpha.length() == 1) alpha = "0" + alpha;

        return alpha;
    }
}
