/*
 * Checks the live list on matrix 1's profile: each row shows its status label ("live" with a
 * viewer count, or "replay"), and tapping a live row starts LiveH5Activity with the page address
 * of live 7.
 */
package com.ixnevex.matrixnum.jobs.reading;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnevex.matrixnum.ui.MatrixLiveFragment;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;

import org.junit.Test;

/**
 * J15: an account's lives on its profile, live or replay; a row opens the host's live page.
 */
public class LivesTest extends ReadingBase {

    @Test
    public void livesOfAnAccount() {
        PersonalMatrixActivity profile = start(PersonalMatrixActivity.class, matrix(1));
        RecyclerView lives = list(fragment(profile, MatrixLiveFragment.class));
        View live = rowWith(lives, "龙舟赛现场直播");
        assertEquals(1, texts(live, "直播中").size());
        assertEquals(1, texts(live, "1200").size());
        assertEquals(1, texts(rowWith(lives, "市民议事厅回放"), "回放").size());
        assertEquals("LiveH5Activity h5_url=" + page("7"), tap(profile, live));
    }
}
