/*
 * Activity showing a full-screen WebView that opens the address passed in the "url" extra, with a
 * progress bar and return, close and refresh controls. onCreate sets the layout, stores the extra,
 * sets result code 66636 carrying the launching intent, builds the views, and only then loads the
 * page, because webView and titleText are assigned in initViews. The return control and the system
 * back key both step back through the WebView history and finish the activity once there is none
 * left.
 */
package com.zalnovio.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.WebViewConfigUtil;

public class WebPayActivity extends Activity {

    public WebView webView;
    public TextView titleText;
    public String url;
    public Animation refreshAnimation;
    public static String payermaxNo;
    public static String pagsmileNo;
    public static String hrpayNo;
    public static String ppayNo;
    public static String razerNo;
    public static String vpayNo;


    public final void initViews() {
        // pb may be null if the layout lacks that id; the progress callback checks for this before
        // touching it.
        ProgressBar pb = findViewById(ResourceUtil.getId(this, "pb"));
        webView = findViewById(ResourceUtil.getId(this, "webView"));

        WebViewConfigUtil.setWebViewConfig(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (pb != null) {
                    // The bar is hidden once loading reaches 100 and shown again for any later
                    // load.
                    pb.setVisibility(progress == 100 ? View.INVISIBLE : View.VISIBLE);
                    pb.setProgress(progress);
                }
            }
        });
        // These lookups assume the layout has the three toolbar ids; a missing one would throw
        // here.
        findViewById(ResourceUtil.getId(this, "return_view")).setOnClickListener(this::onReturnClick);
        findViewById(ResourceUtil.getId(this, "close_view")).setOnClickListener(this::onCloseClick);
        ImageView refreshView = findViewById(ResourceUtil.getId(this, "refresh_view"));
        // The lambda passes the ImageView itself so the spin animation runs on the refresh icon.
        refreshView.setOnClickListener(v -> onRefreshClick(refreshView, v));
        titleText = findViewById(ResourceUtil.getId(this, "title_text"));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this,"aw_activity_web_pay"));
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            // Setting the result now means the caller gets 66636 with this intent whichever way
            // the activity later finishes.
            setResult(66636,intent);
        }
        initViews();
        // With no url the WebView and title stay blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            titleText.setText(url);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only the stored url and result change here; the page already shown is not reloaded.
            url = intent.getStringExtra("url");
            setResult(66636,intent);
        }
    }

    private void onRefreshClick(ImageView v, View view) {
        // Posting defers the animation to the view's message queue, while the reload starts at
        // once.
        v.post(() -> startRefreshAnimation(v));
        if (webView != null) {
            webView.reload();
        }
    }

    private void startRefreshAnimation(ImageView refreshView) {
        // The animation is loaded on first use and reused for later refreshes.
        if (refreshAnimation == null) {
            refreshAnimation = AnimationUtils.loadAnimation(this, ResourceUtil.getAnimId(this, "aw_anim_refresh"));
        }
        refreshView.startAnimation(refreshAnimation);
    }

    private void onReturnClick(View view) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void onCloseClick(View view) {
        finish();
    }


}
