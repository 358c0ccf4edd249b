/*
 * Stand-in for TransformersLayout (com.zaaach): the options of a TransformersLayout (lines and items per
 * page, paging, the scroll bar's size and colours), with the builder setters the app calls.
 */
package com.zaaach.transformerslayout;

public class TransformersOptions {
    int lines = 2;
    int spanCount = 5;
    boolean pagingMode;
    int scrollBarWidth;
    int scrollBarHeight;
    float scrollBarRadius;
    int scrollBarTopMargin;
    int scrollBarTrackColor;
    int scrollBarThumbColor;
    boolean scrollBarThumbFixedMode;
    int scrollBarThumbWidth;

    public static class Builder {
        private final TransformersOptions o = new TransformersOptions();

        public Builder lines(int lines) { o.lines = lines; return this; }

        public Builder spanCount(int spanCount) { o.spanCount = spanCount; return this; }

        public Builder pagingMode(boolean pagingMode) { o.pagingMode = pagingMode; return this; }

        public Builder scrollBarWidth(int px) { o.scrollBarWidth = px; return this; }

        public Builder scrollBarHeight(int px) { o.scrollBarHeight = px; return this; }

        public Builder scrollBarRadius(float px) { o.scrollBarRadius = px; return this; }

        public Builder scrollBarTopMargin(int px) { o.scrollBarTopMargin = px; return this; }

        public Builder scrollBarTrackColor(int color) { o.scrollBarTrackColor = color; return this; }

        public Builder scrollBarThumbColor(int color) { o.scrollBarThumbColor = color; return this; }

        public Builder scrollBarThumbFixedMode(boolean fixed) { o.scrollBarThumbFixedMode = fixed; return this; }

        public Builder scrollBarThumbWidth(int px) { o.scrollBarThumbWidth = px; return this; }

        public TransformersOptions build() { return o; }
    }
}
