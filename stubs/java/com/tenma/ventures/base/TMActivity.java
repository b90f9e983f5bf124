/*
 * Stand-in for the host app's base screen (com.tenma.ventures, not served by any registry). Its
 * title bar is the AppCompat action bar of the application theme; initTheme() shows it in the
 * host's theme colour and colours the status bar, so a screen that replaces initTheme() has none;
 * hideTitle() hides it. Subclasses pass `this` as click listener and call super.onClick.
 */
package com.tenma.ventures.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.tenma.ventures.bean.utils.TMSharedPUtil;
import com.tenma.ventures.tools.change_activity.TitleChange;

public class TMActivity extends AppCompatActivity implements View.OnClickListener, TitleChange {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitle();
        initTheme();
    }

    protected void initTheme() {
        int color = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
            actionBar.show();
        }
    }

    @Override
    public void hideTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /** The host handles no clicks of its own; subclasses handle theirs. */
    @Override
    public void onClick(View v) {
    }
}
