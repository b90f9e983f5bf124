/*
 * Tests of the post detail screen, MicroDetailsActivity, and of the comment input it opens. They
 * cover loading a post and its comments, liking, commenting and replying, a failed send, and
 * reporting or hiding a comment. Each test starts the screen with a long mic_id and waits for the
 * 评论列表(n) header as the sign that comments loaded. Effects are checked in the backend store's
 * comments, reports and likes tables. send adds an emoticon, so stored comment texts end with 😀.
 */
package com.ixnevex.matrixnum.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.photo_browse.DataServer;
import com.ixnevex.matrixnum.photo_browse.ImageBrowseActivity;
import com.ixnevex.matrixnum.ui.activity.EditInputActivity;
import com.ixnevex.matrixnum.ui.activity.MicroDetailsActivity;
import com.tenma.ventures.bean.utils.TMSharedPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/**
 * J23 a post's detail, J24 liking it there, J25 commenting and replying, J26 reporting or hiding
 * a comment.
 */
public class MicDetailsTest extends CommunityTestBase {

    @Test
    public void postDetail() {
        // mic_id must be a long: passing 21L makes extras call putLong.
        MicroDetailsActivity a = start(MicroDetailsActivity.class, extras("mic_id", 21L));
        View root = root(a);
        waitUntil("the comments", () -> texts(root, "评论列表(3)").size() == 1);
        for (String text : new String[]{"动态详情", "#城市随手拍# 雨后的人民公园", "人民公园", "58", "2",
                "拍得真好", "回复@张晓:谢谢夸奖", "这是哪个门？"}) {
            assertEquals(text, 1, texts(root, text).size());
        }
        assertEquals("李明", ((TextView) a.findViewById(R.id.tv_user_name)).getText().toString());
        // After opening, the stored scan_num for post 21 is 59, one more than the 58 among the
        // shown texts.
        assertEquals(59, BackendServer.store().row("contents", "id", 21).get("scan_num").getAsInt());
        // a page past the last adds nothing
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadMore();
        settle(500);
        // The page past the last leaves three rows, so the load does not repeat or append the same
        // comments.
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.comm_recycler)).getAdapter().getItemCount());

        tap(root, "#城市随手拍# 雨后的人民公园");
        Intent topic = next(a);
        assertEquals("topic", topic.getStringExtra("class_type"));
        assertEquals(1, topic.getIntExtra("id", 0));
        // J28: the one picture full-screen
        a.findViewById(R.id.image_cover1).performClick();
        assertEquals(ImageBrowseActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals(1, DataServer.getInstance().getImageUrlList().size());
    }

    @Test
    public void likeInTheDetail() {
        MicroDetailsActivity a = start(MicroDetailsActivity.class, extras("mic_id", 22L));
        TextView like = a.findViewById(R.id.like);
        // Post 22 shows one like before anyone signs in, and signed out the tap starts the sign-in
        // intent instead.
        waitUntil("the post", () -> "1".contentEquals(like.getText()));
        like.performClick();
        assertEquals(LOGIN, next(a).getAction());

        signIn(1002);
        like.performClick();
        // Liking and unliking toggle the count between 1 and 2 and add or remove member 1002's row
        // in "likes".
        waitUntil("the like", () -> "2".contentEquals(like.getText()));
        assertTrue(liked(22, 1002));
        like.performClick();
        waitUntil("the unlike", () -> "1".contentEquals(like.getText()));
        assertFalse(liked(22, 1002));
    }

    @Test
    public void commentAndReply() {
        signIn(1003);
        MicroDetailsActivity a = start(MicroDetailsActivity.class, extras("mic_id", 21L));
        View root = root(a);
        waitUntil("the comments", () -> texts(root, "评论列表(3)").size() == 1);

        tap(root, "写评论…");
        Intent open = shadowOf(a).getNextStartedActivity();
        // Writing a comment opens EditInputActivity with the post id as a long mic_id extra.
        assertEquals(21, open.getLongExtra("mic_id", 0));
        EditInputActivity input = Robolectric.buildActivity(EditInputActivity.class, open).setup().get();
        input.findViewById(R.id.send_comment_ib).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        send(input, "好看");
        waitUntil("the answer", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // send adds the first emoticon, so the fourth comment of post 21 is stored as "好看😀".
        assertEquals("好看😀", comments(21).get(3).get("content").getAsString());
        assertEquals(10104, shadowOf(input).getResultCode());
        // From the detail screen the input answers with 10104. Handing that result back makes the
        // detail screen reload its comments, raising the header to 4.
        shadowOf(a).receiveResult(open, 10104, null);
        waitUntil("the reload", () -> texts(root, "评论列表(4)").size() == 1);
        assertEquals(1, texts(root, "好看😀").size());

        // a reply to 张晓's comment
        row(a, "拍得真好").findViewById(R.id.comment_reply).performClick();
        Intent reply = shadowOf(a).getNextStartedActivity();
        // The reply carries comment 1 as pid, and the reloaded row shows it prefixed with 回复@ and
        // the author's name.
        assertEquals(1, reply.getLongExtra("pid", 0));
        send(Robolectric.buildActivity(EditInputActivity.class, reply).setup().get(), "同感");
        waitUntil("the reply", () -> comments(21).size() == 5);
        shadowOf(a).receiveResult(reply, 10104, null);
        waitUntil("the reload", () -> texts(root, "回复@张晓:同感😀").size() == 1);
        assertEquals(1, texts(root, "评论列表(5)").size());
    }

    @Test
    public void aFailedCommentKeepsItsText() {
        signIn(1003);
        // Making that backend path fail leaves the typed text, emoticon included, in the field,
        // with nothing stored.
        BackendServer.fail("/api/community/commentMic");
        EditInputActivity input = Robolectric.buildActivity(EditInputActivity.class,
                new Intent(context, EditInputActivity.class).putExtra("mic_id", 21L)).setup().get();
        send(input, "好看");
        waitUntil("the failure", () -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("好看😀", ((EditText) input.findViewById(R.id.et_send)).getText().toString());
        assertEquals(3, comments(21).size());
    }

    @Test
    public void reportOrHideAComment() {
        signIn(1003);
        MicroDetailsActivity a = start(MicroDetailsActivity.class, extras("mic_id", 21L));
        View root = root(a);
        waitUntil("the comments", () -> texts(root, "评论列表(3)").size() == 1);

        // A report removes the row at once, and the header drops from 3 to 2. The reason tapped is
        // stored in "reports" with the comment id.
        report(a, "拍得真好", "垃圾广告");
        waitUntil("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, texts(root, "评论列表(2)").size());
        assertTrue(texts(root, "拍得真好").isEmpty());
        assertEquals("垃圾广告", BackendServer.store().row("reports", "comment_id", 1).get("reason").getAsString());

        // Hiding with 不想看到此评论 also stores a report row, so the table holds two.
        report(a, "这是哪个门？", "不想看到此评论");
        waitUntil("the hiding", () -> "已屏蔽".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, texts(root, "评论列表(1)").size());
        assertEquals(2, BackendServer.store().rows("reports").size());

        // signed out, the row goes on this screen only; nothing is sent
        TMSharedPUtil.saveTMUser(context, null);
        MicroDetailsActivity out = start(MicroDetailsActivity.class, extras("mic_id", 21L));
        waitUntil("the comments", () -> texts(root(out), "评论列表(3)").size() == 1);
        report(out, "拍得真好", "色情低俗");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, texts(root(out), "评论列表(2)").size());
        settle(500);
        assertTrue(texts(root(out), "拍得真好").isEmpty());
        assertEquals(2, BackendServer.store().rows("reports").size());
    }

    /** Types the text and an emoticon from the keyboard panel, then sends. */
    private static void send(EditInputActivity input, String text) {
        EditText edit = input.findViewById(R.id.et_send);
        edit.setText(text);
        // The cursor goes to the end so that the emoticon from the first grid cell is inserted
        // after the text.
        edit.setSelection(text.length());
        GridView emoticons = (GridView) ((ViewGroup) input.findViewById(R.id.ckb_face_container)).getChildAt(0);
        emoticons.performItemClick(null, 0, 0);
        input.findViewById(R.id.send_comment_ib).performClick();
    }

    private static void report(MicroDetailsActivity a, String comment, String reason) {
        // The row's close icon shows a popup menu, and the reason is tapped inside that popup's
        // content.
        row(a, comment).findViewById(R.id.iv_close).performClick();
        View menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(menu, reason);
    }

    private static View row(MicroDetailsActivity a, String comment) {
        RecyclerView list = a.findViewById(R.id.comm_recycler);
        // Only attached child views are searched, so the comment must be on screen; otherwise the
        // search fails with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!texts(list.getChildAt(i), comment).isEmpty()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no comment " + comment);
    }

    private static List<JsonObject> comments(long micId) {
        // Comments of the post come back in store order, which the test reads by index, as in
        // get(3) for the fourth comment.
        return BackendServer.store().rows("comments", k -> k.get("content_id").getAsLong() == micId);
    }
}
