/*
 * Tests the "⋯" sheet opened from feed, live and Q&A rows on a profile. The sheet's follow button
 * flips the follow state, and the profile's follow button follows that change. Its report path
 * either ticks reasons from a list and finishes with tv_finish, or takes the reader's own words in
 * edit_msg and finishes with text_finish. The delete button appears only for the owner. Sent
 * reports are compared as JSON through report, and the follows table is read straight from
 * BackendServer's store.
 */
package com.ixnevex.matrixnum.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.MatrixClassFragment;
import com.ixnevex.matrixnum.ui.MatrixLiveFragment;
import com.ixnevex.matrixnum.ui.QaListFragment;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/**
 * J14: the "⋯" sheet of feed cards, lives and Q&A rows: follow or unfollow the account, report
 * the item with ticked reasons or own words, and, for the owner, delete a draft.
 */
public class MoreSheetTest extends ReadingBase {

    @Test
    public void unfollowAndReport() {
        // Member 1002 follows matrix 1 at the start, so the sheet offers "unfollow".
        signIn(1002);
        PersonalMatrixActivity profile = start(PersonalMatrixActivity.class, matrix(1));
        RecyclerView feed = list(fragment(profile, MatrixClassFragment.class));
        Dialog sheet = sheet(rowWith(feed, "本周天气：多云转晴"));
        TextView follow = sheet.findViewById(R.id.tv_unsubscribe);
        assertEquals("取消关注", follow.getText().toString());
        // A reader who does not own the item gets no delete button.
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_delete).getVisibility());
        follow.performClick();
        // The profile's follow button must switch to "+ follow" once the unfollow is done.
        waitUntil("unfollowed", () -> texts(profile.findViewById(R.id.text_guanzhu), "+ 关注").size() == 1);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.store().rows("follows", f -> f.get("member_id").getAsInt() == 1002 && f.get("matrix_id").getAsInt() == 1).isEmpty());

        // A freshly opened sheet reads the new state and offers "follow".
        sheet = sheet(rowWith(feed, "本周天气：多云转晴"));
        assertEquals("关注", ((TextView) sheet.findViewById(R.id.tv_unsubscribe)).getText().toString());
        sheet.findViewById(R.id.tv_report).performClick();
        ListView reasons = sheet.findViewById(R.id.listView);
        // Ticking rows 0 and 2 joins their labels each followed by a comma, giving the reason
        // "淫秽色情,营销广告," stored below.
        reasons.performItemClick(null, 0, 0);
        reasons.performItemClick(null, 2, 2);
        sheet.findViewById(R.id.tv_finish).performClick();
        waitUntil("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The report names the feed item (content 3, type 1) and the reporting member.
        assertEquals("{\"member_id\":1002,\"matrix_id\":1,\"content_id\":3,\"type\":1,\"reason\":\"淫秽色情,营销广告,\"}", report(0));

        sheet = sheet(rowWith(list(fragment(profile, QaListFragment.class)), "三号线早上几点首班车？"));
        sheet.findViewById(R.id.tv_report).performClick();
        ((ListView) sheet.findViewById(R.id.listView)).performItemClick(null, 4, 4);
        ((EditText) sheet.findViewById(R.id.edit_msg)).setText("答非所问");
        sheet.findViewById(R.id.text_finish).performClick();
        // Completion is detected by the second row appearing in the reports table.
        waitUntil("the second report", () -> BackendServer.store().rows("reports").size() == 2);
        assertEquals("{\"member_id\":1002,\"matrix_id\":1,\"content_id\":9,\"type\":11,\"reason\":\"答非所问\"}", report(1));
        // A sent report closes the sheet.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void nothingIsSentWithoutAReason_liveReportNamesTheLive() {
        signIn(1003);
        PersonalMatrixActivity profile = start(PersonalMatrixActivity.class, matrix(1));
        View live = rowWith(list(fragment(profile, MatrixLiveFragment.class)), "龙舟赛现场直播");
        Dialog sheet = sheet(live);
        sheet.findViewById(R.id.tv_report).performClick();
        // Finishing with no reason ticked just closes the sheet; no report is stored, as checked
        // after the next attempt.
        sheet.findViewById(R.id.tv_finish).performClick();
        assertFalse(sheet.isShowing());

        sheet = sheet(live);
        sheet.findViewById(R.id.tv_report).performClick();
        ((ListView) sheet.findViewById(R.id.listView)).performItemClick(null, 4, 4);
        ((EditText) sheet.findViewById(R.id.edit_msg)).setText("  ");
        sheet.findViewById(R.id.text_finish).performClick();
        // Own words of only spaces are refused and the sheet stays open.
        assertTrue(sheet.isShowing());
        settle(300);
        assertTrue(BackendServer.store().rows("reports").isEmpty());

        // text_back returns to the reason list, where ticking row 1 gives "违法信息,".
        sheet.findViewById(R.id.text_back).performClick();
        ((ListView) sheet.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        sheet.findViewById(R.id.tv_finish).performClick();
        waitUntil("the report", () -> BackendServer.store().rows("reports").size() == 1);
        // A live's report names the live as content 7 with type 6.
        assertEquals("{\"member_id\":1003,\"matrix_id\":1,\"content_id\":7,\"type\":6,\"reason\":\"违法信息,\"}", report(0));
    }

    @Test
    public void ownerDeletesADraft_signedOutSheetCloses() {
        signIn(1001);
        PersonalMatrixActivity own = start(PersonalMatrixActivity.class, matrix(1));
        // As owner, member 1001 gets the delete button on a draft's sheet.
        Dialog sheet = sheet(rowWith(list(fragment(own, MatrixClassFragment.class)), "端午活动预告（草稿）"));
        sheet.findViewById(R.id.tv_delete).performClick();
        // Deletion is detected by content row 13 disappearing from the store.
        waitUntil("deleted", () -> BackendServer.store().row("contents", "id", 13) == null);
        // The pause lets the success toast be shown after the row is gone.
        settle(200);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        signOutAfter();
        PersonalMatrixActivity profile = start(PersonalMatrixActivity.class, matrix(1));
        sheet = sheet(rowWith(list(fragment(profile, MatrixClassFragment.class)), "本周天气：多云转晴"));
        // Signed out, the sheet shows no delete button.
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_delete).getVisibility());
        // Reporting while signed out opens the login screen and closes the sheet.
        assertEquals("login", tap(profile, sheet.findViewById(R.id.tv_report)));
        assertFalse(sheet.isShowing());
    }

    /** A report the backend holds, without its id and time. */
    private static String report(int index) {
        // report reads the table at that moment, so an index past the stored reports throws.
        List<JsonObject> reports = BackendServer.store().rows("reports");
        // Working on a deep copy keeps the id and create_time of the stored row in place; the rest
        // is returned as JSON text with its key order kept.
        JsonObject r = reports.get(index).deepCopy();
        r.remove("id");
        r.remove("create_time");
        return r.toString();
    }
}
