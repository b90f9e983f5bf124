package com.ixnevex.matrixnum.jobs.reading;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnevex.matrixnum.BackendTestBase;
import com.ixnevex.matrixnum.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.TreeSet;

import backend.BackendServer;

/**
 * What the reading jobs' tests share: finding a screen's fragments and list rows, and telling
 * which screen a tap opened.
 */
abstract class ReadingBase extends BackendTestBase {

    static Bundle matrix(int id) {
        Bundle extras = new Bundle();
        extras.putInt("matrix_id", id);
        return extras;
    }

    /** The address of a content item's H5 page. */
    static String page(String rest) {
        return BackendServer.baseUrl() + "/application/fcmatrix/content/" + rest;
    }

    /** The screen's fragment of that class (nested ones too), once it is there. */
    <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        waitUntil(type.getSimpleName(), () -> find(activity.getSupportFragmentManager(), type) != null);
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    static RecyclerView list(Fragment fragment) {
        View list = fragment.getView().findViewById(R.id.recycler_view);
        return (RecyclerView) (list != null ? list : fragment.getView().findViewById(R.id.water_recycler));
    }

    /** The list's row showing the text, laid out as on a tall screen, once the backend's rows are there. */
    View rowWith(RecyclerView list, String text) {
        View[] found = new View[1];
        waitUntil("a row with " + text, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (!texts(list.getChildAt(i), text).isEmpty()) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the view; returns the screen it opened (see opened). */
    static String tap(Activity activity, View view) {
        view.performClick();
        return opened(activity);
    }

    /** The screen the activity opened last: its class's simple name and extras ("-" when none). */
    static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return "-";
        }
        String name = intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
        StringBuilder b = new StringBuilder(name.substring(name.lastIndexOf('.') + 1));
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            b.append(' ').append(key).append('=').append(extras.get(key));
        }
        return b.toString();
    }

    /** Taps the row's "⋯" and returns the sheet it shows. */
    static Dialog sheet(View row) {
        row.findViewById(R.id.image_more).performClick();
        return ShadowDialog.getLatestDialog();
    }
}
