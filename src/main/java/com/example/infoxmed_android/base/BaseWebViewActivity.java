package com.example.infoxmed_android.base;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.util.TitleBuilder;

/**
 * A web page: shows the "url" extra in a WebView, titled with the page's title.
 */
public class BaseWebViewActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        return R.layout.activity_base_web_view;
    }

    @Override
    public void initView() {
        TitleBuilder titleBuilder = new TitleBuilder(this).setLeftIco(R.drawable.icon_back).setLeftIcoListening(v -> finish());
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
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
}
