package net.zenlara.free.proxy.tunavpn;

import android.os.Bundle;

/**
 * Privacy policy: the FAQ screen's web view, spinner and error page, on the privacy page of the
 * same site.
 */
public class PrivacyPolicyActivity extends FaqsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.nav_privacy);
        webView.loadUrl("https://app-help.example/apps/vpn/privacy.php");
    }
}
