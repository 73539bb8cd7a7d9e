// Stand-in for the VPN SDK's fireshield alert page: where blocked pages are sent.
package com.anchorfree.sdk.fireshield;

public class AlertPage {
    public final String domain;
    public final String path;

    AlertPage(String domain, String path) {
        this.domain = domain;
        this.path = path;
    }

    public static AlertPage create(String domain, String path) {
        return new AlertPage(domain, path);
    }
}
