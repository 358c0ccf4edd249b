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
        private final TransformersOptions options = new TransformersOptions();

        public Builder lines(int lines) { options.lines = lines; return this; }

        public Builder spanCount(int spanCount) { options.spanCount = spanCount; return this; }

        public Builder pagingMode(boolean pagingMode) { options.pagingMode = pagingMode; return this; }

        public Builder scrollBarWidth(int px) { options.scrollBarWidth = px; return this; }

        public Builder scrollBarHeight(int px) { options.scrollBarHeight = px; return this; }

        public Builder scrollBarRadius(float px) { options.scrollBarRadius = px; return this; }

        public Builder scrollBarTopMargin(int px) { options.scrollBarTopMargin = px; return this; }

        public Builder scrollBarTrackColor(int color) { options.scrollBarTrackColor = color; return this; }

        public Builder scrollBarThumbColor(int color) { options.scrollBarThumbColor = color; return this; }

        public Builder scrollBarThumbFixedMode(boolean fixed) { options.scrollBarThumbFixedMode = fixed; return this; }

        public Builder scrollBarThumbWidth(int px) { options.scrollBarThumbWidth = px; return this; }

        public TransformersOptions build() { return options; }
    }
}
