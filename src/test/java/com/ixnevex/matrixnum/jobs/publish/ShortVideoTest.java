/*
 * Tests the short-video flow: recording in CreateShortVideoActivity by holding the record button
 * or picking a file, trimming in VideoTrimActivity, then publishing or editing in
 * PushShortActivity. record() sends a down event, advances the main looper clock by the hold time
 * and sends the up event, so recording length follows Robolectric's clock. video() registers a
 * first frame and a 640x360 size for a path, so later screens can read them from the file. After
 * publishing, tests read the content row for type, title, topic, position, width and uploaded
 * video and cover bytes. They also check whether the source file survives, depending on
 * check_save. Others cover deleting a recording, blank titles, a signed-out user, an edit whose
 * details fail to load, and a short first press.
 */
package com.ixnevex.matrixnum.jobs.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.gson.JsonObject;
import com.ixnevex.matisse.ui.MatisseActivity;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.activity.CirleOrTopicActivity;
import com.ixnevex.matrixnum.ui.activity.CreateShortVideoActivity;
import com.ixnevex.matrixnum.ui.activity.MapAddressActivity;
import com.ixnevex.matrixnum.ui.activity.PushShortActivity;
import com.ixnevex.matrixnum.ui.activity.VideoTrimActivity;
import com.ixnevex.matrixnum.utils.Config;
import com.tenma.ventures.bean.utils.TMSharedPUtil;
import com.tenma.ventures.navigation.BottomNavigationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendServer;

/** J30: shoot or pick, then publish or edit, a short video (拍客). */
public class ShortVideoTest extends PublishTestBase {

    @Test
    public void recordsThenPublishesWithTopicAndPlace() throws Exception {
        signIn(1002);
        // Opens the same community host as the micro-post tests; the settle lets the fragment load
        // before its menu is tapped.
        BottomNavigationActivity community = host("com.ixnevex.matrixnum.ui.ShortVideoListFragment", null);
        settle(500);
        community.findViewById(R.id.image_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.linear_short).performClick();
        waitUntil("the camera screen", () -> shadowOf(community).peekNextStartedActivity() != null);
        CreateShortVideoActivity camera = next(community, CreateShortVideoActivity.class);
        // The camera screen shows this toast when it opens, before any recording.
        assertEquals("可以开始拍摄咯", toast());

        // Holds the record button for 2500 ms of looper time, long enough for the save toast
        // checked next.
        record(camera, 2500);
        assertEquals("保存成功", toast());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.linear_finish).getVisibility());
        // The recording exists only after record(); registering its frame and size here lets the
        // trim and publish screens read width 640 and a cover frame from it.
        video(Config.RECORD_FILE_PATH);
        camera.findViewById(R.id.btn_next).performClick();
        VideoTrimActivity trim = next(camera, VideoTrimActivity.class);
        trim.findViewById(R.id.btn_next).performClick();
        PushShortActivity push = next(trim, PushShortActivity.class);

        type(push.getWindow().getDecorView(), R.id.et_comment, "路口的早晨");
        push.findViewById(R.id.tv_topic).performClick();
        CirleOrTopicActivity topics = next(push, CirleOrTopicActivity.class);
        RecyclerView list = topics.findViewById(R.id.recyclerview);
        // Waits for more than two topics, so that row index 2 exists; the asserts below tie it to
        // topic_id 3.
        waitUntil("topics", () -> list.getAdapter().getItemCount() > 2);
        lay(list);
        list.getChildAt(2).performClick();
        back(push, topics);
        push.findViewById(R.id.tv_location).performClick();
        MapAddressActivity map = next(push, MapAddressActivity.class);
        type(map.getWindow().getDecorView(), R.id.et_address, "人民路口");
        map.findViewById(R.id.btn_sure).performClick();
        back(push, map);
        push.findViewById(R.id.btn_push).performClick();
        waitUntil("the post", push::isFinishing);

        assertEquals("发布成功", toast());
        JsonObject row = added().get(0);
        assertEquals(10, row.get("type").getAsInt());
        assertEquals("路口的早晨", row.get("title").getAsString());
        assertEquals(3, row.get("topic_id").getAsInt());
        assertEquals("人民路口", row.get("position").getAsString());
        // 640 is the width video() registered for the recording path.
        assertEquals(640, row.get("video_width").getAsInt());
        assertTrue(new String(uploaded(row.get("video_src").getAsString()), "UTF-8").startsWith("recording stand-in: 1 sections"));
        // The cover is uploaded with non-empty bytes, taken from the first frame video()
        // registered.
        assertTrue(uploaded(row.get("img").getAsString()).length > 0);
        // check_save was not tapped in this flow, so the recording file must be gone after
        // publishing.
        assertFalse("the recording is removed when not kept", new File(Config.RECORD_FILE_PATH).exists());
    }

    @Test
    public void picksVideoAndKeepsItWhenAskedTo() throws Exception {
        signIn(1002);
        CreateShortVideoActivity camera = start(CreateShortVideoActivity.class, null);
        camera.findViewById(R.id.linear_upload).performClick();
        String path = file("pick.mp4");
        // The picker screen, not the camera, starts the trim screen once it has the system
        // picker's answer, so next() reads it from the picker.
        VideoTrimActivity trim = next(pickVideo(camera, path), VideoTrimActivity.class);
        // The trim button's label is asserted here and again in the edit flow, where it reads
        // differently.
        assertEquals("下一步", text(trim.getWindow().getDecorView(), R.id.btn_next));
        trim.findViewById(R.id.btn_next).performClick();
        PushShortActivity push = next(trim, PushShortActivity.class);

        type(push.getWindow().getDecorView(), R.id.et_comment, "江边");
        // Ticking check_save keeps the picked file, which is checked at the end.
        push.findViewById(R.id.check_save).performClick();
        push.findViewById(R.id.btn_push).performClick();
        waitUntil("the post", push::isFinishing);
        JsonObject row = added().get(0);
        assertEquals("content of pick.mp4", new String(uploaded(row.get("video_src").getAsString()), "UTF-8"));
        // The picked file still exists after upload, because check_save was ticked.
        assertTrue(new File(path).exists());
    }

    @Test
    public void editsShortVideoWithNewVideo() throws Exception {
        signIn(1002);
        Bundle extras = new Bundle();
        extras.putInt("content_id", 24);
        PushShortActivity push = start(PushShortActivity.class, extras);
        waitUntil("the short video", () -> text(push.getWindow().getDecorView(), R.id.et_comment).length() > 0);
        assertEquals("湿地公园的白鹭", text(push.getWindow().getDecorView(), R.id.et_comment));
        assertEquals("摄影爱好者", text(push.getWindow().getDecorView(), R.id.tv_circle));

        // Tapping the cover in the edit screen opens the picker to replace the video.
        push.findViewById(R.id.short_cover).performClick();
        VideoTrimActivity trim = next(pickVideo(push, file("new.mp4")), VideoTrimActivity.class);
        assertEquals("完成", text(trim.getWindow().getDecorView(), R.id.btn_next));
        // No new PushShortActivity is taken from the trim screen here; the existing edit screen is
        // used for the rest and must end up with the new video.
        trim.findViewById(R.id.btn_next).performClick();
        type(push.getWindow().getDecorView(), R.id.et_comment, "白鹭起飞");
        push.findViewById(R.id.btn_push).performClick();
        waitUntil("the update", push::isFinishing);

        assertEquals("修改成功", toast());
        // One EventManusRefresh is posted for the edit.
        assertEquals(1, refreshes);
        JsonObject row = content(24);
        assertEquals("白鹭起飞", row.get("title").getAsString());
        assertEquals("content of new.mp4", new String(uploaded(row.get("video_src").getAsString()), "UTF-8"));
        // new.mp4 got its 640 width when file() saw the .mp4 suffix; group_id 1 is kept from the
        // seeded post.
        assertEquals(640, row.get("video_width").getAsInt());
        assertEquals(1, row.get("group_id").getAsInt());
    }

    @Test
    public void deletesRecordingAndSendsNothingWithoutTitleOrMember() throws Exception {
        signIn(1002);
        CreateShortVideoActivity camera = start(CreateShortVideoActivity.class, null);
        // Records for 1500 ms so there is a file to delete.
        record(camera, 1500);
        camera.findViewById(R.id.btn_delet).performClick();
        assertEquals("已删除", toast());
        assertEquals(View.GONE, camera.findViewById(R.id.linear_finish).getVisibility());
        // Nothing is left to delete, so the second press reports a missing path instead.
        camera.findViewById(R.id.btn_delet).performClick();
        assertEquals("视频路径不存在", toast());

        // Opens the publish screen directly with a file path; file() registers video metadata
        // because of the .mp4 suffix.
        Intent intent = new Intent(context, PushShortActivity.class).putExtra("filePath", file("v.mp4"));
        PushShortActivity push = Robolectric.buildActivity(PushShortActivity.class, intent).setup().get();
        type(push.getWindow().getDecorView(), R.id.et_comment, " ");
        push.findViewById(R.id.btn_push).performClick();
        // Asserted right after the click with no settle, so the blank check happens before any
        // request.
        assertEquals("标题不能为空", toast());

        // Signs out; the same intent then builds a fresh publish screen.
        TMSharedPUtil.saveTMUser(context, null);
        push = Robolectric.buildActivity(PushShortActivity.class, intent).setup().get();
        type(push.getWindow().getDecorView(), R.id.et_comment, "没有登录");
        push.findViewById(R.id.btn_push).performClick();
        settle(500);
        assertFalse(push.isFinishing());
        // Neither the blank attempt nor the signed-out attempt may add a content row.
        assertTrue(added().isEmpty());
    }

    @Test
    public void pushWaitsForThePostToEdit() throws Exception {
        signIn(1002);
        // Makes the short-video details endpoint fail, so the post being edited never loads and
        // pushing must not finish the screen.
        BackendServer.fail("/api/manuscript/video");
        Bundle extras = new Bundle();
        extras.putInt("content_id", 24);
        PushShortActivity edit = start(PushShortActivity.class, extras);
        settle(300);
        type(edit.getWindow().getDecorView(), R.id.et_comment, "没加载的拍客");
        edit.findViewById(R.id.btn_push).performClick();
        settle(300);
        assertFalse(edit.isFinishing());
    }

    /** A press let go soon after its section began ends that section: the next hold records its own. */
    @Test
    public void earlyReleaseEndsItsSection() throws Exception {
        signIn(1002);
        CreateShortVideoActivity camera = start(CreateShortVideoActivity.class, null);
        // A 700 ms press, released soon after its section began.
        record(camera, 700);
        record(camera, 2500);
        assertEquals("保存成功", toast());
        String saved = new String(Files.readAllBytes(new File(Config.RECORD_FILE_PATH).toPath()), StandardCharsets.UTF_8);
        // Recording starts only once the hold becomes a long press, so the second section lasts
        // the hold minus the long-press timeout: with a 500 ms timeout the line reads "section 2:
        // 2000 ms".
        assertTrue(saved, saved.contains("section 2: " + (2500 - ViewConfiguration.getLongPressTimeout()) + " ms\n"));
    }

    /** Holds the record button for the given time, as a long press. */
    private static void record(CreateShortVideoActivity camera, long millis) {
        View button = camera.findViewById(R.id.btn_start);
        // Both events share this down time, so the view reads them as one gesture.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper by the hold time fires the long-press and recording callbacks
        // that are due during the hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs the work the release posted, such as saving and its toast, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the picker stand-in the screen opened, with the system's picker answering the file. */
    private static MatisseActivity pickVideo(Activity screen, String path) {
        // The picker opened by the screen is built from its started intent; it then asks the
        // system picker for a file itself.
        MatisseActivity picker = next(screen, MatisseActivity.class);
        // Answers the picker's own request with the file's Uri, as the system picker would return
        // it.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        // Hands the picker's result back to the screen that opened it.
        back(screen, picker);
        return picker;
    }
}
