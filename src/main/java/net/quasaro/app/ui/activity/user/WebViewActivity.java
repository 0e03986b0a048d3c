/*
 * Loads the address passed in the "openurl" extra into a WebView with JavaScript on; TaoUtils.open
 * is one caller.
 */
package net.quasaro.app.ui.activity.user;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.quasaro.app.R;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.util.AppManager;

/**
 * 网页：加载 extra "openurl"
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        super.initView();
        AppManager.getAppManager().addActivity(this);
        WebView webView = findViewById(R.id.webview);
        // Needed for pages that build their content with scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a client set, links open inside this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        String openurl = getIntent().getStringExtra("openurl");
        // Without the extra, nothing is loaded and the page stays blank.
        if (openurl != null) {
            webView.loadUrl(openurl);
        }
    }
}
