/*
 * Returns a new Uploader on each call; the context given to the constructor is not kept.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;

import com.tenma.ventures.devkit.oss.Uploader;

/**
 * 取宿主的上传器：文件传到宿主的服务器，回调的地址里含上传时给的 objectKey
 */
public class GetUploaderConfig {

    public GetUploaderConfig(Context context) {
    }

    public Uploader getUploader() {
        return new Uploader();
    }
}
