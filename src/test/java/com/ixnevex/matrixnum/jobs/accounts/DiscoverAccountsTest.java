/*
 * Drives the account discovery screens against the seeded backend and checks what their user sees.
 * It covers the media home with its recommended and followed accounts and content tabs, the
 * three-page matrix hub, the more-accounts list where a row follows an account, and the category
 * grid with its paging. Pager pages are reached either through the adapter's fragments or by
 * searching the pager's attached children until a view with a given id exists.
 */
package com.ixnevex.matrixnum.jobs.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.MediaFragment;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.HotClassActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.activity.SubscriptionActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tenma.ventures.bean.utils.TMSharedPUtil;
import com.tenma.ventures.navigation.BottomNavigationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.BackendServer;

/**
 * J1 media home, J2 matrix hub, J3 more accounts, J4 categories.
 */
public class DiscoverAccountsTest extends AccountsTestBase {

    /** The page of the pager at that index, as its fragment shows it. */
    private static View page(ViewPager pager, int index) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The hub's page that holds a view with that id, once its answer is shown. */
    private View pageWith(ViewPager pager, int id) {
        // Only the pager's current children are searched, so a page counts once the pager has
        // created it and it holds that id; waitUntil fails the test after ten seconds.
        waitUntil("page with " + id, () -> find(pager, id) != null);
        return find(pager, id);
    }

    /**
     * Returns the direct pager child that contains the id, not the matching view, so callers can
     * search the whole page; returns null when no child has it.
     */
    private static View find(ViewPager pager, int id) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void mediaHomeShowsAccountsAndContentTabs() {
        // Stores a base config whose mediaTitle the home must show as its title, checked against
        // tv_title below.
        TMSharedPUtil.prefs(context).edit().putString(TMSharedPUtil.KEY_BASE_CONFIG, "{\"mediaTitle\":\"城市号\"}").apply();
        // Member 1002 follows 城市日报, so that account must be absent from the recommended list and
        // present under the followed tab.
        signIn(1002);
        Activity home = host("com.ixnevex.matrixnum.ui.MediaFragment", null);
        View accounts = home.findViewById(R.id.recyclerView);
        shown(accounts, "文旅之声");
        assertShown(accounts, "教育在线", "政务发布");
        assertTrue("followed accounts are not recommended", texts(accounts, "城市日报").isEmpty());
        assertEquals("城市号", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());

        shown(home.findViewById(R.id.magic_indicator), "直播");
        assertShown(home.findViewById(R.id.magic_indicator), "推荐", "文章", "图集", "视频");
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Tabs and pages share indexes in the order 推荐, 文章, 图集, 视频, 直播. So page 2 holds 灯会图集 and
        // not 古镇航拍, which page 3 shows, and page 4 shows the live item.
        shown(page(pager, 2), "灯会图集");
        assertTrue(texts(page(pager, 2), "古镇航拍").isEmpty());
        shown(page(pager, 3), "古镇航拍");
        shown(page(pager, 4), "龙舟赛现场直播");

        // Tapping the head indicator's 已关注 tab switches the account list to followed accounts, so
        // 体育频道 and 城市日报 appear and 文旅之声 drops out.
        texts(home.findViewById(R.id.magic_indicator_head), "已关注").get(0).performClick();
        shown(accounts, "体育频道");
        assertShown(accounts, "城市日报");
        assertTrue(texts(accounts, "文旅之声").isEmpty());

        home.findViewById(R.id.tv_all_recommend).performClick();
        // The default of -1 makes a missing view_type extra fail the check, unlike the expected 0.
        assertEquals(0, started(home, ConcerMoreActivity.class).getIntExtra("view_type", -1));
    }

    @Test
    public void mediaHomeLeftBeforeItsAnswersFillsOnReturn() {
        BottomNavigationActivity home = host(MediaFragment.class.getName(), null);
        // the tab shown anew and left before its answers arrive, then shown again
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment media = new MediaFragment();
        // Puts a new MediaFragment in place of the first hosted fragment and detaches it at once,
        // so its view is torn down while its requests are still in flight.
        fm.beginTransaction().replace(fm.getFragments().get(0).getId(), media).commitNow();
        fm.beginTransaction().detach(media).commitNow();
        // 300 ms lets the answers arrive while no view exists; after the attach, the list,
        // indicator and pages must still fill.
        settle(300);
        fm.beginTransaction().attach(media).commitNow();
        shown(home.findViewById(R.id.recyclerView), "文旅之声");
        shown(home.findViewById(R.id.magic_indicator), "直播");
        shown(page(home.findViewById(R.id.viewPager), 2), "灯会图集");
    }

    @Test
    public void matrixHubShowsItsThreePagesWithTheDisplaySwitchesLoaded() {
        // A fresh start: the hub itself loads the app's display switches.
        ServerConfig.showScanNum = 0;
        ServerConfig.showRecommendNum = 0;
        signIn(1003);
        Activity hub = host("com.ixnevex.matrixnum.ui.WrapFragment", null);
        ViewPager pager = hub.findViewById(R.id.view_pager);

        View attention = pageWith(pager, R.id.concerned_recycler);
        shown(attention, "大家都在关注");
        // The attention page shows both the heading and a post count before its grid is checked.
        shown(attention, "已发布11条");
        cell(attention.findViewById(R.id.concerned_recycler), "城市日报");
        // Below the two grids: the followed accounts' content.
        ((RecyclerView) attention.findViewById(R.id.recycler_view)).scrollToPosition(2);
        // Scrolling the outer list to position 2 makes the RecyclerView bind the followed content,
        // so its text is in the view tree that texts() walks.
        shown(attention, "老街周末有市集吗？");

        pager.setCurrentItem(1);
        View hot = pageWith(pager, R.id.horizontal_recycler);
        RecyclerView cards = hot.findViewById(R.id.horizontal_recycler);
        shown(cards, "2938");
        Set<String> names = new HashSet<>();
        // Every laid-out card title must be new to the set, and there must be exactly five, so no
        // account appears twice among the hot cards.
        for (int i = 0; i < cards.getChildCount(); i++) {
            assertTrue("each account once", names.add(((TextView) cards.getChildAt(i).findViewById(R.id.title)).getText().toString()));
        }
        assertEquals(5, names.size());
        cell(cards, "文旅之声").performClick();
        // 文旅之声 is matrix 2, and a card tap opens its profile with that id.
        assertEquals(2, started(hub, PersonalMatrixActivity.class).getIntExtra("matrix_id", 0));
        cell(hot, "体育").performClick();
        // The 体育 field cell opens the subscription list with field_id 4 and type 3.
        Intent field = started(hub, SubscriptionActivity.class);
        assertEquals(4, field.getIntExtra("field_id", 0));
        assertEquals(3, field.getIntExtra("type", 0));
        inRow(hot, "分类", R.id.text_more).performClick();
        started(hub, HotClassActivity.class);
        ((RecyclerView) hot.findViewById(R.id.recycler_view)).scrollToPosition(4);
        // After scrolling to the recommended block, its header's parent becomes the search root,
        // so inRow finds this block's more link and not the 分类 row's link used above.
        View recommended = (View) shown(hot, "热门推荐").getParent();
        inRow(recommended, "热门推荐", R.id.text_more).performClick();
        started(hub, ConcerMoreActivity.class);
        shown(hot.findViewById(R.id.grid_recycler), "政务发布");

        pager.setCurrentItem(2);
        // The map page first shows another area, where 政务发布 is listed and 文旅之声 is not; tapping 高新区
        // brings 文旅之声 in.
        View map = pageWith(pager, R.id.area_indicator);
        shown(map, "政务发布");
        assertTrue(texts(map, "文旅之声").isEmpty());
        texts(map, "高新区").get(0).performClick();
        cell(map, "文旅之声").performClick();
        assertEquals(2, started(hub, PersonalMatrixActivity.class).getIntExtra("matrix_id", 0));
    }

    @Test
    public void moreAccountsListsUnfollowedAndFollowedAndFollowsFromARow() {
        signIn(1002);
        // view_type 0 gives unfollowed accounts on page 0 and followed accounts on page 1.
        ConcerMoreActivity more = start(ConcerMoreActivity.class, extras("view_type", 0));
        ViewPager pager = more.findViewById(R.id.concerviewPager);
        shown(page(pager, 0), "教育在线");
        assertShown(page(pager, 0), "文旅之声", "政务发布");
        shown(page(pager, 1), "体育频道");
        assertShown(page(pager, 1), "城市日报");

        // A row's follow button shows the toast, writes the follow to the store and moves 文旅之声
        // from page 0 to page 1.
        inRow(page(pager, 0), "文旅之声", R.id.add_attention).performClick();
        toast("关注成功");
        assertTrue(follows(1002, 2));
        shown(page(pager, 1), "文旅之声");
        // Leaving page 0 is awaited on its own because it can land after the toast and after the
        // account appears on page 1.
        waitUntil("row left 未关注", () -> texts(page(pager, 0), "文旅之声").isEmpty());

        cell(page(pager, 0), "政务发布").performClick();
        // 政务发布 is matrix 6.
        assertEquals(6, started(more, PersonalMatrixActivity.class).getIntExtra("matrix_id", 0));
    }

    @Test
    public void categoriesOpenTheirAccounts() {
        HotClassActivity hot = start(HotClassActivity.class, null);
        shown(root(hot), "生活");
        cell(root(hot), "新闻").performClick();
        Intent intent = started(hot, SubscriptionActivity.class);
        // Robolectric only records started activities, so the recorded intent's extras are
        // replayed to open the subscription screen.
        SubscriptionActivity news = start(SubscriptionActivity.class, intent.getExtras());
        assertEquals("新闻", ((TextView) news.findViewById(R.id.text_title_subsc)).getText().toString());
        cell(root(news), "城市日报").performClick();
        assertEquals(1, started(news, PersonalMatrixActivity.class).getIntExtra("matrix_id", 0));

        // turned: the recreated screen shows the list once
        SubscriptionActivity turned = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().recreate().get();
        // The recreated screen is built from the same intent, as after a rotation.
        shown(root(turned), "城市日报");
        // Another 300 ms lets any later answer land before counting, so exactly one 城市日报 row shows
        // that the list was not filled twice.
        settle(300);
        assertEquals(1, texts(root(turned), "城市日报").size());
    }

    @Test
    public void pullingPastTheLastCategoryKeepsTheListAndEndsIt() {
        HotClassActivity hot = start(HotClassActivity.class, null);
        shown(root(hot), "生活");
        ((SmartRefreshLayout) hot.findViewById(R.id.refreshLayout)).autoLoadMore();
        // Loading past the last page must end with the no-more footer while the grid keeps its six
        // categories.
        shown(root(hot), "没有更多数据了");
        RecyclerView grid = hot.findViewById(R.id.hot_recycler);
        assertEquals(6, grid.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadMoreEndsTheLoadingFooter() {
        HotClassActivity hot = start(HotClassActivity.class, null);
        shown(root(hot), "生活");
        // From here the fields endpoint fails, so the load-more errors; the footer must still
        // finish, and autoLoadMore returning true shows that a new load is accepted.
        BackendServer.fail("/api/matrix/fields");
        SmartRefreshLayout refresh = hot.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        shown(root(hot), "加载完成");
        assertTrue("another pull loads", refresh.autoLoadMore());
    }
}
