package com.ixnevex.matrixnum.jobs.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.BackendTestBase;

import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/**
 * Taps and reads the media-account screens as their user does.
 */
abstract class AccountsTestBase extends BackendTestBase {

    /** Int extras from key, value pairs. */
    static Bundle extras(Object... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putInt((String) keyValues[i], (Integer) keyValues[i + 1]);
        }
        return bundle;
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Waits until the text is shown under root, then returns its first view. */
    TextView shown(View root, String text) {
        waitUntil(text, () -> !texts(root, text).isEmpty());
        return texts(root, text).get(0);
    }

    /** The follow button (or other view with that id) in the row that names the account. */
    View inRow(View root, String name, int id) {
        View row = shown(root, name);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** The list item (a RecyclerView's child) that shows the text. */
    View cell(View root, String text) {
        View item = shown(root, text);
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        return item;
    }

    /** Waits for the toast with that text, then forgets it. */
    void toast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** The screen the activity started last, checked to be of that class. */
    static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static boolean follows(int memberId, int matrixId) {
        return !BackendServer.store().rows("follows", f -> f.get("member_id").getAsInt() == memberId
                && f.get("matrix_id").getAsInt() == matrixId).isEmpty();
    }

    static void assertShown(View root, String... texts) {
        for (String text : texts) {
            assertTrue(text + " shown", !texts(root, text).isEmpty());
        }
    }

    static JsonObject matrix(int id) {
        return BackendServer.store().row("matrices", "matrix_id", id);
    }
}
