/*
 * Robolectric tests tap the follow button wherever it appears: the home account list, a profile
 * page, the hub's list of follows, the related-accounts row and the "more" screen. Each test then
 * checks the toast and the backend's follow record through follows(member, account). A test signs
 * in as a member, or stays signed out, before opening a screen. The tests pair account ids with
 * names as the backend data has them: 1 城市日报, 2 文旅之声, 5 教育在线, 6 政务发布. Member 1001 owns account 1.
 */
package com.ixnevex.matrixnum.jobs.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.tenma.ventures.usercenter.TMLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * J5: following and unfollowing a media account from the places that offer it.
 */
public class FollowTest extends AccountsTestBase {

    /**
     * Opens the profile of the given account id and blocks until the name view is filled, so later
     * reads of counts and button labels see loaded data rather than an empty layout.
     */
    private PersonalMatrixActivity profile(int matrixId) {
        PersonalMatrixActivity profile = start(PersonalMatrixActivity.class, extras("matrix_id", matrixId));
        waitUntil("profile", () -> ((TextView) profile.findViewById(R.id.text_factory)).length() > 0);
        return profile;
    }

    /**
     * Reads a view's current text; the id must belong to a TextView in that activity, or the cast
     * fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void followFromHomeAndProfile() {
        signIn(1003);
        Activity home = host("com.ixnevex.matrixnum.ui.MediaFragment", null);
        RecyclerView accounts = home.findViewById(R.id.recyclerView);
        // The position of a different account is kept so the tapped cell can be rebound to it
        // while the follow request is still pending.
        int other = accounts.getChildAdapterPosition(cell(accounts, "教育在线"));
        View button = inRow(accounts, "文旅之声", R.id.text_attent);
        button.performClick();
        // the cell is scrolled away and reused before the answer comes
        accounts.getAdapter().bindViewHolder(accounts.findContainingViewHolder(button), other);
        toast("关注成功");
        // The follow has to land on account 2 even though the view that sent it now shows 教育在线.
        assertTrue(follows(1003, 2));
        // A followed account drops out of the recommended list, while the untouched 教育在线 row stays
        // (next line).
        waitUntil("followed cell leaves 推荐", () -> texts(accounts, "文旅之声").isEmpty());
        assertShown(accounts, "教育在线");

        PersonalMatrixActivity education = profile(5);
        // Fans start at "0". After the follow, a freshly opened profile of the same account shows
        // "已关注" and "1".
        assertEquals("0", text(education, R.id.tv_fans_num));
        education.findViewById(R.id.text_guanzhu).performClick();
        toast("关注成功");
        assertEquals("已关注", text(education, R.id.text_guanzhu));
        assertTrue(follows(1003, 5));
        PersonalMatrixActivity again = profile(5);
        assertEquals("已关注", text(again, R.id.text_guanzhu));
        assertEquals("1", text(again, R.id.tv_fans_num));
    }

    @Test
    public void unfollowingTheOnlyFollowedAccountInTheHubEmptiesMyFollows() {
        signIn(1003);
        Activity hub = host("com.ixnevex.matrixnum.ui.WrapFragment", null);
        // The follows list appears only after loading, so its view is awaited before it is
        // searched.
        waitUntil("my follows", () -> hub.findViewById(R.id.concerned_recycler) != null);
        shown(hub.findViewById(R.id.concerned_recycler), "城市日报");
        View page = hub.findViewById(R.id.concerned_recycler);
        // Climbs from the follows list through its parents until an ancestor contains
        // grid_recycler, the list whose rows carry the unfollow button.
        while (page.findViewById(R.id.grid_recycler) == null) {
            page = (View) page.getParent();
        }
        inRow(page.findViewById(R.id.grid_recycler), "城市日报", R.id.text_attent).performClick();
        toast("取消关注成功");
        assertFalse(follows(1003, 1));
        // Unfollowing the only followed account must empty the follows list, not leave a stale
        // 城市日报 row.
        waitUntil("my follows emptied", () -> texts(hub.findViewById(R.id.concerned_recycler), "城市日报").isEmpty());
    }

    @Test
    public void relatedRowFollowsUnfollowsAndFollowsAgain() {
        signIn(1003);
        PersonalMatrixActivity daily = profile(1);
        daily.findViewById(R.id.relat_triangle).performClick();
        View related = daily.findViewById(R.id.hori_recycler);
        // Three taps alternate. Even i follows and odd i unfollows, so for i = 1 the toast is
        // "取消关注成功", follows(1003, 6) is false and the label reads "+ 关注".
        String[] expected = {"关注成功", "取消关注成功", "关注成功"};
        for (int i = 0; i < expected.length; i++) {
            inRow(related, "政务发布", R.id.text_attent).performClick();
            toast(expected[i]);
            assertEquals(i % 2 == 0, follows(1003, 6));
            settle(100);
            // The row is looked up again on every pass because the related list may rebind its
            // cells after each toggle.
            assertEquals(i % 2 == 0 ? "已关注" : "+ 关注", ((TextView) inRow(related, "政务发布", R.id.text_attent)).getText().toString());
        }
    }

    @Test
    public void signedOutTapsOpenTheSignInScreenThenTheFollowGoesThrough() {
        // No signIn here, so every tap below runs signed out.
        Activity home = host("com.ixnevex.matrixnum.ui.MediaFragment", null);
        inRow(home.findViewById(R.id.recyclerView), "文旅之声", R.id.text_attent).performClick();
        // The home list and the "more" screen answer a signed-out tap with the same login action
        // intent.
        assertEquals("com.ixnevex.matrixnum.usercenter.login", shadowOf(home).getNextStartedActivity().getAction());
        ConcerMoreActivity more = start(ConcerMoreActivity.class, extras("view_type", 0));
        inRow(root(more), "城市日报", R.id.add_attention).performClick();
        assertEquals("com.ixnevex.matrixnum.usercenter.login", shadowOf(more).getNextStartedActivity().getAction());

        PersonalMatrixActivity profile = profile(2);
        profile.findViewById(R.id.text_guanzhu).performClick();
        Intent signIn = shadowOf(profile).getNextStartedActivity();
        // On the profile page the started intent has to resolve through the package manager to
        // TMLoginActivity.
        assertEquals(TMLoginActivity.class.getName(),
                context.getPackageManager().resolveActivity(signIn, 0).activityInfo.name);
        settle(300);
        // The settle gives any request time to answer. With no toast shown, the signed-out tap
        // sent nothing to the server.
        assertNull("nothing is sent signed out", ShadowToast.getTextOfLatestToast());
        // Running the login screen with member id 1003 signs in, and the same button on the
        // still-open profile then follows for real.
        Robolectric.buildActivity(TMLoginActivity.class, signIn.putExtra(TMLoginActivity.EXTRA_MEMBER_ID, 1003)).setup();
        profile.findViewById(R.id.text_guanzhu).performClick();
        toast("关注成功");
        assertTrue(follows(1003, 2));
    }

    @Test
    public void anOwnerCannotFollowTheOwnAccount() {
        signIn(1001);
        PersonalMatrixActivity own = profile(1);
        own.findViewById(R.id.text_guanzhu).performClick();
        settle(300);
        // The owner's own tap must do nothing: no toast, no screen started and no follow stored.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(own).getNextStartedActivity());
        assertFalse(follows(1001, 1));
    }

    @Test
    public void aFollowTheServerRefusesShowsItsMessageAndKeepsTheButton() {
        signIn(1002);
        PersonalMatrixActivity culture = profile(2);
        // Followed meanwhile from another screen.
        Api.getInstance().service.followMatrix(2, 1002).blockingFirst();
        culture.findViewById(R.id.text_guanzhu).performClick();
        toast("已经关注过了");
        // After the refusal message the button keeps "+ 关注" instead of switching to the followed
        // label.
        assertEquals("+ 关注", text(culture, R.id.text_guanzhu));
    }
}
