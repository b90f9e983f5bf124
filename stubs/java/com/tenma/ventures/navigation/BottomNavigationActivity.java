/*
 * Stand-in for the host app's main screen (com.tenma.ventures, not served by any registry): it
 * hosts one of the module's top-level fragments, named by the extra "fragment" (its class name;
 * the other extras become the fragment's arguments), above the host's bottom tab bar, which a
 * TablayoutEvent on EventBus hides or shows. A back press goes first to a shown WebViewFragment.
 */
package com.tenma.ventures.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovik.youzan.view.WebViewFragment;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.share.event.TablayoutEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomNavigationActivity extends TMActivity {
    public static final String EXTRA_FRAGMENT = "fragment";

    private TextView tabBar;
    private FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitle();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        tabBar = new TextView(this);
        tabBar.setGravity(Gravity.CENTER);
        tabBar.setPadding(0, 24, 0, 24);
        tabBar.setBackgroundColor(Color.parseColor("#F2F2F2"));
        tabBar.setTextColor(Color.DKGRAY);
        tabBar.setText("首页 · 媒体号 · 社区 · 商城");
        root.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            String name = args.getString(EXTRA_FRAGMENT);
            args.remove(EXTRA_FRAGMENT);
            Fragment fragment = Fragment.instantiate(this, name, args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(container.getId());
        if (!(fragment instanceof WebViewFragment) || !((WebViewFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTablayoutEvent(TablayoutEvent event) {
        tabBar.setVisibility(event.isHide() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
