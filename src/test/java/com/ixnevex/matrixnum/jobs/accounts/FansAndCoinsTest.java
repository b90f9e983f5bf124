/*
 * Checks the account owner's fans list and coin screens. Member 1001 opens account 1's profile and
 * follows its fans and coins links, and each next screen is started from the intent that the
 * previous one recorded. The fan tests cover one removal, two removals in quick succession, and a
 * removal the server rejects. The coin tests check the balance, the three record tabs, and how
 * Back closes the withdraw panel.
 */
package com.ixnevex.matrixnum.jobs.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.FansAttentActivity;
import com.ixnevex.matrixnum.ui.activity.GoldRecordActivity;
import com.ixnevex.matrixnum.ui.activity.MyGoldActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;

import org.junit.Test;

/**
 * J9 the owner's fans, J10 the owner's coins.
 */
public class FansAndCoinsTest extends AccountsTestBase {

    /** The owner's page of account 1, answered. */
    private PersonalMatrixActivity ownProfile() {
        signIn(1001);
        PersonalMatrixActivity own = start(PersonalMatrixActivity.class, extras("matrix_id", 1));
        // The profile counts as answered once text_factory has any text.
        waitUntil("profile", () -> ((TextView) own.findViewById(R.id.text_factory)).length() > 0);
        return own;
    }

    private FansAttentActivity fans() {
        PersonalMatrixActivity own = ownProfile();
        own.findViewById(R.id.text_fans).performClick();
        // The fans screen is started with the extras of the intent that the profile recorded.
        FansAttentActivity fans = start(FansAttentActivity.class, started(own, FansAttentActivity.class).getExtras());
        shown(root(fans), "王芳");
        assertShown(root(fans), "粉丝", "李明");
        return fans;
    }

    @Test
    public void theOwnerRemovesAFan() {
        FansAttentActivity fans = fans();
        // Removing 李明 shows the toast, drops the row and deletes member 1002's follow of account
        // 1.
        inRow(root(fans), "李明", R.id.tv_attent).performClick();
        toast("移除成功");
        assertTrue(texts(root(fans), "李明").isEmpty());
        assertFalse(follows(1002, 1));

        // A fresh fans screen loads the list again, so 李明 being absent shows the removal was
        // stored and not only hidden.
        FansAttentActivity again = start(FansAttentActivity.class, extras("matrix_id", 1));
        shown(root(again), "王芳");
        assertTrue(texts(root(again), "李明").isEmpty());
    }

    @Test
    public void theOwnerRemovesTwoFansBeforeTheFirstReplyIsShown() throws Exception {
        FansAttentActivity fans = fans();
        // The second button is found before the first click, while both rows still exist.
        View second = inRow(root(fans), "王芳", R.id.tv_attent);
        inRow(root(fans), "李明", R.id.tv_attent).performClick();
        // Polls the store up to 500 times at 20 ms, about 10 s, until the first removal is stored.
        for (int i = 0; i < 500 && follows(1002, 1); i++) {
            Thread.sleep(20);
        }
        // The extra sleep lets the first reply be posted to the main looper; nothing runs that
        // looper during the sleep, so the reply stays queued.
        Thread.sleep(500);
        // the first reply waits on the main looper while the second fan is removed
        second.performClick();
        // Idling the looper now delivers both replies, and both rows must be gone.
        waitUntil("both rows gone", () -> texts(root(fans), "李明").isEmpty() && texts(root(fans), "王芳").isEmpty());
        // 王芳 is member 1003, whose follow of account 1 must also be deleted.
        assertFalse(follows(1003, 1));
    }

    @Test
    public void removingAFanWhoAlreadyLeftFailsAndKeepsTheRow() {
        FansAttentActivity fans = fans();
        // The fan unfollowed on their own meanwhile.
        Api.getInstance().service.cancelFollowMatrix(1, 1002).blockingFirst();
        // The unfollow above blocks until it is stored, so the server has already dropped this fan
        // when the button is tapped.
        inRow(root(fans), "李明", R.id.tv_attent).performClick();
        toast("移除失败");
        // The failed removal keeps the row on screen.
        assertShown(root(fans), "李明");
    }

    @Test
    public void theOwnerSeesTheCoinsAndTheirRecords() {
        PersonalMatrixActivity own = ownProfile();
        own.findViewById(R.id.tv_gold).performClick();
        MyGoldActivity gold = start(MyGoldActivity.class, started(own, MyGoldActivity.class).getExtras());
        // Account 1's coin balance must read 70.
        assertEquals("70", ((TextView) gold.findViewById(R.id.gold_num)).getText().toString());

        gold.findViewById(R.id.tv_record).performClick();
        GoldRecordActivity records = start(GoldRecordActivity.class, started(gold, GoldRecordActivity.class).getExtras());
        ViewPager pager = records.findViewById(R.id.viewPager);
        // Expected amounts per record tab in pager order: all three records, then only the -100,
        // then the two gains.
        String[][] tabs = {{"-100", "+120", "+50"}, {"-100"}, {"+120", "+50"}};
        for (int i = 0; i < tabs.length; i++) {
            pager.setCurrentItem(i);
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
            // Waits for the last expected amount, checks that every amount is shown, and checks
            // that the adapter holds no further rows.
            shown(page, tabs[i][tabs[i].length - 1]);
            assertShown(page, tabs[i]);
            assertEquals(tabs[i].length, ((android.support.v7.widget.RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        }
    }

    @Test
    public void backOnTheWithdrawPanelClosesThePanelFirst() {
        // Started straight from extras instead of through the profile.
        MyGoldActivity gold = start(MyGoldActivity.class, extras("matrix_id", 1, "coin_num", 70));
        gold.findViewById(R.id.tv_withdraw).performClick();
        assertEquals(View.VISIBLE, gold.findViewById(R.id.constranlayout2).getVisibility());
        // The first Back hides the withdraw panel and shows constranlayout1 again without
        // finishing the activity; only the second Back finishes it.
        gold.onBackPressed();
        assertEquals(View.VISIBLE, gold.findViewById(R.id.constranlayout1).getVisibility());
        assertEquals(View.GONE, gold.findViewById(R.id.constranlayout2).getVisibility());
        assertFalse(gold.isFinishing());
        gold.onBackPressed();
        assertTrue(gold.isFinishing());
    }
}
