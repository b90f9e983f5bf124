/*
 * Stand-in base for the host's other screens that the module opens by class name (the video,
 * live, photo and H5 screens of other host modules, not served by any registry). Such a screen is
 * not rebuilt: it shows its name and what it was asked to open, its extras as "key=value" lines.
 */
package com.tenma.ventures.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.TreeSet;

public class HostScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getClass().getSimpleName());
        StringBuilder text = new StringBuilder(getClass().getSimpleName());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) {
                text.append('\n').append(key).append('=').append(extras.get(key));
            }
        }
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setText(text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
