/*
 * Stand-in for the host's click analytics (com.ixnevex.tmkit.dev.track2, not served by any
 * registry): it counts clicks and logs the clicked view; nothing is sent.
 */
package com.ixnevex.tmkit.dev.track2;

import android.util.Log;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class AutoTrackerAgent {
    public static final AtomicInteger clicks = new AtomicInteger();

    public static void onViewClick(View view) {
        clicks.incrementAndGet();
        String name = "no id";
        if (view != null && view.getId() != View.NO_ID) {
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                name = String.valueOf(view.getId());
            }
        }
        Log.d("AutoTrackerAgent", "click " + name);
    }
}
