/*
 * Lays an activity's content out under the status bar on Lollipop and later, and colours the bar
 * fully transparent or translucent black; a null activity or an older system is left untouched.
 */
package com.quavovik.youzan.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class StatusBarUtilA {

    /**
     * 内容延伸到状态栏下；hideStatusBarBackground 为 true 时状态栏全透明，否则半透明黑
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent-status flag must be cleared, because while it is set, setStatusBarColor
        // has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Alpha 64 of 255 is about 25% opaque black.
        window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : Color.argb(64, 0, 0, 0));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ViewGroup content = window.findViewById(android.R.id.content);
        View child = content == null ? null : content.getChildAt(0);
        if (child != null) {
            child.setFitsSystemWindows(false);
        }
    }
}
