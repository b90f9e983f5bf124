/*
 * Checks where JumpUtils sends a tapped item. Feed rows on matrix 1's profile are tapped and the
 * started screen with its extras is compared. Then Matrixlist and ManusItems values are built by
 * hand and passed to Jump2Details and navigate2Details on a bare Activity. opened and tap return
 * the started screen's name with its extras in sorted key order, or "-" when nothing starts.
 */
package com.ixnevex.matrixnum.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.ui.MatrixClassFragment;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.JumpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * J11: an item of a list opens, by its type, the host's video, live, photo or Q&A screen, a
 * profile, a micro post, or the module's H5 page with the reader's id.
 */
public class OpenItemTest extends ReadingBase {

    @Test
    public void feedItemsOpenTheirScreens() {
        signIn(1002);
        PersonalMatrixActivity profile = start(PersonalMatrixActivity.class, matrix(1));
        RecyclerView feed = list(fragment(profile, MatrixClassFragment.class));

        // Each feed row opens its own screen: a video by video_id, a live by its page address,
        // photos by information_id, a micro video by its ids.
        assertEquals("VideoPlayActivity video_id=5", tap(profile, rowWith(feed, "城市夜景延时摄影")));
        assertEquals("LiveH5Activity h5_url=" + page("7"), tap(profile, rowWith(feed, "龙舟赛现场直播")));
        assertEquals("TMNewsPhotosActivity information_id=4 information_type=1", tap(profile, rowWith(feed, "春日公园花海图集")));
        assertEquals("VideoDyItemActivity cls=9 indexId=6 matrix_id=6 page=1 type=1", tap(profile, rowWith(feed, "早高峰的十字路口")));
        // An H5 article opens MatrixH5Activity with the signed-in member's id 1002 appended to its
        // address and an empty THUMBNAIL.
        assertEquals("MatrixH5Activity DESCRIPTION=本周天气：多云转晴 LOAD_URL=" + page("3/1002") + " THUMBNAIL= TITLE=本周天气：多云转晴 info_id=3",
                tap(profile, rowWith(feed, "本周天气：多云转晴")));
    }

    @Test
    public void openRules() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Matrixlist item = new Matrixlist();
        item.type = 1;
        item.url = page("1");
        // For type 1 an address without a reader id gets "/undefined" appended: page("1") becomes
        // page("1/undefined").
        JumpUtils.Jump2Details(screen, item);
        assertEquals(page("1/undefined"), shadowOf(screen).getNextStartedActivity().getStringExtra("LOAD_URL"));
        // An address that already ends in "/undefined" is passed on unchanged, not extended a
        // second time.
        item.url = page("1/undefined");
        JumpUtils.Jump2Details(screen, item);
        assertEquals(page("1/undefined"), shadowOf(screen).getNextStartedActivity().getStringExtra("LOAD_URL"));
        // Type 30 opens the profile of the item's matrix_id.
        item.type = 30;
        item.matrix_id = 3;
        JumpUtils.Jump2Details(screen, item);
        assertEquals("PersonalMatrixActivity matrix_id=3", opened(screen));

        // manuscripts
        assertEquals("VideoPlayActivity video_id=5", openManuscript(screen, 4, 5, ""));
        // Manuscript type 2 opens the photo screen and type 10 opens the micro video screen, both
        // keyed by content_id.
        assertEquals("TMNewsPhotosActivity information_id=4 information_type=1", openManuscript(screen, 2, 4, ""));
        assertEquals("VideoDyItemActivity cls=9 indexId=6 matrix_id=6 page=1 type=1", openManuscript(screen, 10, 6, ""));
        // Type 12 passes content_id as the long extra mic_id, read here with 0 as the default.
        JumpUtils.navigate2Details(screen, manuscript(12, 15, ""));
        assertEquals(15L, shadowOf(screen).getNextStartedActivity().getLongExtra("mic_id", 0));
        // Type 11 with an address opens H5Activity with the item's title as both description and
        // title and its img as the thumbnail; without an address it opens nothing.
        assertEquals("H5Activity DESCRIPTION=q LOAD_URL=" + page("9") + " THUMBNAIL=img TITLE=q", openManuscript(screen, 11, 9, page("9")));
        assertEquals("-", openManuscript(screen, 11, 10, ""));
        // A null item does not throw; it only shows the "jump failed" toast.
        JumpUtils.navigate2Details(screen, null);
        assertEquals("跳转失败", ShadowToast.getTextOfLatestToast());
    }

    private static String openManuscript(Activity screen, int type, int id, String url) {
        JumpUtils.navigate2Details(screen, manuscript(type, id, url));
        return opened(screen);
    }

    /**
     * Every manuscript gets the title "q" and the img "img", which is why those values show up in
     * the H5Activity extras.
     */
    private static ManusItems manuscript(int type, int id, String url) {
        ManusItems item = new ManusItems();
        item.type = type;
        item.content_id = id;
        item.title = "q";
        item.img = "img";
        item.url = url;
        return item;
    }
}
