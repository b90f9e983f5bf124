/*
 * Robolectric tests that host the community tab in a BottomNavigationActivity against the
 * in-process BackendServer. Each test waits for the asynchronous answers, taps columns, topics,
 * the publish menu and the short-video waterfall, and checks the intents the activity would start.
 * The counts and ids asserted come from the store's seed rows, and some tests edit that store
 * mid-test to change what the next load returns. next consumes each started intent, so the
 * assertions must follow the order of the taps that started them.
 */
package com.ixnevex.matrixnum.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.CommunityFragment;
import com.ixnevex.matrixnum.ui.ShortWaterPullFragment;
import com.ixnevex.matrixnum.ui.activity.AllTopicActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tenma.ventures.navigation.BottomNavigationActivity;
import com.tenma.ventures.usercenter.TMLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/**
 * J19 the community tab, J20 joining the community, J21 the short-video waterfall.
 */
public class CommunityTabTest extends CommunityTestBase {

    @Test
    public void browseTheTabAndReloadOnSignIn() {
        // No signIn call comes first, so the tab loads signed out; the null means no extras for
        // the hosted fragment.
        BottomNavigationActivity a = host(TAB, null);
        View root = root(a);
        // The 拍客 column title appears only after the columns answer arrives, so every later lookup
        // waits on it instead of racing the backend.
        waitUntil("the columns", () -> !texts(root, "拍客").isEmpty());
        assertEquals(1, texts(root, "微图文").size());
        assertEquals(1, texts(root, "摄影爱好者").size());
        assertEquals(1, texts(root, "#运动打卡#").size());
        RecyclerView posts = page(a, CommunityFragment.class);
        // four public posts, newest first, and the community's ad card
        waitUntil("the posts", () -> posts.getAdapter().getItemCount() == 5);
        // Post 23 leads and post 15 closes the five items at index 4, so the ad card sits at
        // neither end.
        assertEquals(0, position(posts, 23));
        assertEquals(4, position(posts, 15));

        // tap climbs from the label to the first ancestor with a click listener. A column group
        // starts ShortClassActivity with class_type "clas" and the group's id, while a topic
        // starts the same kind of intent with "topic".
        tap(root, "跑步圈");
        Intent group = next(a);
        assertEquals(ShortClassActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("clas", group.getStringExtra("class_type"));
        assertEquals(2, group.getIntExtra("id", 0));
        tap(root, "#周末去哪儿#");
        assertEquals("topic", next(a).getStringExtra("class_type"));
        tap(root, "更多");
        assertEquals(AllTopicActivity.class.getName(), next(a).getComponent().getClassName());

        // signed out, the menu opens the sign-in screen; signing in there loads the columns again
        ViewPager pager = root.findViewById(R.id.community_viewPager);
        // Moving to page 1 first makes the later wait for page 0 evidence that the sign-in reload
        // rebuilt the pager.
        pager.setCurrentItem(1);
        root.findViewById(R.id.image_menu).performClick();
        Intent login = next(a);
        assertEquals(LOGIN, login.getAction());
        // The form is read by position: child 0 is the id field and child 1 the submit button, as
        // the casts and click here assume.
        TMLoginActivity screen = Robolectric.buildActivity(TMLoginActivity.class, login).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("1002");
        form.getChildAt(1).performClick();
        waitUntil("the reload", () -> pager.getCurrentItem() == 0);
        // 1002 has a community account: the menu offers publishing, no agreement
        root.findViewById(R.id.image_menu).performClick();
        assertTrue(latestPopup().isShowing());
        // The popup shows with no dialog, which means an account that already exists skips the
        // agreement step.
        assertNull(ShadowDialog.getLatestDialog());
        // it opens below the menu icon, where that is on screen
        int[] menuAt = new int[2];
        root.findViewById(R.id.image_menu).getLocationOnScreen(menuAt);
        // The popup window's y offset is compared with the icon's on-screen top, so the popup lies
        // lower than the icon.
        assertTrue(((WindowManager.LayoutParams) latestPopup().getContentView().getRootView().getLayoutParams()).y > menuAt[1]);
    }

    @Test
    public void joinTheCommunityThenPublish() {
        // Member 1003 starts with no rows in "matrices", which makes the first menu tap show the
        // agreement rather than the publish popup.
        signIn(1003);
        BottomNavigationActivity a = host(TAB, null);
        View root = root(a);
        View menu = root.findViewById(R.id.image_menu);
        waitUntil("the columns", () -> !texts(root, "拍客").isEmpty());

        menu.performClick();
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, texts(agreement.getWindow().getDecorView(), "媒体号社区用户注册服务协议").size());
        // Declining must register nothing; the settle lets any request that was wrongly sent reach
        // the store before the empty check.
        agreement.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(300);
        assertTrue(ownMatrices(1003).isEmpty());

        menu.performClick();
        agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting posts the registration, which is seen as a new matrices row for 1003.
        waitUntil("the registration", () -> !ownMatrices(1003).isEmpty());
        // The pause lets the new account's state load, so the next tap reaches the publish popup.
        settle(300);

        // the next tap goes on to publishing, once the account's state allows it
        menu.performClick();
        latestPopup().getContentView().findViewById(R.id.linear_img_text).performClick();
        // peek leaves the intent queued so that next can still read it on the following line.
        waitUntil("the publish screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MicrographicsActivity.class.getName(), next(a).getComponent().getClassName());

        // Setting state 0 on the store row changes what the next menu tap reads: a toast instead
        // of a publish screen.
        ownMatrices(1003).get(0).addProperty("state", 0);
        menu.performClick();
        latestPopup().getContentView().findViewById(R.id.linear_short).performClick();
        waitUntil("the message", () -> "账号审核中，暂不能发布".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void oneColumnGoesStraightToItsPublishing() {
        // Removing index 1 leaves a single column; the removed element is kept so it can be added
        // back later.
        JsonElement shorts = BackendServer.store().array("columns").remove(1);
        signIn(1002);
        BottomNavigationActivity a = host(TAB, null);
        View root = root(a);
        waitUntil("the column", () -> !texts(root, "#运动打卡#").isEmpty());
        // With one column the indicator strip is hidden, and the menu publishes into that column
        // directly without a popup.
        assertEquals(View.GONE, root.findViewById(R.id.community_indicator).getVisibility());
        // left before the account's state arrives: nothing opens; back again, the tap goes through
        Fragment tab = a.getSupportFragmentManager().getFragments().get(0);
        root.findViewById(R.id.image_menu).performClick();
        a.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        settle(500);
        // Nothing is started while detached, so the late answer does not open a screen for a tab
        // no longer shown.
        assertNull(shadowOf(a).getNextStartedActivity());
        a.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        waitUntil("the column", () -> !texts(root, "#运动打卡#").isEmpty());
        root.findViewById(R.id.image_menu).performClick();
        waitUntil("the publish screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MicrographicsActivity.class.getName(), next(a).getComponent().getClassName());

        // two columns on the next load (here after a sign-in): the tab strip is back
        BackendServer.store().array("columns").add(shorts);
        signIn(1002);
        waitUntil("the tabs", () -> !texts(root, "拍客").isEmpty());
    }

    @Test
    public void shortVideos() {
        BottomNavigationActivity a = host(TAB, null);
        View root = root(a);
        waitUntil("the columns", () -> !texts(root, "拍客").isEmpty());
        ((ViewPager) root.findViewById(R.id.community_viewPager)).setCurrentItem(1);
        RecyclerView videos = page(a, ShortWaterPullFragment.class);
        // three public short videos and the ad tile
        waitUntil("the videos", () -> videos.getAdapter().getItemCount() == 4);
        assertEquals(1, texts(root, "130次播放").size());
        assertEquals(1, texts(root, "95次播放").size());

        // Tapping the play count reaches the tile's listener, which plays video 24 through its
        // indexId extra.
        tap(root, "130次播放");
        Intent play = next(a);
        assertEquals("com.higgses.news.mobile.live_xm.video.VideoDyItemActivity", play.getComponent().getClassName());
        assertEquals(24, play.getIntExtra("indexId", 0));
        tap(root, "#周末去哪儿# 湿地公园的白鹭");
        Intent topic = next(a);
        assertEquals("topic", topic.getStringExtra("class_type"));
        assertEquals(2, topic.getIntExtra("id", 0));
        // that tile reused for the ad (last): its title opens no topic
        RecyclerView.Adapter tiles = videos.getAdapter();
        // A spare holder of view type 0 is made outside the layout. It is bound first to the topic
        // tile and then to the last position (the ad), checking that rebinding drops the topic
        // click left by the earlier bind.
        RecyclerView.ViewHolder tile = tiles.createViewHolder(videos, 0);
        tiles.bindViewHolder(tile, videos.findContainingViewHolder(texts(root, "#周末去哪儿# 湿地公园的白鹭").get(0)).getAdapterPosition());
        tiles.bindViewHolder(tile, tiles.getItemCount() - 1);
        TextView title = tile.itemView.findViewById(R.id.tv_title);
        assertEquals("跑鞋", title.getText().toString());
        title.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        // past the last page nothing more comes and the list stays
        ((SmartRefreshLayout) videos.getParent()).autoLoadMore();
        settle(500);
        assertEquals(4, videos.getAdapter().getItemCount());

        // one account's short videos, as its profile shows them
        BottomNavigationActivity profile = host(ShortWaterPullFragment.class.getName(), extras("matrix_id", 4));
        // shown anew and left before its answer, then shown again: the list still comes
        FragmentManager fm = profile.getSupportFragmentManager();
        // newInstance(4) replaces the hosted fragment, then detach and attach happen before any
        // answer; the wait checks the list is still fetched after that cycle.
        Fragment list = ShortWaterPullFragment.newInstance(4);
        fm.beginTransaction().replace(fm.getFragments().get(0).getId(), list).commitNow();
        fm.beginTransaction().detach(list).commitNow();
        fm.beginTransaction().attach(list).commitNow();
        waitUntil("the account's videos", () -> texts(root(profile), "130次播放").size() == 1);
        assertTrue(texts(root(profile), "95次播放").isEmpty());

        // all taken down meanwhile (and no ad): a pull to refresh empties both lists
        BackendServer.store().array("ads").remove(2);
        BackendServer.store().rows("contents", c -> c.get("type").getAsInt() == 10).forEach(c -> c.addProperty("status", 0));
        ((SmartRefreshLayout) videos.getParent()).autoRefresh();
        ((SmartRefreshLayout) root(profile).findViewById(R.id.water_recycler).getParent()).autoRefresh();
        // Both refreshes run in parallel, and one settle covers them before each list is checked.
        settle(500);
        assertTrue(texts(root, "130次播放").isEmpty());
        assertTrue(texts(root(profile), "130次播放").isEmpty());
    }

    /**
     * Robolectric's application shadow keeps only the most recently shown PopupWindow, so this is
     * the popup from the latest menu tap, or an older one if the tap showed none.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Filters the "matrices" table by member_id, the table where accepting the agreement adds a
     * row.
     */
    private static List<JsonObject> ownMatrices(long memberId) {
        return BackendServer.store().rows("matrices", m -> m.get("member_id").getAsLong() == memberId);
    }
}
