/*
 * Builds GradientDrawable backgrounds. Each overload ends in one of three full forms: solid fill,
 * fill with stroke, or a two-colour gradient. Each full form starts from corners, which sets the
 * four radii. The shorter overloads repeat one radius for all four corners.
 */
package com.example.infoxmed_android.util.shape;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Rounded-rect drawables; radii in px, corners in the order top-left, top-right, bottom-right,
 * bottom-left.
 */
public class ShapeUtils {

    public static Drawable createRoundRect(int color) {
        // A radius of 0 gives square corners.
        return createRoundRect(0, color);
    }

    public static Drawable createRoundRect(int radius, int color) {
        return createRoundRect(radius, radius, radius, radius, color);
    }

    /**
     * Java picks this overload or the next one by the type of the last argument: an int stroke
     * width here, an Orientation for the gradient.
     */
    public static Drawable createRoundRect(int radius, int fillColor, int strokeColor, int strokeWidth) {
        return createRoundRect(radius, radius, radius, radius, fillColor, strokeColor, strokeWidth);
    }

    public static Drawable createRoundRect(int radius, int startColor, int endColor, GradientDrawable.Orientation orientation) {
        return createRoundRect(radius, radius, radius, radius, startColor, endColor, orientation);
    }

    public static Drawable createRoundRect(int tl, int tr, int br, int bl, int color) {
        GradientDrawable drawable = corners(tl, tr, br, bl);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable createRoundRect(int tl, int tr, int br, int bl, int fillColor, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = corners(tl, tr, br, bl);
        drawable.setColor(fillColor);
        // The stroke width is in px.
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static Drawable createRoundRect(int tl, int tr, int br, int bl, int startColor, int endColor, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = corners(tl, tr, br, bl);
        drawable.setOrientation(orientation);
        // Two colours give a linear gradient from startColor to endColor along the given
        // orientation.
        drawable.setColors(new int[]{startColor, endColor});
        return drawable;
    }

    private static GradientDrawable corners(int tl, int tr, int br, int bl) {
        GradientDrawable drawable = new GradientDrawable();
        // setCornerRadii takes an x and a y radius for each corner, so each value is written twice
        // to make circular corners. For example, (8, 0, 0, 8) rounds only the left side.
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        return drawable;
    }
}
