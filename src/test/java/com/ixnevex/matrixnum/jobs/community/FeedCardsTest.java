/*
 * Tests of the post cards in the community tab's feed: liking, sharing, commenting and replying
 * from a card, and opening its pictures full-screen. Each test reaches the feed through posts,
 * which waits for the columns and then for post 15. The tests then work on card views, some bound
 * by hand to imitate recycling. Results are read back from the backend store, TMShareUtil.SHARES,
 * the DataServer singleton and Robolectric's started-intent queue.
 */
package com.ixnevex.matrixnum.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.photo_browse.DataServer;
import com.ixnevex.matrixnum.photo_browse.ImageBrowseActivity;
import com.ixnevex.matrixnum.ui.CommunityFragment;
import com.ixnevex.matrixnum.ui.activity.EditInputActivity;
import com.tenma.ventures.navigation.BottomNavigationActivity;
import com.tenma.ventures.share.util.TMShareUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The community tab's post cards: J24 liking, J25 commenting, J27 sharing, J28 their pictures
 * full-screen.
 */
public class FeedCardsTest extends CommunityTestBase {

    @Test
    public void likeAndShareFromACardAlsoRecycled() {
        BottomNavigationActivity a = host(TAB, null);
        RecyclerView posts = posts(a);
        // Signed out, liking starts the sign-in intent instead of sending a like.
        card(posts, 23).itemView.findViewById(R.id.image_like).performClick();
        assertEquals(LOGIN, next(a).getAction());

        signIn(1002);
        MultiTypeAdapter adapter = (MultiTypeAdapter) posts.getAdapter();
        // The holder is created and bound by hand outside the list so that the same view can later
        // be rebound to another post, as recycling would do.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(posts, adapter.getItemViewType(position(posts, 23)));
        adapter.bindViewHolder(holder, position(posts, 23));
        View card = holder.itemView;
        TextView count = card.findViewById(R.id.like_num);
        RecyclerView likers = card.findViewById(R.id.recycler_like);
        card.findViewById(R.id.image_like).performClick();
        // The wait on "1赞" is also the wait for the like request, so the store check after it sees
        // the new row.
        waitUntil("the like", () -> "1赞".contentEquals(count.getText()));
        assertTrue(liked(23, 1002));
        assertEquals(1, likers.getAdapter().getItemCount());
        // a post without pictures is shared without a thumbnail
        card.findViewById(R.id.image_share).performClick();
        assertTrue(lastShare().link.getUrl().endsWith("/application/fcmatrix/content/23"));
        // Post 23 has no pictures, so the shared link has no thumbnail.
        assertNull(lastShare().link.getThumb());

        // the same card, recycled for post 21 (two likes): it likes and shares post 21
        adapter.bindViewHolder(holder, position(posts, 21));
        card.findViewById(R.id.image_like).performClick();
        waitUntil("the like", () -> "3赞".contentEquals(count.getText()));
        assertTrue(liked(21, 1002));
        assertTrue(liked(23, 1002));
        assertEquals(3, likers.getAdapter().getItemCount());
        card.findViewById(R.id.image_like).performClick();
        waitUntil("the unlike", () -> "2赞".contentEquals(count.getText()));
        assertFalse(liked(21, 1002));
        assertEquals(2, likers.getAdapter().getItemCount());

        card.findViewById(R.id.image_share).performClick();
        assertTrue(lastShare().link.getUrl().endsWith("/application/fcmatrix/content/21"));
        assertEquals("雨后的人民公园", lastShare().link.getDescription());
        // Post 21's thumbnail is its first picture's file.
        assertTrue(lastShare().link.getThumb().endsWith("/files/seed/m21.png"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentAndReplyFromACard() {
        signIn(1003);
        BottomNavigationActivity a = host(TAB, null);
        RecyclerView posts = posts(a);
        // The comment button starts EditInputActivity with the whole post passed as a parcelable
        // under "data".
        card(posts, 15).itemView.findViewById(R.id.tv_comment).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(15, ((MicInfos) open.getParcelableExtra("data")).id);
        EditInputActivity input = Robolectric.buildActivity(EditInputActivity.class, open).setup().get();
        input.findViewById(R.id.send_comment_ib).performClick();
        // Empty text only raises a toast, so the later store reads are not disturbed by a blank
        // comment.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) input.findViewById(R.id.et_send)).setText("真美");
        input.findViewById(R.id.send_comment_ib).performClick();
        // From a card the input screen answers with result code 10102. Handing that result back to
        // the host is what puts the new comment on the card.
        waitUntil("the answer", () -> shadowOf(input).getResultCode() == 10102);
        shadowOf(a).receiveResult(open, 10102, shadowOf(input).getResultIntent());
        settle(100);
        View card = card(posts, 15).itemView;
        assertEquals(1, texts(card, "真美").size());
        assertEquals(1, texts(card, "金黄一片").size());

        // a reply to 李明's comment on the card
        ((View) texts(card, "金黄一片").get(0).getParent()).performClick();
        Intent reply = shadowOf(a).getNextStartedActivity();
        assertEquals(4, reply.getLongExtra("pid", 0));
        EditInputActivity replyInput = Robolectric.buildActivity(EditInputActivity.class, reply).setup().get();
        ((TextView) replyInput.findViewById(R.id.et_send)).setText("同意");
        replyInput.findViewById(R.id.send_comment_ib).performClick();
        waitUntil("the answer", () -> shadowOf(replyInput).getResultCode() == 10102);
        assertEquals(4, backend.BackendServer.store().rows("comments",
                k -> "同意".equals(k.get("content").getAsString())).get(0).get("pid").getAsLong());
        shadowOf(a).receiveResult(reply, 10102, shadowOf(replyInput).getResultIntent());
        settle(100);
        assertEquals(1, texts(card(posts, 15).itemView, "同意").size());
    }

    @Test
    public void picturesOfCards() {
        BottomNavigationActivity a = host(TAB, null);
        RecyclerView posts = posts(a);
        // The public feed shows no 审核状态 label on any card.
        assertTrue(texts(root(a), "审核状态").isEmpty());

        // exactly three pictures fill the grid; a tap browses them from that one
        RecyclerView grid = card(posts, 22).itemView.findViewById(R.id.recycler_image9);
        assertEquals(3, grid.getAdapter().getItemCount());
        settle(100);
        grid.getChildAt(2).findViewById(R.id.image_cover).performClick();
        assertEquals(ImageBrowseActivity.class.getName(), next(a).getComponent().getClassName());
        // DataServer is a singleton, so these reads see what the tap just stored.
        assertEquals(3, DataServer.getInstance().getImageUrlList().size());
        assertEquals(2, DataServer.getInstance().getPosition());

        // each cover of a two-cover card opens from its own place
        View card = card(posts, 15).itemView;
        View cover2 = card.findViewById(R.id.image_cover2);
        cover2.performClick();
        // The second cover starts for a result with scale-up options whose start x and width match
        // the cover's own screen spot.
        ShadowActivity.IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
        int[] at = new int[2];
        cover2.getLocationOnScreen(at);
        assertTrue(at[0] > 0);
        assertEquals(at[0], opened.options.getInt("android:activity.animStartX"));
        assertEquals(cover2.getWidth(), opened.options.getInt("android:activity.animWidth"));

        // full-screen from the second picture; a tap closes
        ImageBrowseActivity browse = Robolectric.buildActivity(ImageBrowseActivity.class, opened.intent).setup().get();
        ViewPager pager = browse.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.getChildAt(1).findViewById(R.id.photo_view).performClick();
        assertTrue(browse.isFinishing());
    }

    private static TMShareUtil.Share lastShare() {
        // The last entry of SHARES is the most recent share call.
        return TMShareUtil.SHARES.get(TMShareUtil.SHARES.size() - 1);
    }

    private RecyclerView posts(BottomNavigationActivity a) {
        waitUntil("the columns", () -> !texts(root(a), "拍客").isEmpty());
        RecyclerView posts = page(a, CommunityFragment.class);
        // Post 15 is the oldest post, so its presence means the page of posts has been read, not
        // just the columns.
        waitUntil("the posts", () -> position(posts, 15) >= 0);
        return posts;
    }
}
