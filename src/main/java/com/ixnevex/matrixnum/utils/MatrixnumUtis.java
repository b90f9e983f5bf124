/*
 * Points the module's ServerConfig base URL at the host's TMServerConfig value, then starts the
 * asynchronous load of the display switches.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;

import com.ixnevex.matrixnum.config.ServerConfig;
import com.tenma.ventures.config.TMServerConfig;

/**
 * 模块入口（媒体号首页、社区、媒体号主页）每次进入时调用：服务器地址跟随宿主，并加载显示开关
 */
public class MatrixnumUtis {

    public static void initModule(Context context) {
        ServerConfig.VERSION_URL = TMServerConfig.BASE_URL;
        MediaGetConfig.getConfig();
    }
}
