/*
 * Stand-in for the Youzan SDK's shop browser, X5 flavour (com.youzan.androidsdkx5, not served by
 * any registry). A web view (the X5 stand-in) that loads the shop's pages and hands the page's
 * requests to the handlers subscribed to it: sign-in and share come from the page through the
 * JavaScript object YouzanJS (YouzanJS.auth(shouldAuth), YouzanJS.share(json)), a file request
 * from the page's file input. The dispatch methods are public so a test can play the page.
 */
package com.youzan.androidsdkx5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.ali.auth.third.core.context.KernelContext;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

import java.util.ArrayList;
import java.util.List;

public class YouzanBrowser extends WebView {
    public static final String JS_INTERFACE = "YouzanJS";
    /** Request code handed with the page's file chooser intent. */
    public static final int REQUEST_CODE_CHOOSER = 4097;

    private final List<AbsAuthEvent> authEvents = new ArrayList<>();
    private final List<AbsChooserEvent> chooserEvents = new ArrayList<>();
    private final List<AbsShareEvent> shareEvents = new ArrayList<>();
    /** The first address loaded: the shop the sign-in cookie is set for. */
    private String shopUrl;
    private ValueCallback<Uri[]> pendingFiles;

    public YouzanBrowser(Context context) {
        this(context, null);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        KernelContext.init(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new PageBridge(), JS_INTERFACE);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                // Only one request is open at a time; an older one is answered with no file.
                if (pendingFiles != null) {
                    pendingFiles.onReceiveValue(null);
                }
                pendingFiles = callback;
                dispatchChooser(params.createIntent(), REQUEST_CODE_CHOOSER);
                return true;
            }
        });
    }

    public void subscribe(AbsAuthEvent event) {
        authEvents.add(event);
    }

    public void subscribe(AbsChooserEvent event) {
        chooserEvents.add(event);
    }

    public void subscribe(AbsShareEvent event) {
        shareEvents.add(event);
    }

    public void dispatchAuth(boolean shouldAuth) {
        for (AbsAuthEvent event : new ArrayList<>(authEvents)) {
            event.call(getContext(), shouldAuth);
        }
    }

    public void dispatchChooser(Intent intent, int requestCode) {
        for (AbsChooserEvent event : new ArrayList<>(chooserEvents)) {
            event.call(getContext(), intent, requestCode);
        }
    }

    public void dispatchShare(GoodsShareModel model) {
        for (AbsShareEvent event : new ArrayList<>(shareEvents)) {
            event.call(getContext(), model);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (shopUrl == null) {
            shopUrl = url;
            // A shopper already signed in through the SDK opens the shop signed in.
            YouzanToken token = YouzanSDK.getToken();
            if (token != null) {
                YouzanSDK.setCookie(shopUrl, token);
            }
        }
        super.loadUrl(url);
    }

    /** Signs the shopper in to the shop: sets the token's cookie and reloads the page with it. */
    public void sync(YouzanToken token) {
        if (shopUrl != null) {
            YouzanSDK.setCookie(shopUrl, token);
            reload();
        }
    }

    /** No sign-in is coming: the shop is left signed out. */
    public void syncNot() {
        if (shopUrl != null) {
            YouzanSDK.removeCookie(shopUrl);
        }
    }

    public boolean pageCanGoBack() {
        return canGoBack();
    }

    /** Goes back one page; false when there is no page to go back to. */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** What the shop page can call; calls arrive off the main thread and are posted to it. */
    private class PageBridge {
        @JavascriptInterface
        public void auth(final boolean shouldAuth) {
            post(() -> dispatchAuth(shouldAuth));
        }

        @JavascriptInterface
        public void share(String json) {
            final GoodsShareModel model = new Gson().fromJson(json, GoodsShareModel.class);
            post(() -> dispatchShare(model));
        }
    }
}
