/*
 * Drives the community screens end to end against the stubbed backend: the topic list, the page a
 * topic opens on, and a group's page with its follow button. Each test starts a screen, waits for
 * backend data to appear as text, then checks counts of matching labels or of list rows. The
 * `rows` helper finds a page's list by fragment type and its "sort" argument. The `follows` helper
 * reads the backend's stored follow rows to confirm that a tap really changed server state.
 */
package com.ixnevex.matrixnum.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.GroupTopicShortListFragment;
import com.ixnevex.matrixnum.ui.MicTopGroupFragment;
import com.ixnevex.matrixnum.ui.activity.AllTopicActivity;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * J22 the topic list, a topic's page and a group's page; following a group.
 */
public class TopicGroupTest extends CommunityTestBase {

    @Test
    public void topicListAndTopicPage() {
        AllTopicActivity list = start(AllTopicActivity.class, null);
        // Topic rows load asynchronously, so the test waits for a topic name before counting the
        // participant labels.
        waitUntil("the topics", () -> !texts(root(list), "城市随手拍").isEmpty());
        assertEquals(2, texts(root(list), "2人参与").size());
        assertEquals(1, texts(root(list), "1人参与").size());
        // a page past the last brings nothing; the list stays
        RecyclerView topics = list.findViewById(R.id.recycler_all_topic);
        ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoLoadMore();
        settle(500);
        // Two "2人参与" rows plus one "1人参与" row make three; a load-more past the end must leave
        // those three in place rather than clear or duplicate them.
        assertEquals(3, topics.getAdapter().getItemCount());

        tap(root(list), "城市随手拍");
        // Tapping a topic only fires an intent, so the page is built by hand from that intent,
        // carrying class_type "topic" and id 1.
        Intent open = next(list);
        assertEquals("topic", open.getStringExtra("class_type"));
        assertEquals(1, open.getIntExtra("id", 0));
        ShortClassActivity page = Robolectric.buildActivity(ShortClassActivity.class, open).setup().get();
        View root = root(page);
        waitUntil("the participants", () -> texts(root, "2人参与").size() == 1);
        for (String text : new String[]{"话题", "#城市随手拍#", "全部动态", "最新", "最热", "微图文"}) {
            assertEquals(text, 1, texts(root, text).size());
        }
        // A topic page opens on its second tab, index 1, rather than the first.
        assertEquals(1, ((ViewPager) root.findViewById(R.id.viewPager)).getCurrentItem());
        // Sort 2 (newest) holds one short video and the posts list holds two; both fill in later,
        // so the test polls until both counts match.
        waitUntil("the rows", () -> rows(page, 2).getAdapter().getItemCount() == 1
                && rows(page, 0).getAdapter().getItemCount() == 2);
        assertEquals(1, texts(rows(page, 2), "66次播放").size());
    }

    @Test
    public void groupPageAndFollow() {
        ShortClassActivity page = start(ShortClassActivity.class,
                extras("class_type", "clas", "id", 1, "title", "摄影爱好者"));
        View root = root(page);
        // Waiting on "1人关注" shows the header has loaded before its labels are counted.
        waitUntil("the followers", () -> texts(root, "1人关注").size() == 1);
        for (String text : new String[]{"分类", "摄影爱好者", "全部", "最新", "最热", "微图文", "关注"}) {
            assertEquals(text, 1, texts(root, text).size());
        }
        // 全部 oldest first, 最热 most played first; the group's posts
        waitUntil("the rows", () -> rows(page, 1).getAdapter().getItemCount() == 2
                && rows(page, 3).getAdapter().getItemCount() == 2 && rows(page, 0).getAdapter().getItemCount() == 2);
        // Row 0 of sort 1 and row 0 of sort 3 differ (66 against 130 plays), which shows the two
        // sorts order the same posts differently.
        assertEquals(1, texts(rows(page, 1).getChildAt(0), "66次播放").size());
        assertEquals(1, texts(rows(page, 3).getChildAt(0), "130次播放").size());

        root.findViewById(R.id.tv_follow).performClick();
        // Signed out, the follow tap only asks for sign-in by firing the LOGIN action.
        assertEquals(LOGIN, next(page).getAction());

        signIn(1003);
        root.findViewById(R.id.tv_follow).performClick();
        waitUntil("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful follow raises the count from 1 to 2 and relabels the button; `follows` then
        // finds exactly one stored row.
        assertEquals(1, texts(root, "2人关注").size());
        assertEquals(1, texts(root, "取消关注").size());
        assertEquals(1, follows(1003));
        root.findViewById(R.id.tv_follow).performClick();
        waitUntil("the unfollow", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, texts(root, "1人关注").size());
        // Unfollowing restores "1人关注" and deletes the stored row, so a second tap toggles the
        // state back.
        assertEquals(0, follows(1003));

        // a group the backend does not know
        ShortClassActivity gone = start(ShortClassActivity.class, extras("class_type", "clas", "id", 9, "title", "无"));
        // Group 9 has no backend record, so the follow call fails with "操作失败".
        gone.findViewById(R.id.tv_follow).performClick();
        waitUntil("the failure", () -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        // After that failure the button must keep its unfollowed label.
        assertTrue(texts(root(gone), "取消关注").isEmpty());
    }

    /** The page's list: a short-video sort (1 all, 2 newest, 3 most played), or 0 for the posts. */
    private static RecyclerView rows(ShortClassActivity page, int sort) {
        // Every fragment attached to the activity is scanned, since the pager's pages are
        // fragments and not views that can be looked up directly.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            boolean posts = f instanceof MicTopGroupFragment;
            // Sort 0 matches only the posts fragment. Any other sort matches a short-list fragment
            // whose "sort" argument equals it; for example, sort 3 picks the most-played list.
            if (posts ? sort == 0 : f instanceof GroupTopicShortListFragment && f.getArguments().getInt("sort") == sort) {
                return f.getView().findViewById(R.id.water_recycler);
            }
        }
        // Raising AssertionError makes a missing page fail the test with the requested sort in the
        // message.
        throw new AssertionError("no page " + sort);
    }

    private static int follows(long memberId) {
        // The group id is fixed at 1, the group `groupPageAndFollow` opens, so this counts that
        // member's follows of that group: 0 or 1 here.
        return BackendServer.store().rows("group_follows",
                f -> f.get("group_id").getAsLong() == 1 && f.get("member_id").getAsLong() == memberId).size();
    }
}
