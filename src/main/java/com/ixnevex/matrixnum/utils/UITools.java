/*
 * Static helpers used across the module's screens; each stands alone and they share no state. They
 * convert dp and read the window width, and color the title bar from the host's bar image, the
 * theme color or a given color, copying the color to the status bar. Text helpers build topic
 * spans and short count strings. Others open the host login page, grab a video cover and its size,
 * save JPEGs, find the newest recording and validate form input.
 */
package com.ixnevex.matrixnum.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevex.matrixnum.bean.VideoInfo;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.tenma.ventures.bean.TMUser;
import com.tenma.ventures.bean.utils.TMSharedPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 界面工具类：尺寸换算、标题栏主题、提示、登录检查、视频封面与图片保存、表单输入
 */
public class UITools {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixel width from the resource display metrics, which changes with orientation.
        return metrics.widthPixels;
    }

    /**
     * 标题栏背景：宿主的标题栏图片优先，否则主题色；状态栏同色
     */
    public static void initTitleBar(Activity activity, View titleBar) {
        int themeColor = ServerConfig.getThemeColor(activity);
        // The host's title-bar image wins over themeColor for the bar, but the status bar always
        // takes themeColor, even when the image is used.
        Bitmap barImage = TMSharedPUtil.getTMTitleBarColor(activity);
        // A null titleBar skips only the bar; the status bar is still colored.
        if (titleBar != null) {
            if (barImage != null) {
                titleBar.setBackground(new BitmapDrawable(activity.getResources(), barImage));
            } else {
                titleBar.setBackgroundColor(themeColor);
            }
        }
        setStatusBarColor(activity, themeColor);
    }

    /**
     * 标题栏与状态栏使用给定颜色
     */
    public static void initTitleBar(Activity activity, View titleBar, int color) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }
        setStatusBarColor(activity, color);
    }

    private static void setStatusBarColor(Activity activity, int color) {
        // Window.setStatusBarColor exists only from Lollipop (API 21), so older devices keep their
        // own status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activity.getWindow() != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    private static int titleTextColor(Context context) {
        // Color.parseColor throws IllegalArgumentException when the host's stored text is not a
        // color it understands.
        return Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context));
    }

    /**
     * 标题栏图标使用宿主的标题文字颜色
     */
    public static void setImageColor(ImageView imageView) {
        if (imageView != null) {
            // setColorFilter with a single color tints every opaque pixel, so the icon takes the
            // title text color whatever its own colors are.
            imageView.setColorFilter(titleTextColor(imageView.getContext()));
        }
    }

    public static void setTitleColor(TextView textView) {
        if (textView != null) {
            textView.setTextColor(titleTextColor(textView.getContext()));
        }
    }

    /**
     * "#话题# 内容"，话题以主题色显示
     */
    public static CharSequence getSpannableString(Context context, String content, String topicName) {
        // Without a topic the plain content comes back, with null content turned into an empty
        // string.
        if (TextUtils.isEmpty(topicName)) {
            return content == null ? "" : content;
        }
        String topic = "#" + topicName + "#";
        // One space separates topic and content; for example topic news and content hi give #news#
        // hi, with only #news# (6 chars) colored.
        SpannableString spannable = new SpannableString(topic + " " + (content == null ? "" : content));
        spannable.setSpan(new ForegroundColorSpan(ServerConfig.getThemeColor(context)), 0, topic.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 数量显示：一万以上记为"1.2万"
     */
    public static String int2String(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Locale.CHINA keeps the decimal separator a dot; for example 12345 gives 1.2345,
        // formatted as 1.2, returned as 1.2万.
        String value = String.format(java.util.Locale.CHINA, "%.1f", num / 10000f);
        // Drops a zero decimal; for example 99999 rounds to 10.0 and becomes 10万, and 10000
        // becomes 1万.
        if (value.endsWith(".0")) {
            value = value.substring(0, value.length() - 2);
        }
        return value + "万";
    }

    public static void toastShowLong(Context context, String msg) {
        // A null context shows nothing instead of throwing.
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 已登录返回当前用户；未登录打开宿主的登录页并返回 null
     */
    public static TMUser toLogin(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        if (user != null) {
            return user;
        }
        // The login page is found through an implicit action built from the host's package name,
        // so it opens only if the host declares an activity for that action.
        Intent intent = new Intent(context.getPackageName() + ".usercenter.login");
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Resolving first avoids ActivityNotFoundException when no activity handles the action;
        // the user gets a toast instead, and null is returned either way.
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
        } else {
            toastShowLong(context, "请先登录");
        }
        return null;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /**
     * 取视频的一帧作封面（kind 同 MediaStore.Video.Thumbnails 的 MINI/FULL_SCREEN/MICRO），并读出视频宽高
     */
    public static VideoInfo getVideoThumbnail(String path, int kind) {
        Bitmap bitmap = null;
        String width = null;
        String height = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A bad path makes setDataSource throw IllegalArgumentException, which the
            // RuntimeException catch absorbs, leaving the frame and sizes null for the fallbacks
            // below.
            retriever.setDataSource(path);
            // With no time argument the retriever picks a representative frame itself.
            bitmap = retriever.getFrameAtTime();
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Rotation 90 or 270 means the stored frame is sideways, so width and height are
            // swapped to give the displayed size; for example 1920x1080 with rotation 90 becomes
            // 1080x1920.
            if ("90".equals(rotation) || "270".equals(rotation)) {
                String w = width;
                width = height;
                height = w;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // release is wrapped so that an exception from it cannot lose the frame and sizes
                // already read.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (bitmap == null) {
            // When the retriever produced no frame, the platform thumbnail helper tries the same
            // path again.
            bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
        }
        if (bitmap != null) {
            // The sizes fall back to the frame's own dimensions, read before any scaling below
            // changes them.
            if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
                width = String.valueOf(bitmap.getWidth());
                height = String.valueOf(bitmap.getHeight());
            }
            // MICRO covers are center-cropped to 96x96 and MINI covers to 512x384, with the input
            // bitmap recycled; FULL_SCREEN and other kinds keep the whole frame.
            if (kind == MediaStore.Video.Thumbnails.MICRO_KIND) {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            } else if (kind == MediaStore.Video.Thumbnails.MINI_KIND) {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 512, 384, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        }
        // The bitmap, width and height can all be null when the video cannot be read.
        return new VideoInfo(bitmap, width, height);
    }

    /**
     * 把图片存为 JPEG，返回文件路径；图片为空或写入失败返回 null
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap, String namePrefix) {
        if (bitmap == null) {
            return null;
        }
        // The image goes to the app's own pictures directory; internal storage is used when
        // external storage is unavailable and the call returns null.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // If the directory is missing and cannot be created, the method returns null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The millisecond timestamp, as in prefix_<millis>.jpg, keeps repeated saves with the same
        // prefix from overwriting each other.
        File file = new File(dir, namePrefix + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 目录中最新的视频文件路径，没有则返回 null
     */
    public static String getNewsShort(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        // listFiles gives null for a missing or unreadable directory, and the check below turns
        // that into a null result.
        File[] files = new File(dir).listFiles();
        File newest = null;
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                // Only non-empty regular files ending in .mp4, .3gp or .mov (in any case) count,
                // and the latest modification time wins; with equal times the first file listed is
                // kept.
                if (file.isFile() && file.length() > 0 && (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mov"))
                        && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest == null ? null : newest.getAbsolutePath();
    }

    /**
     * 禁止输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        // Returning null accepts the typed text unchanged; otherwise the same text without spaces
        // replaces it, so pasted text loses its spaces too. Only the ASCII space is removed.
        InputFilter filter = (source, start, end, dest, dstart, dend) ->
                source.toString().contains(" ") ? source.toString().replace(" ", "") : null;
        // This replaces any filters already on the field, such as a length limit.
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * 触摸点在输入框外时返回 true
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            // The view's window position is compared with event.getX and getY, so the result holds
            // only when the event's coordinates are window-relative, as in
            // Activity.dispatchTouchEvent.
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            // Edges count as outside because the comparisons are strict; a view that is not an
            // EditText always gives false.
            return !(event.getX() > left && event.getX() < left + v.getWidth()
                    && event.getY() > top && event.getY() < top + v.getHeight());
        }
        return false;
    }

    public static void closeKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // A missing input method manager leaves the keyboard as it is.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 密码规则：只含字母、数字和英文符号，且字母、数字都有
     */
    public static boolean isLetterDigitSpecil(String str) {
        if (str == null) {
            return false;
        }
        // The first pattern allows only printable ASCII 0x21 to 0x7E, so spaces, Chinese
        // characters and the empty string fail; the two finds then require at least one letter and
        // one digit. For example abc123 passes and abcdef fails.
        return Pattern.matches("[\\x21-\\x7E]+", str)
                && Pattern.compile("[A-Za-z]").matcher(str).find()
                && Pattern.compile("[0-9]").matcher(str).find();
    }

    public static boolean isEmail(String email) {
        // matches must cover the whole string: a local part of letters, digits and ._%+-, an @, a
        // domain, then a final label of two or more letters; null gives false.
        return email != null
                && Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email);
    }
}
