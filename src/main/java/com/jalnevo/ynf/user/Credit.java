/*
 * Shows the points mall in a WebView. The page loads the url extra with JavaScript enabled, keeps
 * navigation inside the view, and copies each page title into the title bar. The system back key
 * steps back through web history before it closes the page, while the title-bar back button closes
 * it at once.
 */
package com.jalnevo.ynf.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.widget.MyStyleTextView;

/**
 * 积分商城（act:Credit，由 MyIntegral 和 JumpServices.openCredit 打开）：extra "url" 是 /creditShop/loginDuiBa 返回的免登录地址.
 * Stand-in for the Duiba points-mall SDK page (its CreditActivity), which is not available: a WebView that shows the url.
 */
public class Credit extends ActivityBase implements View.OnClickListener {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit);

        final MyStyleTextView titleView = (MyStyleTextView) findViewById(R.id.tv_tilte);
        titleView.setText(getString(R.string.credit_mall));
        ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.wv_credit);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each new page title replaces the initial credit_mall title.
                titleView.setText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Web history is used up first; the activity closes only when the WebView has no earlier
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_title_back) {
            finish();
        }
    }
}
