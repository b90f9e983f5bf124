/*
 * Inflates the subclass's layout, finds the shop browser in it by the subclass's id, and forwards
 * the fragment's resume, pause and view destruction to that browser. Subclasses decide what Back
 * does.
 */
package com.quavovik.youzan.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.androidsdkx5.YouzanBrowser;

/**
 * A page around a shop browser: the subclass names its layout and the browser's id in it.
 */
public abstract class WebViewFragment extends Fragment {
    private YouzanBrowser webView;

    protected abstract int getLayoutId();

    protected abstract int getWebViewId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        webView = view.findViewById(getWebViewId());
        return view;
    }

    public YouzanBrowser getWebView() {
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The browser is null when the layout has no view with that id, or after onDestroyView.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        // The browser pauses before the superclass does, mirroring onResume, where it resumes
        // afterwards.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            // Clearing the field after destroy makes later lifecycle calls skip the destroyed
            // browser, and getWebView returns null until the view is inflated again.
            webView = null;
        }
        super.onDestroyView();
    }

    /**
     * @return true if the press went back in the page's history
     */
    public abstract boolean onBackPressed();
}
