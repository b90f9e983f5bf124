/*
 * Covers answering a reader's question from the owner's profile and revising an existing answer.
 * The first test follows the intent from the question row into ReplyQuestionActivity and sends an
 * answer. It then checks the toast, the tracked comment event, the stored answer and the refreshed
 * Q&A row. The second test starts the reply screen directly with qa_id and answer extras and shows
 * that a blank answer is refused.
 */
package com.ixnevex.matrixnum.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.QaListFragment;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.utils.Track;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * J18: the owner answers a question (or revises the answer); the Q&A list shows it.
 */
public class AnswerTest extends ReadingBase {

    @Test
    public void ownerAnswersAQuestion() {
        signIn(1001);
        // Clearing the tracked events first lets the "comment 10" check see only what this answer
        // produced.
        Track.EVENTS.clear();
        // Member 1001 signs in and opens the profile of matrix 1; the answer button on its
        // question rows is what this test taps.
        PersonalMatrixActivity own = start(PersonalMatrixActivity.class, matrix(1));
        RecyclerView questions = list(fragment(own, QaListFragment.class));
        rowWith(questions, "老街周末有市集吗？").findViewById(R.id.frame_answer).performClick();
        // The reply screen is built from the intent the profile actually started, so it gets the
        // question's extras exactly as the row sent them.
        ReplyQuestionActivity reply = Robolectric.buildActivity(ReplyQuestionActivity.class, shadowOf(own).getNextStartedActivity()).setup().get();
        assertEquals("老街周末有市集吗？", ((TextView) reply.findViewById(R.id.tv_question)).getText().toString());
        ((EditText) reply.findViewById(R.id.edit_answer)).setText("每周六上午有市集。");
        reply.findViewById(R.id.tv_push).performClick();
        waitUntil("sent", reply::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Track.EVENTS.contains("comment 10"));
        // The question is content row 10, and its answer field must now hold the text that was
        // sent.
        assertEquals("每周六上午有市集。", BackendServer.store().row("contents", "id", 10).get("answer").getAsString());
        // The same list must now show the answer prefixed with 【答】, so it was reloaded after the
        // reply.
        rowWith(questions, "【答】每周六上午有市集。");
    }

    @Test
    public void blankAnswerIsNotSent() {
        // Passing qa_id together with an existing answer opens the screen with that answer already
        // in the field.
        Bundle extras = new Bundle();
        extras.putInt("qa_id", 9);
        extras.putString("answer", "首班车六点发车。");
        ReplyQuestionActivity reply = start(ReplyQuestionActivity.class, extras);
        EditText answer = reply.findViewById(R.id.edit_answer);
        assertEquals("首班车六点发车。", answer.getText().toString());
        // Whitespace alone counts as blank.
        answer.setText("  ");
        reply.findViewById(R.id.tv_push).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // After a pause the screen must still be open and the stored answer unchanged, so nothing
        // was sent.
        settle(200);
        assertFalse(reply.isFinishing());
        assertEquals("首班车六点发车。", BackendServer.store().row("contents", "id", 9).get("answer").getAsString());
    }
}
