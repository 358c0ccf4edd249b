/*
 * Turns JSON messages sent by a WebView page into native actions and, when asked, into replies
 * back to the page. handleMessage parses each message into a WebCallBean, keeps the latest
 * context, WebView and callback name in fields, and dispatches on functionId. Requests for system
 * info, app version, token and page jumps are queued to a Handler. Sharing, gallery saving, link
 * copying and chat navigation run directly. Replies reach the page through callJsFunction, which
 * loads a javascript: URL into the stored WebView. Base64 files are written to the cache dir, and
 * downloaded files go under filesDir and are shared through FileProvider.
 */
package com.example.infoxmed_android.manager.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.infoxmed_android.activity.NavigationActivity;
import com.example.infoxmed_android.activity.home.chat.AiChatRecycleViewActivity;
import com.example.infoxmed_android.activity.my.login.LoginActivity;
import com.example.infoxmed_android.bean.WebCallBean;
import com.example.infoxmed_android.net.OkHttpUtils;
import com.example.infoxmed_android.util.FileUtils;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.util.JumpUtil;
import com.example.infoxmed_android.util.LogUtil;
import com.example.infoxmed_android.util.SystemUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yf.module_base.util.sp.SpzUtils;
import com.yf.module_data.event.EventMessageBean;
import com.yf.module_data.webview.JsCallAppDataBean;
import com.yf.module_data.webview.ShareH5PageToWeChatBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * explain：JS调用APP方法类
 */
public class JsCallAppManager {

    private final String TAG = JsCallAppManager.class.getSimpleName();

    /**
     * Shared by the Handler callback and the reply methods; each new message overwrites it.
     */
    private String callbackName;

    private Context mContext;
    private WebView mWebView;

    private final Handler mHandler;

    public JsCallAppManager() {
        // This Handler is bound to the Looper of the thread that calls the constructor, so that
        // thread must have one. The message's what is the functionId.
        mHandler = new Handler(message -> {
            // mWebView is null until handleMessage has run at least once; in that case the message
            // is dropped.
            if (mWebView == null) {
                return false;
            }
            try {
                switch (message.what) {
                    case 1000:// 读取系统信息
                        sendSystemInfoToWeb();
                        break;
                    case 1001:// 读取app版本号
                        // The name is taken from the message because handleMessage may have
                        // overwritten the field before this message is handled.
                        callbackName = (String) message.obj;
                        sendAppVersionToWeb();
                        break;
                    case 1003:// 获取token值
                        callbackName = (String) message.obj;
                        sendTokenOrLogin();
                        break;
                    case 1009:// 跳转原生页面
                        String adrPath = (String) message.obj;
                        handlePathJump(adrPath);
                        break;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "handleMessage error: ", e);
            }
            return false;
        });

    }

    /**
     * 处理从web端发送过来的消息回调
     *
     * @param jsonMsg json字符串数据
     */
    public void handleMessage(Context context, String jsonMsg, WebView webView) {
        LogUtils.d(TAG, "接收消息的回调: " + jsonMsg);

        // On empty input the context and WebView fields keep their values from the previous call.
        if (StringUtils.isEmpty(jsonMsg)) return;

        mContext = context;
        mWebView = webView;

        // 使用 Gson 解析 JSON 字符串到 WebCallBean 对象
        WebCallBean mBean = new Gson().fromJson(jsonMsg, WebCallBean.class);
        callbackName = mBean.getCallbackName();
        int functionId = mBean.getFunctionId();


        switch (functionId) {
            case 1000:// 读取系统信息
            case 1001:// 读取app版本号
            case 1003:// 获取token值
                // obtainMessage(what, obj) carries the callback name so the Handler can restore
                // it.
                mHandler.sendMessage(mHandler.obtainMessage(functionId, mBean.getCallbackName()));
                break;
            case 1009:
                try {
                    // The raw JSON is parsed again to read the nested data.adrPath. A missing
                    // "data" object raises JSONException, which is logged, and no jump is sent. A
                    // missing adrPath yields "", which handlePathJump only logs.
                    JSONObject jsonObject = new JSONObject(jsonMsg);
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    String adrPath = dataJson.optString("adrPath"); // 安全获取字符串
                    Message msg = Message.obtain();
                    msg.what = 1009;
                    msg.obj = adrPath;
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    LogUtils.e(TAG, "JSON解析失败: ", e);
                }
                break;
            case 1011:// 分享文件
                int shareType = mBean.getShareType();
                int dataType = mBean.getDataType();

                switch (shareType) {
                    case 1:
                        Gson mGson = new Gson();
                        switch (dataType) {
                            case 1:
                                // 微信会话 / 文件分享
                                Type type1 = new TypeToken<JsCallAppDataBean>() {
                                }.getType();
                                // data arrives from Gson as an untyped object, so it is serialised
                                // again and parsed into the typed bean.
                                String mGetData1 = mGson.toJson(mBean.getData());
                                JsCallAppDataBean fileBean = mGson.fromJson(mGetData1, type1);
                                if (fileBean != null) {
                                    // decodeBase64ToFile returns null on failure, and
                                    // shareFileToWeChat returns quietly on a null file.
                                    File file = decodeBase64ToFile(fileBean.getFileData(), fileBean.getFileName());
                                    shareFileToWeChat(file, true);
                                }
                                break;
                            case 2:
                                // 微信会话 / 文件链接分享
                                Type type2 = new TypeToken<JsCallAppDataBean>() {
                                }.getType();
                                String mGetData2 = mGson.toJson(mBean.getData());
                                JsCallAppDataBean linkBean = mGson.fromJson(mGetData2, type2);
                                if (linkBean != null) {
                                    // A link is not shared directly: it is downloaded into
                                    // filesDir, and the success callback opens a system share
                                    // chooser for it.
                                    downloadFile(linkBean.getFileLink(), linkBean.getFileName());
                                }
                                break;
                            case 3:
                                // 微信会话 / H5页面分享
                                Type type3 = new TypeToken<ShareH5PageToWeChatBean>() {
                                }.getType();
                                String mGetData3 = mGson.toJson(mBean.getData());
                                ShareH5PageToWeChatBean mH5PageBean = mGson.fromJson(mGetData3, type3);
                                shareH5PageToWeChat(mH5PageBean, true);
                                break;
                            default:
                                LogUtils.w(TAG, "微信会话不支持 dataType: " + dataType);
                                break;
                        }
                        break;
                    case 2:
                        Gson mGson2 = new Gson();
                        switch (dataType) {
                            case 1:
                                // 朋友圈 / 文件分享
                                Type type1_2 = new TypeToken<JsCallAppDataBean>() {
                                }.getType();
                                String mGetData1_2 = mGson2.toJson(mBean.getData());
                                JsCallAppDataBean fileBean2 = mGson2.fromJson(mGetData1_2, type1_2);
                                if (fileBean2 != null) {
                                    File file2 = decodeBase64ToFile(fileBean2.getFileData(), fileBean2.getFileName());
                                    shareFileToWeChat(file2, false);
                                }
                                break;
                            // dataType 2 (file links) has no Moments branch and falls to the
                            // default log.
                            case 3:
                                // 朋友圈 / H5页面分享
                                Type type3 = new TypeToken<ShareH5PageToWeChatBean>() {
                                }.getType();
                                String mGetData3 = mGson2.toJson(mBean.getData());
                                ShareH5PageToWeChatBean mH5PageBean2 = mGson2.fromJson(mGetData3, type3);
                                shareH5PageToWeChat(mH5PageBean2, false);
                                break;
                            default:
                                LogUtils.w(TAG, "朋友圈不支持 dataType: " + dataType);
                                break;
                        }
                        break;
                    case 3:
                        // 图片保存到本地相册
                        Bitmap bitmap = decodeBase64ToBitmap(String.valueOf(mBean.getData()));
                        FileUtils.saveToSystemGallery(context, bitmap);
                        break;
                    case 4:
                        // 复制链接
                        String link = mBean.getData() == null ? "" : String.valueOf(mBean.getData());
                        if (!TextUtils.isEmpty(link)) {
                            ClipboardUtils.copyText(link);
                            ToastUtils.show("已复制链接");
                        } else {
                            LogUtils.w(TAG, "复制链接失败：data 为空");
                        }
                        break;
                    default:
                        LogUtils.e(TAG, "未知分享类型: " + shareType);
                        break;
                }
                break;
            case 9001:
                // fId values 0 to 3 are handled by the main navigation screen; every other value
                // opens the AI chat page.
                Set<Integer> builtInIcon = new HashSet<>(Arrays.asList(0, 1, 2, 3));
                // data按Map解析
                Object data = mBean.getData();
                if (data instanceof Map) {
                    // 使用 Map 接收 data 对象
                    @SuppressWarnings("unchecked")
                    Map<String, Object> dataMap = (Map<String, Object>) data;

                    // 获取 fId
                    int fId = 0;
                    Object fIdObj = dataMap.get("fId");
                    if (fIdObj instanceof Number) {
                        fId = ((Number) fIdObj).intValue();
                    }

                    // 获取 sId
                    String sId = (String) dataMap.get("sId");

                    // 处理后续逻辑
                    Bundle bundle = new Bundle();
                    bundle.putInt("functionId", fId);
                    bundle.putString("sId", sId);
                    if (builtInIcon.contains(fId)) {
                        // Posts event 1064 carrying fId and sId, then event 1056. It then brings
                        // NavigationActivity forward with CLEAR_TOP and SINGLE_TOP, which closes
                        // the activities above an existing instance and reuses it.
                        EventMessageBean eventMessageBean = new EventMessageBean(fId, 1064);
                        eventMessageBean.setObject(sId);
                        EventBus.getDefault().post(eventMessageBean);
                        EventBus.getDefault().post(new EventMessageBean(null, 1056));
                        mContext.startActivity(new Intent(mContext, NavigationActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else {
                        IntentUtils.getIntents().Intent(mContext, AiChatRecycleViewActivity.class, bundle);
                    }


                }
                // data that is not a Map is ignored.
                break;
        }
    }


    /**
     * 读取系统信息
     */
    private void sendSystemInfoToWeb() throws JSONException {
        // Replies to the fixed JS function $pushSystemInfo, not to the callback name, and sends
        // channel as an empty string.
        JSONObject mObject = new JSONObject();
        mObject.put("channel", "");
        mObject.put("deviceId", SystemUtil.getUUID(mContext));
        mObject.put("deviceName", SystemUtil.getDeviceBrand() + " " + SystemUtil.getSystemModel());
        mObject.put("systemName", "Android");
        mObject.put("systemVersion", SystemUtil.getSystemVersion());
        callJsFunction("$pushSystemInfo", mObject);
    }

    /**
     * 读取app版本号
     */
    private void sendAppVersionToWeb() throws JSONException {
        JSONObject mObject = new JSONObject();
        mObject.put("version", SystemUtil.getVersionName(mContext));
        callJsFunction(callbackName, mObject);
    }

    /**
     * 获取token值，未登录时跳转登录页
     */
    private void sendTokenOrLogin() {
        // When the user is not logged in, the login page opens and the page gets no callback.
        if (SystemUtil.isLogin()) {
            String token = SpzUtils.getString("token");
            callJsFunction(callbackName, token);
        } else {
            IntentUtils.getIntents().Intent(mContext, LoginActivity.class, null);
        }
    }

    /**
     * 处理原生页面跳转
     */
    private void handlePathJump(String adrPath) {
        if (!StringUtils.isEmpty(adrPath)) {
            JumpUtil.mNewJump(mContext, adrPath);
        } else {
            LogUtils.w(TAG, "跳转路径为空");
        }
    }

    /**
     * 通用方法：调用 JavaScript 函数并传递参数
     *
     * @param functionName JS 函数名
     * @param param        参数对象（可为 JSONObject 或 String）
     */
    private void callJsFunction(String functionName, Object param) {
        // Does nothing when there is no WebView or no function name.
        if (mWebView == null || StringUtils.isEmpty(functionName)) {
            return;
        }

        // 将参数转换为字符串（添加单引号包裹）
        String paramString = "'" + param.toString().replace("'", "\\'") + "'";

        // 构造完整的 JavaScript 调用语句
        String jsCall = String.format("javascript:%s(%s)", functionName, paramString);

        // 打印日志
        LogUtils.e("js", jsCall);

        // 调用 JavaScript
        mWebView.loadUrl(jsCall);
    }

    /**
     * 分享文件到微信（支持图片 / PPT / 文件）
     *
     * @param file     要分享的文件
     * @param isToWeChat 是否分享到微信会话（true 会话，false 朋友圈）
     */
    private void shareFileToWeChat(File file, boolean isToWeChat) {
        // A null or missing file ends the share silently.
        if (file == null || !file.exists()) {
            return;
        }

        // Lowercasing lets names like A.PNG match the image suffixes.
        String fileName = file.getName().toLowerCase();

        // 如果是图片类型，使用 UMImage 分享
        if (fileName.endsWith(".png") ||
                fileName.endsWith(".jpg") ||
                fileName.endsWith(".jpeg") ||
                fileName.endsWith(".webp") ||
                fileName.endsWith(".bmp") ||
                fileName.endsWith(".gif")) {

            UMImage image = new UMImage(mContext, file);
            // mContext must be an Activity, or this cast throws ClassCastException.
            new ShareAction((Activity) mContext)
                    .setPlatform(isToWeChat ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(image)
                    .share();

        } else {
            // 其他文件类型（如 PPT、PDF 等），使用 FileProvider + Intent 分享
            shareFile(mContext, file);
        }
    }

    /**
     * The authority must match the provider declared in the manifest, and the file must lie under
     * a path that provider exposes.
     */
    private static void shareFile(Context context, File filePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(getMimeTypeBySuffix(filePath.getName()));
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(context,
                        "com.example.infoxmed_android.fileprovider", // 关键：需匹配 AndroidManifest 的 authorities
                        filePath));
        // Grants the receiving app temporary read access to the content Uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, "Share PPT via"));
    }

    /**
     * 分享文件链接到微信（会话 / 朋友圈），目前仅打印日志
     *
     * @param url      文件下载链接
     * @param fileName 文件名
     * @param isToWeChat  是否分享到微信会话（true 会话，false 朋友圈）
     */
    private void shareFileLinkToWeChat(String url, String fileName, boolean isToWeChat) {
        LogUtils.i(TAG, "分享链接文件: " + fileName + "，下载地址: " + url);
    }

    /**
     * 分享 H5 页面到微信（会话 / 朋友圈）
     *
     * @param mShareBean H5 分享数据 Bean
     * @param isToWeChat    是否分享到微信会话（true 会话，false 朋友圈）
     */
    private void shareH5PageToWeChat(ShareH5PageToWeChatBean mShareBean, boolean isToWeChat) {
        String title = mShareBean.getTitle();
        String subTitle = mShareBean.getSubTitle();
        String sharePic = mShareBean.getIcon();
        String shareUrl = mShareBean.getPath();

        // The icon string is passed to UMImage as the thumbnail source.
        UMImage image = new UMImage(mContext, sharePic); // 缩略图
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);                            // 分享标题
        web.setThumb(image);                            // 分享缩略图
        // An empty subtitle is replaced by spaces, so the description is never empty.
        web.setDescription(StringUtils.isEmpty(subTitle) ? "       " : subTitle);

        new ShareAction((Activity) mContext)
                .setPlatform(isToWeChat ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .share();
    }

    /**
     * 将 Base64 字符串解码并保存为文件（支持任意文件类型）
     *
     * @param base64Data 前端传来的 Base64 字符串
     * @param fileName   要保存的文件名（如 "report.pptx"）
     * @return 生成的 File 对象，失败返回 null
     */
    private File decodeBase64ToFile(String base64Data, String fileName) {
        try {
            // 0. 移除 MIME 类型头（如 "data:application/vnd.openxmlformats-officedocument.presentationml.presentation;base64," ）
            String pureBase64 = base64Data.replaceFirst("^data:[^;]+;base64,", "");

            // 1. Base64 解码为字节数组
            byte[] fileBytes = Base64.decode(pureBase64, Base64.DEFAULT);

            // 2. 创建临时文件（只取文件名部分，防止路径穿越到缓存目录之外）
            File tempFile = new File(mContext.getCacheDir(), new File(fileName).getName());

            // 3. 将字节数据写入文件
            try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                fos.write(fileBytes);
                fos.flush();
            }

            return tempFile;

        } catch (Exception e) {
            Log.e("Base64File", "文件保存失败: " + e.getMessage());
            return null;
        }
    }


    /**
     * 对Base64格式的图片进行解码转换成Bitmap图片
     *
     * @return Android 系统的 Bitmap 图像对象
     */
    private Bitmap decodeBase64ToBitmap(String base64Data) {
        try {
            // 移除Base64头部信息（如 "data:image/jpeg;base64,"）
            base64Data = base64Data.replaceFirst("^data:image/[^;]+;base64,", "");

            // 解码Base64数据
            byte[] imageBytes = Base64.decode(base64Data, Base64.DEFAULT);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888; // 高质量配置

            // 解码为Bitmap
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
        } catch (Exception e) {
            Log.e("LongImageView", "Decode error: " + e.getMessage());
            return null;
        }
    }

    /**
     * The file name must resolve inside filesDir, or the download is refused and logged as failed.
     */
    public void downloadFile(String url, String fileName) {
        if (!isInsideFilesDir(fileName)) {
            LogUtil.d("下载失败----", "onDownloadFailed");
            return;
        }
        OkHttpUtils.build().download(mContext, url, fileName, new OkHttpUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                // 下载成功
                onFileLink(fileName);
                LogUtil.d("下载成功----", "onDownloadSuccess");
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                LogUtil.d("下载失败----", "onDownloadFailed");
            }
        });
    }

    /**
     * Compares canonical paths, so "a/../../x" resolves outside and fails. "" or "." resolve to
     * filesDir itself and fail too, because the target must start with the base plus a separator.
     */
    private boolean isInsideFilesDir(String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            String base = mContext.getFilesDir().getCanonicalPath();
            String target = new File(mContext.getFilesDir(), fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void onFileLink(String fileName) {
        // For a relative name this builds the same path as new File(filesDir, fileName).
        String path = mContext.getFilesDir().getPath() +
                "/" + fileName;
        File file = new File(path);
        // The containment check is repeated here because onFileLink is public and can be called on
        // its own.
        if (!isInsideFilesDir(fileName) || !file.exists()) {
            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri fileUri = FileProvider.getUriForFile(
                mContext,
                //参数2须与配置文件manifest中的authorities的值一致
                "com.example.infoxmed_android.fileprovider",
                file
        );
        //添加这一句表示对目标应用临时授权该Uri所代表的文件
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //设置分享文件的类型
        shareIntent.setType(getMimeTypeBySuffix(fileName));
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        mContext.startActivity(Intent.createChooser(shareIntent, "分享文件"));

    }

    private static String getMimeTypeBySuffix(String path) {

        switch (path.substring(path.lastIndexOf(".") + 1).toLowerCase()) {
            case "doc":
            case "docx":
                return "application/msword";

            case "ppt":
            case "pptx":
                return "application/vnd.ms-powerpoint";

            case "xls":
            case "xlsx":
                return "application/vnd.ms-excel";

            case "txt":
                return "text/plain";

            case "pdf":
                return "application/pdf";

            case "jpg":
            case "jpeg":
                return "image/jpeg";

            case "png":
                return "image/png";

            case "zip":
                return "application/zip";

            default:
                return "*/*";
        }
    }
}
