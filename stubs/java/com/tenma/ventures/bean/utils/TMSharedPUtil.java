/*
 * Stand-in for the host app's shared settings (com.tenma.ventures, not served by any registry).
 * Everything is read from the host's SharedPreferences file PREFS, so the start command or a test
 * can set the signed-in member, the theme and the base config there.
 */
package com.tenma.ventures.bean.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tenma.ventures.bean.TMUser;
import com.tenma.ventures.tools.TMLoginManager;

public class TMSharedPUtil {
    public static final String PREFS = "tm_host";
    /** The signed-in member as JSON; absent when signed out. */
    public static final String KEY_USER = "tm_user";
    public static final String KEY_THEME_COLOR = "tm_theme_color";
    public static final String KEY_TITLE_TEXT_COLOR = "tm_title_text_color";
    /** Path of the title-bar background image; absent when the theme colour is used. */
    public static final String KEY_TITLE_BAR_IMAGE = "tm_title_bar_image";
    public static final String KEY_BASE_CONFIG = "tm_base_config";

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static TMUser getTMUser(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, TMUser.class);
    }

    /** Signs the member in (null: out); TMLoginManager makes the token and tells the listeners. */
    public static void saveTMUser(Context context, TMUser user) {
        prefs(context).edit().putString(KEY_USER, user == null ? null : new Gson().toJson(user)).apply();
        TMLoginManager.loginChanged(user);
    }

    public static String getTMThemeColor(Context context) {
        return prefs(context).getString(KEY_THEME_COLOR, "#E53935");
    }

    public static String getTMTitleTextColor(Context context) {
        return prefs(context).getString(KEY_TITLE_TEXT_COLOR, "#FFFFFF");
    }

    public static Bitmap getTMTitleBarColor(Context context) {
        String path = prefs(context).getString(KEY_TITLE_BAR_IMAGE, null);
        return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
    }

    public static String getTMBaseConfigString(Context context) {
        return prefs(context).getString(KEY_BASE_CONFIG, "");
    }
}
