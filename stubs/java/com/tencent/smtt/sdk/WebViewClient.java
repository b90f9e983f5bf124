/*
 * Stand-in for the X5 WebViewClient (com.tencent.smtt.sdk, not served by any registry). The X5
 * WebView stand-in calls it from Android's own client.
 */
package com.tencent.smtt.sdk;

public class WebViewClient {

    /** Called when a page has finished loading; subclasses override it. */
    public void onPageFinished(WebView view, String url) {
    }
}
