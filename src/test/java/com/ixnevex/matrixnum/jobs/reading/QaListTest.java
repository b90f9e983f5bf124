/*
 * Two tests drive the question list of matrix account 1 on the profile screen against the
 * in-process backend. Each one signs in, starts PersonalMatrixActivity with matrix_id 1, waits for
 * QaListFragment's RecyclerView and finds rows by their question text. The first test checks a
 * seeded answered question's counters, its hidden answer box, the H5 screen a row tap opens, and
 * that a like adds exactly one likes row. The second test edits the store before the screen loads
 * and restores the static ServerConfig.showStatistics in finally, so later tests see it as before.
 */
package com.ixnevex.matrixnum.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.ui.QaListFragment;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * J16: an account's questions with their answers and counts; a row opens the Q&A page, a like is
 * kept; the owner gets the answer box and sees why a question was rejected.
 */
public class QaListTest extends ReadingBase {

    @Test
    public void browseQuestionsAndLike() {
        // Member 1003 gets the answer box hidden, unlike member 1001 in the next test.
        signIn(1003);
        PersonalMatrixActivity profile = start(PersonalMatrixActivity.class, matrix(1));
        RecyclerView questions = list(fragment(profile, QaListFragment.class));
        View answered = rowWith(questions, "三号线早上几点首班车？");
        assertEquals(1, texts(answered, "【答】首班车六点发车。").size());
        assertEquals("2", text(answered, R.id.text_share));
        assertEquals("1", text(answered, R.id.text_collection));
        assertEquals(View.GONE, answered.findViewById(R.id.frame_answer).getVisibility());
        assertEquals(View.GONE, answered.findViewById(R.id.content_state).getVisibility());
        // tap returns the simple class name of the screen that was opened, followed by its extras
        // sorted by key, which is why DESCRIPTION, LOAD_URL, THUMBNAIL and TITLE appear in that
        // order.
        assertEquals("H5Activity DESCRIPTION=三号线早上几点首班车？ LOAD_URL=" + page("9") + " THUMBNAIL="
                + BackendServer.baseUrl() + "/files/seed/q9.png TITLE=三号线早上几点首班车？", tap(profile, answered));

        answered.findViewById(R.id.text_collection).performClick();
        // The like goes to the backend asynchronously, so the test polls until the count moves
        // from 1 to 2.
        waitUntil("liked", () -> "2".equals(text(answered, R.id.text_collection)));
        // Exactly one row for content 9 and member 1003: a second like sent for the same tap would
        // make this 2.
        assertEquals(1, BackendServer.store().rows("likes", k -> k.get("content_id").getAsInt() == 9
                && k.get("member_id").getAsInt() == 1003).size());
    }

    @Test
    public void ownerAnswerBoxAndRejectedReason_countersSwitch_signedOutLike() {
        // Content 10 is marked rejected with a reason, and statistics are switched off, before the
        // screen loads.
        JsonObject rejected = BackendServer.store().row("contents", "id", 10);
        rejected.addProperty("status", 3);
        rejected.addProperty("reason", "问题含广告");
        BackendServer.store().object("config").addProperty("showStatistics", 0);
        // The app's config load overwrites this static field, so it is saved here and put back in
        // finally.
        int before = ServerConfig.showStatistics;
        try {
            signIn(1001);
            PersonalMatrixActivity own = start(PersonalMatrixActivity.class, matrix(1));
            RecyclerView questions = list(fragment(own, QaListFragment.class));
            waitUntil("the app config", () -> ServerConfig.showStatistics == 0);
            // Posting EventRefresh and then waiting for the counters to go GONE also covers rows
            // that were bound before the config arrived.
            EventBus.getDefault().post(new EventRefresh());
            waitUntil("counters hidden", () -> rowWith(questions, "老街周末有市集吗？")
                    .findViewById(R.id.linear_statistics).getVisibility() == View.GONE);
            View row = rowWith(questions, "老街周末有市集吗？");
            assertEquals("查看原因", text(row, R.id.content_state));
            row.findViewById(R.id.content_state).performClick();
            assertEquals("问题含广告", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.frame_answer).getVisibility());

            signOutAfter();
            PersonalMatrixActivity profile = start(PersonalMatrixActivity.class, matrix(1));
            View liked = rowWith(list(fragment(profile, QaListFragment.class)), "三号线早上几点首班车？");
            // When the intent has no component, opened reports its action, so "login" is the
            // sign-in screen's action.
            assertEquals("login", tap(profile, liked.findViewById(R.id.text_collection)));
            settle(200);
            // Content 9 still has only the single like its counter showed, so the signed-out tap
            // wrote nothing.
            assertEquals(1, BackendServer.store().rows("likes", k -> k.get("content_id").getAsInt() == 9).size());
        } finally {
            ServerConfig.showStatistics = before;
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
