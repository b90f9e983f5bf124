/*
 * Routes the user to detail, live, Q&A, gallery, video and edit screens, starting from either a
 * content item or a bare URL. Many targets are resolved at run time with Class.forName or a
 * reflective method lookup, so a missing target class becomes a caught exception rather than a
 * compile error. Two dispatchers pick a branch from the item's numeric type code: Jump2Details for
 * Matrixlist and navigate2Details for ManusItems. The latter delegates to the smaller helpers in
 * this class. Both dispatchers build the H5 address the same way, appending either the logged-in
 * user id or "/undefined".
 */
package com.ixnevex.matrixnum.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.activity.EditMediaActivity;
import com.ixnevex.matrixnum.ui.activity.MicroDetailsActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.ui.activity.PushShortActivity;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.ui.web.MatrixH5Activity;

import java.lang.reflect.Method;

/**
 * 跳转类
 * 常用页面跳转在此集中管理
 */
/*
01图文
02图集
04视频
06直播
10短视频
11问答
12微信素材
 */
public class JumpUtils {

    /**
     * 跳转详情
     */
    public static void Jump2Details(Context context, Matrixlist matrixlist) {
        Class<?> cls = null;
        Intent intent = new Intent();
        // Starting an activity from a non-Activity context, such as the application context,
        // without FLAG_ACTIVITY_NEW_TASK makes Android throw. The flag is therefore added only
        // when it is needed.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // The type code picks the target: 4 video, 6 live, 2 gallery, 30 personal matrix page,
            // 10 short video. Any other code, including unknown ones, falls through to the H5
            // branch. For example, type 4 with plate_id 57 opens the video screen with video_id
            // 57.
            if (matrixlist.type == 4) {              //视频
                cls = Class.forName("com.higgses.news.mobile.live_xm.video.ui.VideoPlayActivity");
                intent.putExtra("video_id", matrixlist.plate_id);
            } else if (matrixlist.type == 6) {         //直播
                cls = Class.forName("com.higgses.news.mobile.live_xm.LiveH5Activity");
                intent.putExtra("h5_url", matrixlist.url);
            } else if (matrixlist.type == 2) {          //图集
                cls = Class.forName("com.tenma.ventures.tm_qing_news.ui.TMNewsPhotosActivity");
                intent.putExtra("information_id", matrixlist.plate_id);
                // A gallery opened from here always passes information_type 1, the same value
                // navigate2Details passes to navigate2Pic.
                intent.putExtra("information_type", 1);
            } else if (matrixlist.type == 30) {         //个人矩阵号
                cls = Class.forName("com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity");
                intent.putExtra("matrix_id", matrixlist.matrix_id);
            } else if (matrixlist.type == 10) {        //短视频
                cls = Class.forName("com.higgses.news.mobile.live_xm.video.VideoDyItemActivity");
                // plate_id is sent as both indexId and matrix_id, with fixed cls 9, type 1 and
                // page 1. These are the same constants navigate2Details passes to Jump2ShortList.
                intent.putExtra("indexId", matrixlist.plate_id);
                intent.putExtra("cls", 9);
                intent.putExtra("type", 1);
                intent.putExtra("matrix_id", matrixlist.plate_id);
                intent.putExtra("page", 1);
            } else {  //图文
                cls = Class.forName("com.ixnevex.matrixnum.ui.web.MatrixH5Activity");
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", matrixlist.title);
                String loadUrl = matrixlist.url;
                // With url ".../a/12" and user id 34, the result is ".../a/12/34". When the user
                // id is 0 or below, the result is ".../a/12/undefined", and a URL that already
                // contains "/undefined" is left unchanged.
                if (ServerConfig.getUserId(context) > 0) {
                    loadUrl = loadUrl + "/" + ServerConfig.getUserId(context);
                } else if (!loadUrl.contains("/undefined")) {
                    loadUrl = loadUrl + "/undefined";
                }
                bundle.putString("LOAD_URL", loadUrl);
                bundle.putString("DESCRIPTION", matrixlist.title);
                bundle.putString("THUMBNAIL", matrixlist.thumbnail);
                bundle.putInt("info_id", matrixlist.plate_id);
                intent.putExtras(bundle);
            }
            intent.setClass(context, cls);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.i("info", "==activity不存在==");
            e.printStackTrace();
        }
    }

    /**
     * 跳转到主播直播
     *
     * @param context
     * @param url     直播地址
     */
    public static void Jump2Live(Context context, String url) {
        Class<?> cls = null;
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Only ClassNotFoundException is caught, so other exceptions thrown by startActivity
            // reach the caller.
            cls = Class.forName("com.higgses.news.mobile.live_xm.LiveH5Activity");
            intent.putExtra("h5_url", url);
            intent.setClass(context, cls);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到微问答-H5
     *
     * @param context
     * @param url     回复地址
     */
    public static void Jump2QaH5(Context context, String title, String url, String thumbnail) {
        // A null or empty URL returns without starting anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Class<?> cls = null;
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            cls = Class.forName("com.tenma.ventures.tm_qing_news.web.H5Activity");
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", title);
            // The URL is passed as given, with no user id or "/undefined" suffix, unlike the H5
            // branches of the two dispatchers.
            bundle.putString("LOAD_URL", url);
            bundle.putString("DESCRIPTION", title);
            bundle.putString("THUMBNAIL", thumbnail);
            intent.putExtras(bundle);
            intent.setClass(context, cls);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转短视频列表页面
     *
     * @param context
     * @param id        作品id
     * @param cls       cls
     * @param type      type
     * @param matrix_id matrix_id
     * @param page      page
     */
    public static void Jump2ShortList(Context context, int id, int cls, int type, int matrix_id, int page) {
        try {
            // The target method is looked up by name with exactly six parameters: Context followed
            // by five ints. If the class or that signature is absent, the exception is caught
            // below and a toast reports the failure.
            Class<?> aClass = Class.forName("com.higgses.news.mobile.live_xm.util.StartVideoDetailUtil");
            Method startDyActivity = aClass.getMethod("startDyActivity", Context.class, int.class, int.class, int.class, int.class, int.class);
            startDyActivity.invoke(startDyActivity, context, id, cls, type, matrix_id, page);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "视频跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转到图集页面
     *
     * @param context
     * @param id      id
     * @param type    type
     */
    public static void navigate2Pic(Context context, int id, int type) {
        try {
            Intent intent = new Intent();
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The new-task flag is set before the class lookup, so it holds on every path that
            // reaches startActivity.
            Class cls = Class.forName("com.tenma.ventures.tm_qing_news.ui.TMNewsPhotosActivity");
            intent.putExtra("information_id", id);
            intent.putExtra("information_type", type);
            intent.setClass(context, cls);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "图集跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转到视频page页面
     *
     * @param context
     * @param id
     */
    public static void navigate2Video(Context context, int id) {
        try {
            // This uses the same reflective lookup as Jump2ShortList, but with the two-parameter
            // startVideoActivity(Context, int).
            Class<?> aClass = Class.forName("com.higgses.news.mobile.live_xm.util.StartVideoDetailUtil");
            Method startVideoActivity = aClass.getMethod("startVideoActivity", Context.class, int.class);
            startVideoActivity.invoke(startVideoActivity, context, id);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "视频跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 查看详情
     * 02图集
     * 04视频
     * 10短视频
     * 11问答
     * 12微信素材
     * 其余按H5打开
     */
    public static void navigate2Details(Context context, ManusItems item) {
        try {
            // All branches key off content_id rather than a plate id. Type 4 opens video, 2 a
            // gallery with information_type 1, 10 the short-video list with content_id as both id
            // and matrix_id, 12 WeChat material, and 11 Q&A. Any other type opens H5.
            if (item.type == 4) {
                navigate2Video(context, item.content_id);
            } else if (item.type == 2) {
                navigate2Pic(context, item.content_id, 1);
            } else if (item.type == 10) {
                JumpUtils.Jump2ShortList(context, item.content_id, 9, 1, item.content_id, 1);
            } else if (item.type == 12) {   //微信素材
                // Unlike the helpers, this branch and the H5 branch add no FLAG_ACTIVITY_NEW_TASK,
                // so they expect an Activity context.
                Intent intent = new Intent(context, MicroDetailsActivity.class);
                // The id is stored as a long extra, so the receiver must read it with
                // getLongExtra; getIntExtra would return its default.
                intent.putExtra("mic_id", (long) item.content_id);
                context.startActivity(intent);
            } else if (item.type == 11) {      //问答
                // If the item has no URL, Jump2QaH5 returns silently and nothing opens.
                Jump2QaH5(context, item.title, item.url, item.img);
            } else {
                Intent intent = new Intent(context, MatrixH5Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", item.title);
                String loadUrl = item.url;
                // This follows the same suffix rule as Jump2Details: append the user id when it is
                // positive, otherwise add "/undefined" once.
                if (ServerConfig.getUserId(context) > 0) {
                    loadUrl = loadUrl + "/" + ServerConfig.getUserId(context);
                } else if (!loadUrl.contains("/undefined")) {
                    loadUrl = loadUrl + "/undefined";
                }
                bundle.putString("LOAD_URL", loadUrl);
                bundle.putString("DESCRIPTION", item.title);
                bundle.putString("THUMBNAIL", item.img);
                bundle.putInt("info_id", item.content_id);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // This catches failures from the direct startActivity calls and the URL building. The
            // reflective helpers catch and toast their own failures.
            e.printStackTrace();
            UITools.toastShowLong(context, "跳转失败");
        }
    }

    /**
     * 编辑
     */
    public static void navigateEdit(Context context, ManusItems item) {
        try {
            Class<?> cls = null;
            Intent intent = new Intent();
            // content_id is attached for every type, including Q&A, which additionally carries
            // qa_id with the same value.
            intent.putExtra("content_id", item.content_id);
            // Types 1, 2 and 4 all open EditMediaActivity and differ only in the class_type extra.
            if (item.type == 1) { //文章
                intent.putExtra("class_type", "manus_article_type");
                cls = EditMediaActivity.class;
                intent.setClass(context, cls);
            } else if (item.type == 2) {//图集
                intent.putExtra("class_type", "manus_Atlas_type");
                cls = EditMediaActivity.class;
                intent.setClass(context, cls);
            } else if (item.type == 4) {  //视频
                intent.putExtra("class_type", "manus_video_type");
                cls = EditMediaActivity.class;
                intent.setClass(context, cls);
            } else if (item.type == 10) {  //短视频
                cls = PushShortActivity.class;
                intent.setClass(context, cls);
            } else if (item.type == 11) {  //问答
                // Q&A sets the target class directly. It sends the item's title as question, plus
                // its answer and image as thumbnail.
                intent.setClass(context, ReplyQuestionActivity.class);
                intent.putExtra("qa_id", item.content_id);
                intent.putExtra("question", item.title);
                intent.putExtra("answer", item.answer);
                intent.putExtra("thumbnail", item.img);
            } else { //图文
                // Every remaining type, including unknown codes, opens MicrographicsActivity.
                cls = MicrographicsActivity.class;
                intent.setClass(context, cls);
            }
            // No new-task flag is added on any branch, so a non-Activity context ends in the catch
            // with a toast.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            UITools.toastShowLong(context, "跳转失败");
        }
    }

    /**
     * 跳转到TMNews
     *
     * @param context
     * @param url     要跳转的H5地址
     */
    public static void Jump2TMNewsAdH5(Context context, String title, String url, String thumbnail) {
        // A null or empty URL returns without starting anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Class<?> cls = null;
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            cls = Class.forName("com.tenma.ventures.tm_qing_news.web.AdvertiseH5Activity");
            // Plain lower-case extras are used here instead of the upper-case bundle keys of
            // Jump2QaH5, so the two targets read differently named values.
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("description", title);
            intent.putExtra("thumbnail", thumbnail);
            intent.setClass(context, cls);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
