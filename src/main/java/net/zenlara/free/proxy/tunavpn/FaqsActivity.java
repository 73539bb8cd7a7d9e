/*
 * Shows the FAQ web page in a WebView with a toolbar, after first applying the saved language
 * through LocaleManager. FaqsWebViewClient keeps every link inside the WebView. On a main-frame
 * error it swaps in a short inline HTML message, and on each page start it launches a watchdog
 * thread. The spinner is hidden by whichever comes first: the chrome client's progress reaching
 * 100, onPageFinished, or a watchdog firing after six seconds. pageLoading and pageStarts are
 * shared between the UI thread and those watchdog threads.
 */
package net.zenlara.free.proxy.tunavpn;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.speed.test.LocaleManager;

import java.util.Objects;

public class FaqsActivity extends AppCompatActivity {

    public ProgressBar progressBar;
    public WebView webView;
    /**
     * Set by each watchdog and cleared by onPageFinished. A watchdog acts only if the flag is
     * still set after its six-second wait.
     */
    public boolean pageLoading = true;
    /**
     * Counts page starts, so a watchdog can tell whether its page is still the latest one.
     */
    public int pageStarts = 0;
    public Activity activity;
    public LocaleManager configLoader;

    /**
     * The Function will handle ActionBar back button click
     */
    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        finish();
        return true;
    }

    /**
     * WebViewClient implementation for calling end of loading of WebView
     */
    public class FaqsWebViewClient extends WebViewClient {
        /**
         * Every page start launches a 6-second watchdog. If onPageFinished has not cleared
         * pageLoading by then, loading is stopped and the spinner hidden. Only the watchdog of the
         * latest page start acts, so an older one cannot stop a newer page.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Example: a redirect triggers two starts, so pageStarts becomes 2. The first watchdog
            // holds 1, sees 1 ≠ 2 after six seconds and does nothing.
            final int pageStart = ++pageStarts;
            new Thread(() -> {
                pageLoading = true;
                try {
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (pageLoading && pageStart == pageStarts) {
                    runOnUiThread(() -> {
                        progressBar.setVisibility(View.GONE);
                        webView.stopLoading();
                    });
                }
            }).start();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every link is loaded in this WebView instead of being passed to another app.
            // Returning true tells the WebView the navigation is already handled.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Clearing the flag disarms any watchdog still waiting.
            pageLoading = false;
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // When the page itself fails to load, it is replaced by an inline HTML message; a
            // failed image or other part of the page leaves it as it is.
            if (request.isForMainFrame()) {
                webView.stopLoading();
                String summary = "<html><body><h1>Something wen't wrong </h1><h2>Unable to get faqs, try after sometime!</h2></body></html>";
                // loadData starts a new page load, which triggers onPageStarted again and a fresh
                // watchdog.
                webView.loadData(summary, "text/HTML", "UTF-8");
            }
            super.onReceivedError(view, request, error);
        }
    }

    /**
     * This will finish activity on Hardware back button press
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView myWebView = new WebView(FaqsActivity.this);
        myWebView.destroy();

        activity = FaqsActivity.this;
        // The language is applied before the layout is inflated and the title resource is set.
        configLoader = new LocaleManager(this);
        configLoader.applyLanguage();
        setContentView(R.layout.activity_privacy);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.nav_faq);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progressBarSpinner);
        webView = findViewById(R.id.webView);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Set before loadUrl so the client already sees the first page start.
        webView.setWebViewClient(new FaqsWebViewClient());

        if (webView != null) {
            webView.loadUrl("https://app-help.example/apps/vpn/faq.php");
        }

        if (webView != null) {
            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    // Below 100 the spinner shows; at 100 it hides, independently of the watchdog.
                    if (progress < 100) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onLowMemory() {
        Log.d("TAG_MEMORY", "Memory is Low");
        super.onLowMemory();
    }
}
