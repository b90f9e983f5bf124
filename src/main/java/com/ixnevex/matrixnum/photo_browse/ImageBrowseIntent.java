/*
 * Starts the image browser on a list of URLs. The list and start position travel through the
 * DataServer singleton, and only the mode goes in the Intent, so these DataServer writes must come
 * before startActivity.
 */
package com.ixnevex.matrixnum.photo_browse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开图片浏览。PARAM_FLAG_ENUM 是模式（见 ImageBrowseActivity.FLAG_ENUM）：0 为网址列表，从 position 开始；options 为打开时的动画
 */
public class ImageBrowseIntent {
    public static final String PARAM_FLAG_ENUM = "param_flag_enum";

    public static void showUrlImageBrowse(Context context, List<String> urls, int position, Bundle options) {
        // Copies the list, so later changes to the caller's list do not reach the browser.
        DataServer.getInstance().setImageUrlList(new ArrayList<>(urls));
        DataServer.getInstance().setPosition(position);
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putExtra(PARAM_FLAG_ENUM, ImageBrowseActivity.FLAG_ENUM[0]);
        if (!(context instanceof Activity)) {
            // Android requires a new task when an activity is started from a context that is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent, options);
    }
}
