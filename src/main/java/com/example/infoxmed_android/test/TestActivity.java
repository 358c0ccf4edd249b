/*
 * A test screen that wires buttons to app screens, popups, a file picker and token storage, and
 * renders a markdown string into a TextView. initView does all the setup. It finds the views,
 * builds a Markwon instance with Glide image loading and a custom image visitor, renders content,
 * then attaches one click listener per button. Buttons 4 and 7 share the "token" preference key: 7
 * stores the edit field's text and 4 copies the stored value to the clipboard.
 */
package com.example.infoxmed_android.test;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.example.infoxmed_android.R;
import com.example.infoxmed_android.activity.college.PublishingCommunitiesActivity;
import com.example.infoxmed_android.activity.home.DuplicateCheckingPicturesActivity;
import com.example.infoxmed_android.activity.my.MyCreationActivity;
import com.example.infoxmed_android.activity.my.PerfectInformationActivity;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.util.JumpUtil;
import com.example.infoxmed_android.weight.edittext.EditTextField;
import com.example.infoxmed_android.weight.popupwindow.CallDurationPopupWindow;
import com.example.infoxmed_android.weight.popupwindow.CreationSharePopupWindow;
import com.example.infoxmed_android.weight.popupwindow.SharePop;
import com.example.infoxmed_android.weight.view.ReviewWritingParameterPopupWindow;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.yf.module_base.util.sp.SpzUtils;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.ImageProps;
import io.noties.markwon.image.glide.GlideImagesPlugin;

import org.commonmark.node.Image;
import org.commonmark.node.Node;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

public class TestActivity extends BaseActivity {
    /**
     * Markdown source rendered at startup; the image's alt text becomes the text that the image
     * span covers.
     */
    private String content = "测试测试ID：![测试ID123123](https://img.sample.example/icon_references.png)";


    @Override
    public int intiLayout() {
        return R.layout.activity_test;
    }

    @Override
    public void initData() {


    }

    @Override
    public void initView() {
        Button button = findViewById(R.id.button);

        Button button1 = findViewById(R.id.button1);


        Button button2 = findViewById(R.id.button2);

        Button button3 = findViewById(R.id.button3);

        Button button4 = findViewById(R.id.button4);

        Button button5 = findViewById(R.id.button5);
        Button button6 = findViewById(R.id.button6);
        Button button7 = findViewById(R.id.button7);
        Button button8 = findViewById(R.id.button8);
        Button button10 = findViewById(R.id.button10);
        Button button11 = findViewById(R.id.button11);
        Button button12 = findViewById(R.id.button12);

        ImageView imageView = findViewById(R.id.imageview);
        TextView textView = findViewById(R.id.tv_content);
        EditTextField editTextField = findViewById(R.id.et_context);
        // Three GlideImagesPlugin variants are registered. The last is a custom GlideStore, bound
        // to this activity, that loads each image's destination and clears targets on cancel.
        final Markwon markdown = Markwon.builder(this)
                // 进行图片加载
                .usePlugin(GlideImagesPlugin.create(this))
                // 或者使用以下方式加载图片
                .usePlugin(GlideImagesPlugin.create(Glide.with(this)))
                // 或者使用自定义的图片加载器
                .usePlugin(GlideImagesPlugin.create(new GlideImagesPlugin.GlideStore() {
                    @Override
                    public void cancel(@NonNull Target<?> target) {
                        Glide.with(TestActivity.this).clear(target);
                    }

                    @NonNull
                    @Override
                    public RequestBuilder<Drawable> load(@NonNull AsyncDrawable drawable) {
                        return Glide.with(TestActivity.this).load(drawable.getDestination());
                    }
                }))

                .usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureVisitor(MarkwonVisitor.Builder visitorBuilder) {
                        // Overrides how Image nodes render: the alt text is visited first and the
                        // image span is laid over it.
                        visitorBuilder.on(Image.class, (visitor, image) -> {
                            image.getDestination(); // 读取图片地址
                            image.getTitle();
                            // 你可以在这里处理图片逻辑
                            // 按默认方式显示图片：替代文字（或占位符）上加图片 span
                            int length = visitor.length();
                            visitor.visitChildren(image);
                            // An image with no alt text appends nothing, so one object replacement
                            // character is added to give the span a character to cover.
                            if (length == visitor.length()) {
                                visitor.builder().append('\uFFFC');
                            }
                            // The destination goes into render props before setSpansForNode so
                            // that the image span factory can read it.
                            ImageProps.DESTINATION.set(visitor.renderProps(), image.getDestination());
                            visitor.setSpansForNode(image, length);
                        });
                    }
                })


                .build();


        // Link movement makes clickable spans in the rendered text respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Rendering happens once here; images load asynchronously and update the text when they
        // arrive.
        markdown.setMarkdown(textView, content);


        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(600);
        alphaAnimation.setFillAfter(true);


        // 渐变消失
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(600);
        fadeOut.setFillAfter(true);


        //投稿界面
        button12.setOnClickListener(v -> {
            IntentUtils.getIntents().Intent(TestActivity.this, PublishingCommunitiesActivity.class, null);
        });

        Parser parser = Parser.builder().build();
        String markdown2 = "**加粗文本**\n\n_斜体文本_\n\n# 标题";
        Node document = parser.parse(markdown2);

        HtmlRenderer renderer = HtmlRenderer.builder()
                .build();
        String html = renderer.render(document);

        button10.setOnClickListener(v -> {
            // Opens a share popup built from a title, a subtitle, a link base and the share icon
            // string.
            new XPopup.Builder(TestActivity.this).asCustom(new SharePop(TestActivity.this, "和 Sample Assistant 的对话", "点击查看对话内容", "https://h5.sample.example/pages/#/shareAiMessage?sessionId=",
                    "", getString(R.string.share_icon), "")).show();

        });
        button11.setOnClickListener(v -> {
            IntentUtils.getIntents().Intent(TestActivity.this, MyCreationActivity.class, null);
        });

        button8.setOnClickListener(v -> {
            CreationSharePopupWindow creationSharePopupWindow = new CreationSharePopupWindow(TestActivity.this);
            // Drag-to-dismiss is turned off for this popup.
            new XPopup.Builder(TestActivity.this).
                    enableDrag(false).asCustom(creationSharePopupWindow).show();

        });


        button.setOnClickListener((View view) -> {
            // Passes whatever is typed in the edit field to JumpUtil.mNewJump.
            JumpUtil.mNewJump(TestActivity.this, editTextField.getText().toString());
        });

        button1.setOnClickListener((View view) -> {
            // Shown from the top with no dimmed shadow, over a blurred background, with touches
            // passing through, centered horizontally and 200 dp down.
            CallDurationPopupWindow callDurationPopupWindow = new CallDurationPopupWindow(TestActivity.this, 123);
            new XPopup.Builder(TestActivity.this).hasShadowBg(false).hasBlurBg(true).isClickThrough(true)
                    .popupAnimation(PopupAnimation.TranslateAlphaFromTop).isLightStatusBar(true)
                    .isCenterHorizontal(true).offsetY(ConvertUtils.dp2px(200)).asCustom(callDurationPopupWindow).show();

        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system content picker; the wildcard type is narrowed by
                // EXTRA_MIME_TYPES to images and Word, PowerPoint and Excel files.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                String[] mimetypes = {"image/*", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                startActivity(intent);
            }
        });
        button3.setOnClickListener((View view) -> {
            // The navigation buttons (3, 6, 11 and 12) open their screens through IntentUtils,
            // with null as the third argument.
            IntentUtils.getIntents().Intent(TestActivity.this, PerfectInformationActivity.class, null);
        });
        button4.setOnClickListener((View view) -> {
            // Runs only for a logged-in user: the stored token is copied to the clipboard and a
            // toast confirms it.
            if (isLogin()) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                //将 token 复制到剪贴板中
                clipboard.setText(SpzUtils.getString("token"));
                ToastUtils.show("摘要已复制");

            }
        });
        button5.setOnClickListener((View view) -> {
            // asCustom returns the popup it was given, now configured by the builder, so the cast
            // holds and show is called on that popup.
            ReviewWritingParameterPopupWindow reviewWritingParameterPopupWindow = (ReviewWritingParameterPopupWindow)
                    new XPopup.Builder(view.getContext()).
                            hasShadowBg(false).enableDrag(false).asCustom(new ReviewWritingParameterPopupWindow(view.getContext()));
            reviewWritingParameterPopupWindow.show();
        });

        button6.setOnClickListener((View view) -> {
            IntentUtils.getIntents().Intent(TestActivity.this, DuplicateCheckingPicturesActivity.class, null);
        });
        button7.setOnClickListener((View view) -> {
            // Overwrites the stored token with the field text, which button4 then copies.
            SpzUtils.putString("token", editTextField.getText().toString());
        });
    }


}
