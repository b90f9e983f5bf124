/*
 * Stand-in for the host app's object-storage uploader (com.tenma.ventures, not served by any
 * registry). It posts the file's bytes to the backend at TMServerConfig.BASE_URL
 * ("POST /upload?key=<objectKey>"), which answers {"code":200,"url":"<BASE_URL>/files/<objectKey>"}.
 * The listener gets that URL, or uploadFail on any failure, on an OkHttp thread, one callback at a
 * time: the module's callers count finished uploads in plain fields and maps.
 */
package com.tenma.ventures.devkit.oss;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tenma.ventures.config.TMServerConfig;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Uploader {
    private static final OkHttpClient client = new OkHttpClient();

    public void upload(String objectKey, String localFilePath, final OnUploadListener listener) {
        File file = localFilePath == null ? null : new File(localFilePath);
        HttpUrl base = HttpUrl.parse(TMServerConfig.BASE_URL + "/upload");
        if (file == null || !file.isFile()) {
            listener.uploadFail("文件不存在: " + localFilePath);
            return;
        }
        if (base == null) {
            listener.uploadFail("上传地址无效: " + TMServerConfig.BASE_URL);
            return;
        }
        Request request = new Request.Builder()
                .url(base.newBuilder().addQueryParameter("key", objectKey).build())
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                synchronized (Uploader.class) {
                    listener.uploadFail(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                synchronized (Uploader.class) {
                    deliver(response);
                }
            }

            private void deliver(Response response) {
                String url = null;
                try {
                    JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    if (answer.has("code") && answer.get("code").getAsInt() == 200 && answer.has("url")) {
                        url = answer.get("url").getAsString();
                    }
                } catch (Exception e) {
                    listener.uploadFail("上传失败: " + e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                if (url == null) {
                    listener.uploadFail("上传失败: HTTP " + response.code());
                } else {
                    listener.updateProgress(100);
                    listener.uploadComplete(url);
                }
            }
        });
    }
}
