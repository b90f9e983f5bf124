package com.ixnevex.matrixnum.ui.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.tenma.ventures.base.TMFragment;

/**
 * Shows the H5 page of args "load_url". The page hands its JS info to the app by calling
 * MatrixJs.setJsInfo(JSON of a JSInfo) (again whenever it changes), and the hosting screen, an
 * H5Callback, is told. The app tells the page through window.onStar(starred) when the star
 * button toggles the star, and through window.shareCallback() when a share completed. Back goes
 * back in the page's history first.
 */
public class MatrixH5Fragment extends TMFragment implements FragmentBackHelper.BackHandler {
    public static final String LOAD_URL = "load_url";
    public static final String JS_INTERFACE = "MatrixJs";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private WebView webView;
    private String loadUrl;
    private JSInfo jsInfo;

    public static MatrixH5Fragment newInstance(Bundle args) {
        MatrixH5Fragment fragment = new MatrixH5Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new PageBridge(), JS_INTERFACE);
        return webView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadUrl = getArguments() == null ? null : getArguments().getString(LOAD_URL);
        if (!TextUtils.isEmpty(loadUrl)) {
            webView.loadUrl(loadUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mainHandler.removeCallbacksAndMessages(null);
        webView.removeJavascriptInterface(JS_INTERFACE);
        webView.destroy();
        super.onDestroyView();
    }

    /**
     * The page's JS info arrived (null when the page has none to give).
     */
    public void updateJsInfo(@Nullable JSInfo info) {
        jsInfo = info;
        if (getActivity() instanceof H5Callback) {
            ((H5Callback) getActivity()).updateJsInfo(info);
        }
    }

    /**
     * Stars the information, or takes the star off, and tells the page.
     */
    public void handleStar() {
        if (jsInfo == null || jsInfo.informationId == 0) {
            return;
        }
        boolean starred = jsInfo.starId == 0;
        jsInfo.starId = starred ? jsInfo.informationId : 0;
        webView.evaluateJavascript("window.onStar && window.onStar(" + starred + ")", null);
        updateJsInfo(jsInfo);
        UITools.toastShowLong(getContext(), starred ? "收藏成功" : "已取消收藏");
    }

    /**
     * Sharing is allowed unless the page said not to.
     */
    public boolean canReprint() {
        return jsInfo == null || jsInfo.isShowShare != 0;
    }

    /**
     * The address now shown, with the signed-in member's id that opened it put back to
     * "undefined", so whoever opens the shared link sees it as their own.
     */
    public String getShareLoadUrl() {
        String url = webView != null && !TextUtils.isEmpty(webView.getUrl()) ? webView.getUrl() : loadUrl;
        int userId = ServerConfig.getUserId(getContext());
        String suffix = "/" + userId;
        if (url != null && userId > 0 && url.endsWith(suffix)) {
            url = url.substring(0, url.length() - suffix.length()) + "/undefined";
        }
        return url;
    }

    /**
     * Tells the page that it was shared.
     */
    public void handleShareCallback() {
        if (webView != null) {
            webView.evaluateJavascript("window.shareCallback && window.shareCallback()", null);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * The object the page calls as MatrixJs (on the page's thread).
     */
    public class PageBridge {
        @JavascriptInterface
        public void setJsInfo(String json) {
            JSInfo info;
            try {
                info = gson.fromJson(json, JSInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return;
            }
            mainHandler.post(() -> {
                if (isAdded()) {
                    updateJsInfo(info);
                }
            });
        }
    }
}
