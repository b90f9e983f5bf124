/*
 * Drives the video publish and edit screens under Robolectric against the in-process
 * BackendServer, then checks the rows and uploads the backend ends up holding. Each test signs a
 * member in and starts PostMediaActivity or EditMediaActivity with extras from postVideo or
 * manusVideo. It fills fields through write, taps the post button, and treats the activity
 * finishing or its progress dialog closing as the end of the asynchronous upload. Only then does
 * it compare the toast and backend state. Server failures are set up with BackendServer.fail on an
 * endpoint path before the screen reaches that call.
 */
package com.ixnevex.matrixnum.jobs.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.activity.EditMediaActivity;
import com.ixnevex.matrixnum.ui.activity.PostMediaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** J33: publish or edit a video. */
public class VideoTest extends PublishTestBase {

    @Test
    public void publishesPickedVideoWithItsCoverForReview() throws Exception {
        signIn(1001);
        PostMediaActivity post = start(PostMediaActivity.class, postVideo(file("fireworks.mp4")));
        View form = post.getWindow().getDecorView();
        write(form, R.id.tv_video_title, "江边烟花");
        write(form, R.id.tv_video_synopsis, "国庆夜的江边");
        // A single tap on allow_comm is what turns is_comment to 1 in the stored row checked
        // below.
        form.findViewById(R.id.allow_comm).performClick();
        form.findViewById(R.id.btn_post).performClick();
        // Posting uploads and saves asynchronously, so the rows are read only after the screen has
        // finished; reading earlier could find nothing.
        waitUntil("the video", post::isFinishing);

        assertEquals("提交成功，请等待审核", toast());
        // The new video is expected as the first row added() reports.
        JsonObject row = added().get(0);
        assertEquals(4, row.get("type").getAsInt());
        assertEquals(1, row.get("status").getAsInt());
        assertEquals("江边烟花", row.get("title").getAsString());
        assertEquals("国庆夜的江边", row.get("video_intro").getAsString());
        assertEquals(1, row.get("is_comment").getAsInt());
        // The stored video_src path is read back through uploaded and must hold the picked file's
        // bytes, written by file as "content of " plus the name.
        assertEquals("content of fireworks.mp4", new String(uploaded(row.get("video_src").getAsString()), "UTF-8"));
        // The cover is a separate upload checked only by its first two bytes, which differ from
        // the "content of" text of the video file.
        byte[] cover = uploaded(row.get("img").getAsString());
        assertEquals((byte) 0xFF, cover[0]);
        assertEquals((byte) 0xD8, cover[1]);
    }

    @Test
    public void editsVideoWithANewOneOrAsItIs() throws Exception {
        signIn(1001);
        EditMediaActivity edit = start(EditMediaActivity.class, manusVideo());
        View form = edit.getWindow().getDecorView();
        // The form is filled from the manuscript the screen loads asynchronously, so a non-empty
        // title marks that load as done.
        waitUntil("the video", () -> text(form, R.id.tv_video_title).length() > 0);
        assertEquals("三分钟看遍城市夜色", text(form, R.id.tv_video_synopsis));
        form.findViewById(R.id.image_cover).performClick();
        // The cover tap opens a picker, and picked feeds its result back under
        // extra_result_selection_path, so this edit carries a new video file.
        picked(edit, "extra_result_selection_path", file("night.mp4"));
        form.findViewById(R.id.btn_post).performClick();
        waitUntil("the update", edit::isFinishing);
        assertEquals("修改成功，请等待审核", toast());
        // refreshes counts refresh signals sent by the screen; one edit must send exactly one.
        assertEquals(1, refreshes);
        // content(5) reads the stored row with the same id that manusVideo passes as content_id.
        JsonObject row = content(5);
        assertEquals("content of night.mp4", new String(uploaded(row.get("video_src").getAsString()), "UTF-8"));
        // The new video and its cover must land at different upload paths.
        assertNotEquals(row.get("video_src").getAsString(), row.get("img").getAsString());
        assertEquals(1, row.get("status").getAsInt());

        // The second round opens the same manuscript but picks no video, so only the title changes
        // and video_src must stay the path uploaded in the first round.
        EditMediaActivity again = start(EditMediaActivity.class, manusVideo());
        View form2 = again.getWindow().getDecorView();
        waitUntil("the video", () -> text(form2, R.id.tv_video_title).length() > 0);
        write(form2, R.id.tv_video_title, "城市夜景");
        form2.findViewById(R.id.btn_post).performClick();
        waitUntil("the update", again::isFinishing);
        assertEquals("城市夜景", content(5).get("title").getAsString());
        assertEquals(row.get("video_src").getAsString(), content(5).get("video_src").getAsString());
    }

    @Test
    public void editorKeepsTheTextsAndAFailedUpdateFreesTheScreen() throws Exception {
        signIn(1001);
        EditMediaActivity edit = start(EditMediaActivity.class, manusVideo());
        View form = edit.getWindow().getDecorView();
        waitUntil("the video", () -> text(form, R.id.tv_video_title).length() > 0);
        // Opening the title's input dialog and confirming without typing must leave the loaded
        // title untouched.
        form.findViewById(R.id.tv_video_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("城市夜景延时摄影", text(form, R.id.tv_video_title));

        // From here on the update endpoint fails, so the post below reaches the server and gets an
        // error back.
        BackendServer.fail("/api/manuscript/updateVideo");
        form.findViewById(R.id.image_cover).performClick();
        picked(edit, "extra_result_selection_path", file("night.mp4"));
        form.findViewById(R.id.btn_post).performClick();
        // Right after the tap, the latest dialog is the progress dialog shown during the upload.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Once the failure arrives, the progress dialog closes but the screen stays open so the
        // user can try again.
        waitUntil("the failed update", () -> !progress.isShowing());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void editWithoutTheLoadedVideoSendsNothing() throws Exception {
        signIn(1001);
        // Loading manuscript 5 fails, so the screen never holds the manuscript's current data.
        BackendServer.fail("/api/manuscript/video");
        EditMediaActivity edit = start(EditMediaActivity.class, manusVideo());
        View form = edit.getWindow().getDecorView();
        // The pause lets the failed load run its course before the form is used.
        settle(300);
        form.findViewById(R.id.image_cover).performClick();
        picked(edit, "extra_result_selection_path", file("night.mp4"));
        write(form, R.id.tv_video_title, "城市夜景");
        form.findViewById(R.id.btn_post).performClick();
        // The post is refused locally with "manuscript info not loaded, try again later".
        assertEquals("稿件信息未加载，请稍后重试", toast());
        settle(300);
        // After another pause the stored title is still the seeded one, which shows that no update
        // request was sent.
        assertEquals("城市夜景延时摄影", content(5).get("title").getAsString());
    }

    @Test
    public void titleAndVideoAreRequired() throws Exception {
        // No member is signed in yet, so posting must produce no toast at all.
        PostMediaActivity post = start(PostMediaActivity.class, postVideo(file("a.mp4")));
        View form = post.getWindow().getDecorView();
        write(form, R.id.tv_video_title, "没有登录");
        form.findViewById(R.id.btn_post).performClick();
        assertNull("signed out: nothing happens", toast());

        // Signing in after the screen started still takes effect on the same form, and a title of
        // one space counts as missing.
        signIn(1001);
        write(form, R.id.tv_video_title, " ");
        form.findViewById(R.id.btn_post).performClick();
        assertEquals("请输入标题", toast());

        // A null video path leaves the form without a video, so the post stops with "please choose
        // a video first".
        PostMediaActivity none = start(PostMediaActivity.class, postVideo(null));
        View form2 = none.getWindow().getDecorView();
        write(form2, R.id.tv_video_title, "没有视频");
        form2.findViewById(R.id.btn_post).performClick();
        assertEquals("请先选择视频", toast());
        settle(300);
        // None of the three refused posts may add a row.
        assertTrue(added().isEmpty());
    }

    /** Taps a field and types into the bottom input dialog. */
    private static void write(View form, int field, String text) {
        form.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.edit_input, text);
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    /**
     * The path goes under extra_result_video_uri; a null path is accepted and leaves the screen
     * with no video.
     */
    private static Bundle postVideo(String path) {
        Bundle extras = new Bundle();
        extras.putString("class_type", "video_type");
        extras.putString("extra_result_video_uri", path);
        return extras;
    }

    /**
     * content_id 5 selects the seeded manuscript that content(5) reads back.
     */
    private static Bundle manusVideo() {
        Bundle extras = new Bundle();
        extras.putString("class_type", "manus_video_type");
        extras.putInt("content_id", 5);
        return extras;
    }
}
