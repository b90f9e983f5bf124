/*
 * Glide transformation that center-crops to the target size, then rounds all four corners with a
 * radius converted once from dp to pixels. equals, hashCode and the disk cache key all include
 * that pixel radius, so different radii are cached separately.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 变换：居中裁剪后四角圆角，半径以 dp 给出
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.ixnevex.matrixnum.utils.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(Context context, int dp) {
        // The radius is fixed in pixels at construction; for example 4 dp at density 3 gives 12
        // px.
        this.radius = UITools.dip2px(context, dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the rounding apply to the final visible bounds.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // Four big-endian bytes of the pixel radius follow the id, matching the field that equals
        // compares.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
