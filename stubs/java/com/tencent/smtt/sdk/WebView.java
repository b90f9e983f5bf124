/*
 * Stand-in for the X5 web view (com.tencent.smtt.sdk, not served by any registry): Android's own
 * WebView, taking an X5-style WebViewClient.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the page events on to the X5-style client, with this view as the X5 WebView. */
    public void setWebViewClient(final WebViewClient client) {
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }
        });
    }
}
