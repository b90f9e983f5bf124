package com.ixnevex.matrixnum.config;

import android.content.Context;
import android.graphics.Color;

import com.tenma.ventures.bean.TMUser;
import com.tenma.ventures.bean.utils.TMSharedPUtil;
import com.tenma.ventures.config.TMServerConfig;

/**
 * The module's view of the host: the signed-in member, the theme, the server address, and the
 * display switches of the app configuration (1 shows, anything else hides), which
 * MediaGetConfig.getConfig() loads at run time.
 */
public class ServerConfig {
    /**
     * The host's server address, without a trailing slash.
     */
    public static String VERSION_URL = TMServerConfig.BASE_URL;

    public static int showStatistics;
    public static int showScanNum;
    public static int showRecommendNum;
    public static int showSendQuestion;
    public static int showShareIcon;

    /**
     * The signed-in member's id, or 0 when nobody is signed in.
     */
    public static int getUserId(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        return user == null ? 0 : user.getMember_id();
    }

    public static int getThemeColor(Context context) {
        return Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
    }
}
