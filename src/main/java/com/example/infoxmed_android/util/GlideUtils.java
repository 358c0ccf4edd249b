/*
 * Loads a URL into an ImageView through Glide. The methods differ only in the transformation they
 * apply. The two rounded-corner variants share loadRounded, with radii of 6 dp and 3 dp.
 */
package com.example.infoxmed_android.util;

import android.content.Context;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide loads of a URL into an ImageView, in the named shape.
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** Into a CircleImageView, which rounds the picture itself. */
    public static void loadHeadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).dontAnimate().into(imageView);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        // circleCropTransform crops the bitmap itself into a circle, so a plain ImageView is
        // enough.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void loadRoundCircleImage(Context context, String url, ImageView imageView) {
        loadRounded(context, url, imageView, 6);
    }

    public static void loadRoundCircleImagethere(Context context, String url, ImageView imageView) {
        loadRounded(context, url, imageView, 3);
    }

    private static void loadRounded(Context context, String url, ImageView imageView, int radiusDp) {
        // CenterCrop runs first, so the corners are cut from the image already cropped to the
        // view. dp2px converts the radius; for example, 6 dp at density 3 gives 18 px.
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(ConvertUtils.dp2px(radiusDp))).into(imageView);
    }
}
