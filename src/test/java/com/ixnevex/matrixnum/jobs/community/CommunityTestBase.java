/*
 * Helpers for the community tests, on top of BackendTestBase. The static ones find views by shown
 * text, tap them, take started intents and build extras bundles. card and liked also use the
 * base's settle and the backend store to scroll a post into view and to read like rows.
 */
package com.ixnevex.matrixnum.jobs.community;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.matrixnum.BackendTestBase;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Taps and looks up what the community's screens show.
 */
abstract class CommunityTestBase extends BackendTestBase {
    /**
     * TAB is the class name of the tab fragment to host, and LOGIN is the action of the intent
     * that signed-out taps start.
     */
    static final String TAB = "com.ixnevex.matrixnum.ui.ShortVideoListFragment";
    static final String LOGIN = "com.ixnevex.matrixnum.usercenter.login";

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Taps the shown text, or the nearest view around it that takes taps. */
    static void tap(View root, String text) {
        List<TextView> found = texts(root, text);
        assertFalse("no \"" + text + "\" shown", found.isEmpty());
        View view = found.get(0);
        // The climb stops at the first view with a listener, or at the topmost View when the
        // parent is not a View. In that second case the top view receives performClick even
        // without a listener.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static Intent next(Activity activity) {
        // Each call removes the intent from Robolectric's queue. An empty Intent stands in for
        // none, so extra lookups return defaults and the assertions fail rather than the test
        // hitting a null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? new Intent() : intent;
    }

    static Bundle extras(Object... pairs) {
        Bundle bundle = new Bundle();
        // Arguments alternate key and value. Integers go in with putInt and Longs with putLong,
        // while anything else is cast to String: extras("mic_id", 21L) stores a long. An odd count
        // overruns the array.
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Integer) {
                bundle.putInt((String) pairs[i], (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong((String) pairs[i], (Long) value);
            } else {
                bundle.putString((String) pairs[i], (String) value);
            }
        }
        return bundle;
    }

    /** The list of the tab's page of that class (the posts, or the short videos). */
    static RecyclerView page(FragmentActivity activity, Class<?> pageClass) {
        // The activity's first fragment is the tab, and its pages are its child fragments,
        // searched for the first instance of the class.
        Fragment tab = activity.getSupportFragmentManager().getFragments().get(0);
        for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
            if (pageClass.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.water_recycler);
            }
        }
        throw new AssertionError("no page " + pageClass.getSimpleName());
    }

    /** The position of the post in a feed list. */
    static int position(RecyclerView feed, long micId) {
        // The adapter must be a MultiTypeAdapter. Items that are not MicInfos, such as the ad
        // card, are skipped, and -1 means the post is not loaded.
        List<?> items = ((MultiTypeAdapter) feed.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof MicInfos && ((MicInfos) items.get(i)).id == micId) {
                return i;
            }
        }
        return -1;
    }

    /** The feed card of the post, scrolled into view. */
    RecyclerView.ViewHolder card(RecyclerView feed, long micId) {
        int position = position(feed, micId);
        // Scrolling and then settling lets the list lay out the row. Without it,
        // findViewHolderForAdapterPosition returns null for an off-screen post.
        feed.scrollToPosition(position);
        settle(100);
        return feed.findViewHolderForAdapterPosition(position);
    }

    boolean liked(long micId, long memberId) {
        // True when at least one "likes" row pairs this post and member; the whole table is
        // scanned on each call.
        return !backend.BackendServer.store().rows("likes",
                k -> k.get("content_id").getAsLong() == micId && k.get("member_id").getAsLong() == memberId).isEmpty();
    }
}
