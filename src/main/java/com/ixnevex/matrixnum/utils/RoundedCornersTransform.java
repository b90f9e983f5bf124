/*
 * Glide transformation that draws the source bitmap through a clamped BitmapShader onto a pooled
 * ARGB_8888 bitmap of the same size, clipped to a rounded rectangle. For CornerType TOP it then
 * paints a plain rectangle over the bottom band, which squares the lower corners. The radius is
 * used as given, in pixels. equals, hashCode and the disk cache key cover both the radius and the
 * corner type.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 变换：按 CornerType 把指定的角裁成圆角（半径为像素）
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "com.ixnevex.matrixnum.utils.RoundedCornersTransform";

    public enum CornerType {
        ALL, TOP
    }

    private final int radius;
    private final CornerType cornerType;

    /**
     * The context is not used, and the radius is stored without conversion.
     */
    public RoundedCornersTransform(Context context, int radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output takes the source size rather than outWidth and outHeight, so this transform
        // neither scales nor crops.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Alpha keeps the cut-away corners transparent instead of filling them.
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        if (cornerType == CornerType.TOP) {
            // 下半部分补成直角
            canvas.drawRect(new RectF(0, Math.max(0, height - radius), width, height), paint);
        }
        // Detaching the canvas drops its reference to the result bitmap before that bitmap is
        // handed back.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransform)) {
            return false;
        }
        RoundedCornersTransform other = (RoundedCornersTransform) o;
        return other.radius == radius && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + radius) * 31 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // Eight bytes hold the radius and then the corner type's ordinal, so reordering the enum
        // changes the cache keys.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(cornerType.ordinal()).array());
    }
}
