/*
 * Loads the intent's "url" into a WebView with JavaScript and DOM storage on, and keeps the URL of
 * each page as it starts loading. Each title the page reports goes into the title bar. Page
 * scripts reach the activity under the name "android". handleMessage judges each message by the
 * most recently started URL and forwards it to JsCallAppManager only when that URL is https on
 * H5_HOST.
 */
package com.example.infoxmed_android.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.manager.webview.JsCallAppManager;
import com.example.infoxmed_android.util.TitleBuilder;

/**
 * A web page: shows the "url" extra in a WebView, titled with the page's title. Pages of the H5 host
 * reach the app through the "android" bridge (handleMessage, answered by JsCallAppManager).
 */
public class BaseWebViewActivity extends BaseActivity {

    private static final String H5_HOST = "h5.example";
    private final JsCallAppManager jsCallAppManager = new JsCallAppManager();
    private WebView webView;
    /**
     * Written by the WebViewClient on page start and read in handleMessage. The WebView calls
     * handleMessage on its own background thread, not the main thread, so volatile makes the
     * latest write visible there.
     */
    private volatile String mPageUrl;

    @Override
    public int intiLayout() {
        return R.layout.activity_base_web_view;
    }

    @Override
    public void initView() {
        TitleBuilder titleBuilder = new TitleBuilder(this).setLeftIco(R.drawable.icon_back).setLeftIcoListening(v -> finish());
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.addJavascriptInterface(this, "android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleBuilder.setTitleText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void initData() {
    }

    /** A message of the H5 page (JSON: functionId, callbackName, data...). */
    @JavascriptInterface
    public void handleMessage(String json) {
        // Read once into a local, so the parse and the check see one value even if another page
        // starts meanwhile.
        String url = mPageUrl;
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri != null && "https".equalsIgnoreCase(uri.getScheme()) && H5_HOST.equalsIgnoreCase(uri.getHost())) {
            jsCallAppManager.handleMessage(this, json, webView);
        }
    }
}
