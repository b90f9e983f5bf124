/*
 * Loads image URLs into ImageViews through Glide, with one public method per display style. Each
 * method lazily builds its own static RequestOptions on first call and reuses it for every later
 * call, so the options are shared across all callers. The styles differ in their transformation:
 * circle crop, fixed-radius rounded corners, a custom rounded transform, or center crop with only
 * the top corners rounded. They also differ in whether a default image is shown while loading, for
 * a null URL, or on error.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.matrixnum.R;

public class GlideUtils {
    // 圆形图片加载
    private static RequestOptions circleOptions;

    public static void loadCircleImage(Context context, String pic_url, ImageView iv) {
        if (circleOptions == null) {
            circleOptions = new RequestOptions().circleCrop();
        }
        Glide.with(context).load(pic_url).apply(circleOptions).into(iv);
    }

    private static RequestOptions conrnerOptions;

    public static void loadCornerImage(Context context, String pic_url, ImageView iv) {
        if (conrnerOptions == null) {
            // One default image covers all three cases: while loading (placeholder), for a null
            // model (fallback) and on failure (error). RoundedCorners(20) rounds by 20 pixels, not
            // dp, so the visible radius varies with screen density.
            conrnerOptions = new RequestOptions()
                    .placeholder(R.mipmap.matrix_iv_default)
                    .fallback(R.mipmap.matrix_iv_default)
                    .error(R.mipmap.matrix_iv_default)
                    .transform(new RoundedCorners(20));
        }
        Glide.with(context).load(pic_url).apply(conrnerOptions).into(iv);
    }

    private static RequestOptions nornalOptions;

    public static void nornalImage(Context context, String pic_url, ImageView iv) {
        if (nornalOptions == null) {
            nornalOptions = new RequestOptions()
                    .placeholder(R.mipmap.matrix_iv_default)
                    .fallback(R.mipmap.matrix_iv_default)
                    .error(R.mipmap.matrix_iv_default);
        }
        Glide.with(context).load(pic_url).apply(nornalOptions).into(iv);
    }

    private static RequestOptions circleCenCrop;

    public static void loadCenCrop(Context context, String pic_url, ImageView iv) {
        // The GlideRoundTransform is created with the context passed to the first call, and that
        // instance stays in the static options for all later calls.
        if (circleCenCrop == null) {
            circleCenCrop = new RequestOptions()
                    .placeholder(R.mipmap.matrix_iv_default)
                    .fallback(R.mipmap.matrix_iv_default)
                    .error(R.mipmap.matrix_iv_default)
                    .transform(new GlideRoundTransform(context, 10));
        }
        Glide.with(context).load(pic_url).apply(circleCenCrop).into(iv);
    }

    private static RequestOptions headOptions;

    public static void loadHeadImage(Context context, String pic_url, ImageView iv) {
        if (headOptions == null) {
            // Avatar style: a drawable background stands in for placeholder, fallback and error,
            // and the result is circle-cropped.
            headOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_matrix_circle_bg)
                    .fallback(R.drawable.ic_matrix_circle_bg)
                    .error(R.drawable.ic_matrix_circle_bg)
                    .circleCrop();
        }
        Glide.with(context).load(pic_url).apply(headOptions).into(iv);
    }

    private static RequestOptions circleCenCropTop;

    public static void loadCenCropTop(Context context, String pic_url, ImageView iv) {
        try {
            if (circleCenCropTop == null) {
                // MultiTransformation applies its parts in order. CenterCrop fills the view first,
                // then only the top corners of the cropped bitmap are rounded. The 8 dp radius
                // becomes pixels through UITools.dip2px.
                circleCenCropTop = new RequestOptions()
                        .transform(new MultiTransformation(new CenterCrop(), new RoundedCornersTransform(context, UITools.dip2px(context, 8.0F), RoundedCornersTransform.CornerType.TOP)));
            }
            Glide.with(context).load(pic_url).apply(circleCenCropTop).into(iv);
        } catch (Exception e) {
            e.printStackTrace();
            // If building the options or starting the load throws, the load is retried with no
            // options, so the image still appears without crop or rounding.
            Glide.with(context).load(pic_url).into(iv);
        }
    }

}
