/*
 * Stand-in for the host's video launcher (another host module, not served by any registry), which
 * utils/JumpUtils calls by reflection: it opens the stand-in video screens with the given ids.
 */
package com.higgses.news.mobile.live_xm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.higgses.news.mobile.live_xm.video.VideoDyItemActivity;
import com.higgses.news.mobile.live_xm.video.ui.VideoPlayActivity;

public class StartVideoDetailUtil {

    public static void startDyActivity(Context context, int indexId, int cls, int type, int matrixId, int page) {
        Intent intent = new Intent(context, VideoDyItemActivity.class);
        intent.putExtra("indexId", indexId);
        intent.putExtra("cls", cls);
        intent.putExtra("type", type);
        intent.putExtra("matrix_id", matrixId);
        intent.putExtra("page", page);
        start(context, intent);
    }

    public static void startVideoActivity(Context context, int videoId) {
        start(context, new Intent(context, VideoPlayActivity.class).putExtra("video_id", videoId));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
