/*
 * Shows a row of small icons inside a rounded, bordered pill. A list of icon entries is loaded and
 * turned into at most three ImageView children plus an optional more icon. The children are then
 * measured and laid out left to right, and the frame is stroked in onDraw. Entries come from a
 * JSON string saved under SP_NAME in shared preferences, or from the bundled raw JSON resource
 * when nothing is saved. Loading and view building happen in refreshFromLocal, which the
 * constructor posts once and which callers can run again after changing the saved data.
 */
package com.example.infoxmed_android.weight.chat;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.bean.home.ConfirmationSelectDataBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomImageGroupView extends ViewGroup {
    public static final String SP_NAME = "my_custom_image_group_sp";
    /**
     * Caps how many entries are shown as icons; a fourth slot is used only by the more icon, so
     * there are never more than four children.
     */
    private static final int MAX_SHOW_COUNT = 3; // 除去多的按钮，最多显示3个

    /**
     * Replaced wholesale on each refreshFromLocal; both loaders return a list, so it is never null
     * after a load.
     */
    private List<ConfirmationSelectDataBean.DataBean> imageUrls = new ArrayList<>();
    private List<ImageView> imageViews = new ArrayList<>();
    private Paint borderPaint;

    // 默认尺寸参数（dp 转 px 后使用）
    private int imageSizePx;
    private int paddingVerticalPx;
    private int paddingHorizontalPx;
    private int spacingPx;
    private int borderWidthPx;
    private float cornerRadiusPx;
    private int moreIconResId = R.mipmap.icon_confirmation_more;
    /**
     * Width and height of every child, used both in the child layout params and as the exact
     * measure spec in onMeasure.
     */
    private static final int IMAGE_SIZE_DP = 12;  // imageSize
    public CustomImageGroupView(Context context) {
        this(context, null);
    }

    public CustomImageGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // Defers the first load to the view's message queue instead of running it inside the
        // constructor.
        post(this::refreshFromLocal);
    }

    private void init() {
        imageSizePx = dpToPx(IMAGE_SIZE_DP);
        paddingVerticalPx = dpToPx(9);
        paddingHorizontalPx = dpToPx(10);
        spacingPx = dpToPx(4);
        borderWidthPx = dpToPx(1);
        // dpToPx truncates, so at density 2.75 the 12dp icon becomes 33px and the 15dp corner
        // 41px.
        cornerRadiusPx = dpToPx(15);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#EDEDED"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidthPx);

        // onLayout reads this padding back with getPaddingLeft and getPaddingTop, while onMeasure
        // uses the stored fields, so the two agree only while this padding is left as set here.
        setPadding(paddingHorizontalPx, paddingVerticalPx, paddingHorizontalPx, paddingVerticalPx);
        // ViewGroup skips onDraw by default; without this the rounded border would never be drawn.
        setWillNotDraw(false);
    }

    // region 数据管理
    public void refreshFromLocal() {
        imageUrls = loadImageUrlsFromSP();  // 直接赋值 DataBean 对象
        refreshViews();
        // The child count feeds the measured width, so the view is measured again after the
        // children are rebuilt.
        requestLayout();
    }

    private List<ConfirmationSelectDataBean.DataBean> loadImageUrlsFromSP() {
        // The saved value is expected to be a JSON array of objects, each with the string keys
        // head and headDark.
        String data = SPUtils.getInstance().getString(SP_NAME);
        if (StringUtils.isEmpty(data)){
            return getConfirmable();
        }else {
            List<ConfirmationSelectDataBean.DataBean> dataBeans = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i <jsonArray.length() ; i++) {
                    ConfirmationSelectDataBean.DataBean dataBean = new ConfirmationSelectDataBean.DataBean();
                    // getString throws JSONException when a key is missing, as does the JSONArray
                    // constructor for text that is not an array; the catch then ends parsing and
                    // only the entries read before the failure are returned.
                    dataBean.setHead(jsonArray.getJSONObject(i).getString("head"));
                    dataBean.setHeadDark(jsonArray.getJSONObject(i).getString("headDark"));
                    dataBeans.add(dataBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return dataBeans;

        }
    }

    private void refreshViews() {
        // A null or empty list returns before removeAllViews, so the icons shown before stay on
        // screen.
        if (imageUrls == null || imageUrls.isEmpty()) return;
        removeAllViews();
        imageViews.clear();

        // Example: seven entries give showCount 3, and the check below adds the more icon, for
        // four children; two entries give two children and no more icon.
        int showCount = Math.min(imageUrls.size(), MAX_SHOW_COUNT);

        // 添加前 showCount 张图片
        for (int i = 0; i < showCount; i++) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(imageSizePx, imageSizePx);  // 强制设置尺寸 12dp
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Night mode is read at refresh time, so a later theme switch keeps the old images
            // until the next refresh.
            if (isDarkMode(getContext())){
                Glide.with(getContext())
                        .load(imageUrls.get(i).getHeadDark())
                        .into(imageView);
            }else {
                Glide.with(getContext())
                        .load(imageUrls.get(i).getHead())
                        .into(imageView);
            }

            imageViews.add(imageView);
            addView(imageView);
        }
        // 🟢 如果总数超过最大显示数量，添加“更多”按钮
        if (imageUrls.size() > MAX_SHOW_COUNT) {
            ImageView moreButton = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(imageSizePx, imageSizePx);
            moreButton.setLayoutParams(lp);
            moreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // 使用“更多按钮”图标
            moreButton.setImageResource(moreIconResId);
            imageViews.add(moreButton);
            addView(moreButton);
        }

    }
    // endregion
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // Example at density 3: four children give 2×30 padding + 4×36 icons + 3×12 gaps = 240px
        // wide, and the height is 2×27 + 36 = 90px; Math.max keeps the gap term at zero with no
        // children.
        int contentWidth = 2 * paddingHorizontalPx + count * imageSizePx + spacingPx * Math.max(0, count - 1);
        int contentHeight = 2 * paddingVerticalPx + imageSizePx;

        // resolveSize lets an EXACTLY spec or a smaller AT_MOST spec override the content size,
        // but the children are still measured and placed at full size.
        int measuredWidth = resolveSize(contentWidth, widthMeasureSpec);
        int measuredHeight = resolveSize(contentHeight, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);

        int childWidthSpec = MeasureSpec.makeMeasureSpec(imageSizePx, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(imageSizePx, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children sit in one row from the left padding, each imageSizePx square and spacingPx
        // apart; the right and bottom edges are not consulted, so a narrower measured width clips
        // the last icons.
        int xOffset = getPaddingLeft();
        int yTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(xOffset, yTop, xOffset + imageSizePx, yTop + imageSizePx);
            xOffset += imageSizePx + spacingPx;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the rect edge, so insetting by half its width, rounded down by
        // integer division, keeps it inside the view's bounds.
        float inset = borderWidthPx / 2;
        RectF rect = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRoundRect(rect, cornerRadiusPx, cornerRadiusPx, borderPaint);
    }
    /**
     * Reads the raw resource line by line and joins the lines without separators, which JSON
     * tolerates. It then flattens the select entries of each top-level object into one list in
     * file order. A read failure leaves json empty, and the method returns an empty list.
     */
    private List<ConfirmationSelectDataBean.DataBean> getConfirmable() {
        String json = "";
        List<ConfirmationSelectDataBean.DataBean> dataBeanList = new ArrayList<>();
        // ✅ 使用 try-with-resources 确保流关闭
        try (InputStreamReader inputStreamReader = new InputStreamReader(
                getResources().openRawResource(R.raw.confirmable),
                StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            json = stringBuilder.toString();

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("getConfirmable", "读取 confirmable.json 失败", e);
        }
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<List<ConfirmationSelectDataBean>>() {
            }.getType();
            List<ConfirmationSelectDataBean> confirmableList = gson.fromJson(json, collectionType);
            for (int i = 0;i<confirmableList.size();i++){
                for (int j = 0;j <confirmableList.get(i).getSelectDataBeans().size();j++){
                    dataBeanList.add(confirmableList.get(i).getSelectDataBeans().get(j));
                }
            }
        }
        return dataBeanList;
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Compares only the night bits of uiMode; UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both
     * count as light.
     */
    public static boolean isDarkMode(Context context) {
        int nightModeFlags =
                context.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }
}
