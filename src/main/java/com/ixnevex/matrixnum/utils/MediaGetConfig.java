/*
 * Requests the app config for APP_ID off the main thread, then copies five display switches into
 * static ServerConfig fields on the main thread. Code that reads those fields sees the previous
 * values until the response arrives.
 */
package com.ixnevex.matrixnum.utils;

import com.ixnevex.matrixnum.bean.AppConfig;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 加载应用配置里的显示开关到 ServerConfig（统计、浏览数、推荐数、提问、分享图标）
 */
public class MediaGetConfig {
    /**
     * 本模块的应用 id
     */
    public static final int APP_ID = 1;

    public static void getConfig() {
        Api.getInstance().service.getAppConfig(APP_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A missing data or config object leaves every switch unchanged, and so does a
                    // failed request, which is only logged.
                    if (result.data != null && result.data.config != null) {
                        AppConfig.Config config = result.data.config;
                        ServerConfig.showStatistics = config.showStatistics;
                        ServerConfig.showScanNum = config.showScanNum;
                        ServerConfig.showRecommendNum = config.showRecommendNum;
                        ServerConfig.showSendQuestion = config.showSendQuestion;
                        ServerConfig.showShareIcon = config.showShareIcon;
                    }
                }, Throwable::printStackTrace);
    }
}
