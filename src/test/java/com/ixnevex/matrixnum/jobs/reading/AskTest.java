package com.ixnevex.matrixnum.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.QaListFragment;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.activity.PostMediaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/**
 * J17: a reader asks a media account a question from its profile; it appears in the account's Q&A.
 */
public class AskTest extends ReadingBase {

    @Test
    public void askAQuestion() {
        // Member 1003 is a reader of matrix 1, not its owner, so the profile offers the ask
        // button.
        signIn(1003);
        PersonalMatrixActivity profile = start(PersonalMatrixActivity.class, matrix(1));
        TextView ask = profile.findViewById(R.id.tv_gold);
        // The button's label is set after the profile loads, so the test waits for the ask text
        // before tapping it.
        waitUntil("the ask button", () -> "我要提问".equals(ask.getText().toString()));
        ask.performClick();
        // The question form is built from the intent the profile started, which carries the
        // account's name into the heading checked next.
        PostMediaActivity form = Robolectric.buildActivity(PostMediaActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals("提问", ((TextView) form.findViewById(R.id.title)).getText().toString());
        assertEquals("向城市日报提问", ((TextView) form.findViewById(R.id.text_matrix_name)).getText().toString());
        ((EditText) form.findViewById(R.id.edit_question)).setText("龙舟赛几点开始？");
        form.findViewById(R.id.tv_post).performClick();
        waitUntil("sent", form::isFinishing);
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        // The stored question is found by its title, and the first match is expected to be the one
        // just asked.
        List<JsonObject> asked = BackendServer.store().rows("contents", c -> c.get("title").getAsString().equals("龙舟赛几点开始？"));
        // The question row is tied to matrix 1 and member 1003 and stored with type 11.
        assertEquals(1, asked.get(0).get("matrix_id").getAsInt());
        assertEquals(1003, asked.get(0).get("member_id").getAsInt());
        assertEquals(11, asked.get(0).get("type").getAsInt());
        // rowWith is expected to find the new question in the profile's Q&A list.
        rowWith(list(fragment(profile, QaListFragment.class)), "龙舟赛几点开始？");
    }

    @Test
    public void signedOutGoesToLogin_emptyQuestionIsNotSent() {
        PersonalMatrixActivity profile = start(PersonalMatrixActivity.class, matrix(1));
        TextView ask = profile.findViewById(R.id.tv_gold);
        waitUntil("the ask button", () -> "我要提问".equals(ask.getText().toString()));
        // Signed out, tapping the ask button must open the login screen instead of the form.
        assertEquals("login", tap(profile, ask));

        signIn(1003);
        // Adding class_type QA_TYPE and matrix_name to the matrix(1) extras opens the form
        // straight in question mode.
        Bundle extras = matrix(1);
        extras.putString("class_type", PostMediaActivity.QA_TYPE);
        extras.putString("matrix_name", "城市日报");
        PostMediaActivity form = start(PostMediaActivity.class, extras);
        ((EditText) form.findViewById(R.id.edit_question)).setText("   ");
        form.findViewById(R.id.tv_post).performClick();
        // A question of spaces only is refused with "please enter your question".
        assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast());
        settle(200);
        assertFalse(form.isFinishing());
        // After the pause there must still be exactly two type-11 rows, so the refused question
        // added none.
        assertEquals(2, BackendServer.store().rows("contents", c -> c.get("type").getAsInt() == 11).size());
    }
}
