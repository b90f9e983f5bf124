/*
 * Builds the short-video storage directory under the external storage root, and places the single
 * record file inside that directory.
 */
package com.ixnevex.matrixnum.utils;

import android.os.Environment;

/**
 * 短视频录制的存放位置：录制文件在 VIDEO_STORAGE_DIR 之内
 */
public class Config {
    public static final String VIDEO_STORAGE_DIR = Environment.getExternalStorageDirectory() + "/ShortVideo/";
    public static final String RECORD_FILE_PATH = VIDEO_STORAGE_DIR + "record.mp4";
}
