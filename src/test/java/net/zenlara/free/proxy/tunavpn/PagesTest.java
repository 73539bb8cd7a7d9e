package net.zenlara.free.proxy.tunavpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /** Taps a drawer item on a fresh main screen and returns the intent it started. */
    public static Intent fromDrawer(int itemId) {
        MainActivity main = AppTestSupport.startMain().get();
        main.navigationView.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    // The FAQ opens on its address with the spinner, hides it when loaded, shows the error page when the
    // page fails, and keeps the page when only a part of it fails.
    @Test
    public void faqLoadsAndShowsErrorPage() {
        Intent intent = fromDrawer(R.id.faq);
        assertEquals(FaqsActivity.class.getName(), intent.getComponent().getClassName());
        FaqsActivity faq = Robolectric.buildActivity(FaqsActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(faq.webView);
        assertEquals("https://app-help.example/apps/vpn/faq.php", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, faq.progressBar.getVisibility());

        WebViewClient client = web.getWebViewClient();
        client.onPageFinished(faq.webView, web.getLastLoadedUrl());
        assertEquals(View.GONE, faq.progressBar.getVisibility());
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "host not found"; }
        };
        client.onReceivedError(faq.webView, new Request(false), error);
        assertNull(web.getLastLoadData());
        client.onReceivedError(faq.webView, new Request(true), error);
        assertTrue(web.getLastLoadData().data.contains("Unable to get faqs"));
    }

    // The privacy policy opens on its address.
    @Test
    public void privacyPolicyOpensItsPage() {
        Intent intent = fromDrawer(R.id.privacy_policy);
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertEquals("https://app-help.example/apps/vpn/privacy.php", shadowOf(page.webView).getLastLoadedUrl());
    }

    // About shows the version and the copyright line with the current year.
    @Test
    public void aboutShowsVersionAndYear() {
        Intent intent = fromDrawer(R.id.about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("v3.10.16", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertTrue(((TextView) about.findViewById(R.id.app_copyrights)).getText().toString().contains(year));
    }

    /** A failed request for the page itself (main frame) or for a part of it, as the web view reports one. */
    static class Request implements WebResourceRequest {
        final boolean mainFrame;
        Request(boolean mainFrame) { this.mainFrame = mainFrame; }
        public Uri getUrl() { return Uri.parse("https://app-help.example/apps/vpn/faq.php"); }
        public boolean isForMainFrame() { return mainFrame; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return false; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return null; }
    }
}
