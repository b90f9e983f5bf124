/*
 * Drives the live-broadcast form of PostMediaActivity through Robolectric, opened with extras that
 * select the live type and matrix 1. One test fills the title, chooses a cover through the
 * screen's dialog and a picker answer, and submits. It then checks the content row the backend
 * stored and the streaming screen started with that row's push URL and id. A second test walks the
 * validation toasts in their order: empty title, title length, then missing cover. A third takes
 * the cover with the camera while SDK_INT is temporarily set to API 23.
 */
package com.ixnevex.matrixnum.jobs.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.activity.PostMediaActivity;
import com.ixnevex.matrixnum.ui.activity.SWCameraStreamingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** J34: start a live broadcast. */
public class LiveTest extends PublishTestBase {

    @Before
    public void allowCamera() {
        // Runs before every test, so any runtime permission check the screens make for camera,
        // storage or audio reports them granted on the shadow application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void createsLiveAndOpensStreamingWithItsPushUrl() throws Exception {
        signIn(1001);
        PostMediaActivity post = start(PostMediaActivity.class, live());
        View form = post.getWindow().getDecorView();
        type(form, R.id.live_title, "龙舟赛决赛直播");
        chooseCover(post, file("cover.jpg"));
        // The add placeholder is hidden once a cover has been chosen, which shows the picked image
        // took its place before submitting.
        assertEquals(View.GONE, form.findViewById(R.id.image_add).getVisibility());
        form.findViewById(R.id.btn_next).performClick();
        // Finishing the activity marks the end of the submit round trip, so the store and the
        // started intents are read only after this wait.
        waitUntil("the live", post::isFinishing);

        // added() returns rows whose id is above the seed's highest id, so index 0 is the live
        // this test created.
        JsonObject live = added().get(0);
        assertEquals(6, live.get("type").getAsInt());
        // Matrix id 1 is the value live() put in the extras, so the form must pass it through to
        // the stored row.
        assertEquals(1, live.get("matrix_id").getAsInt());
        assertEquals("龙舟赛决赛直播", live.get("title").getAsString());
        // The img field holds a URL; uploaded() keeps the part after "/files/" and reads the
        // stored bytes, which file() wrote as "content of cover.jpg". Equality proves the chosen
        // file itself was uploaded.
        assertEquals("content of cover.jpg", new String(uploaded(live.get("img").getAsString()), "UTF-8"));
        Intent streaming = shadowOf(post).getNextStartedActivity();
        assertEquals(SWCameraStreamingActivity.class.getName(), streaming.getComponent().getClassName());
        // The streaming screen must get the push URL and id from the row the backend returned, not
        // values of its own.
        assertEquals(live.get("push_url").getAsString(), streaming.getStringExtra("stream_publish_url"));
        assertEquals(live.get("id").getAsInt(), streaming.getIntExtra("live_id", 0));
    }

    @Test
    public void titleOfFiveToTwentyAndCoverAreRequired() throws Exception {
        signIn(1001);
        PostMediaActivity post = start(PostMediaActivity.class, live());
        View form = post.getWindow().getDecorView();
        // Clicking with an empty title must stop at the first check; the toasts below come in the
        // order the screen validates.
        form.findViewById(R.id.btn_next).performClick();
        assertEquals("直播标题不能为空", toast());
        // Four characters, one below the five-character minimum, so the length toast is expected.
        type(form, R.id.live_title, "四个字的");
        form.findViewById(R.id.btn_next).performClick();
        assertEquals("标题长度为5-20个字", toast());
        // Exactly five characters passes the length rule, so validation moves on to the missing
        // cover.
        type(form, R.id.live_title, "五个字标题");
        form.findViewById(R.id.btn_next).performClick();
        assertEquals("封面不能为空", toast());
        // Gives any asynchronous submit time to reach the backend, so an empty added() means
        // nothing was sent rather than not yet sent.
        settle(300);
        assertTrue(added().isEmpty());
    }

    @Test
    public void aPhotoTakenOnApi23BecomesTheCover() {
        signIn(1001);
        PostMediaActivity post = start(PostMediaActivity.class, live());
        post.findViewById(R.id.image_url).performClick();
        // as on an API 23 device, which passes the photo's file Uri to the camera as it is
        int sdk = Build.VERSION.SDK_INT;
        post.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
        // Build.VERSION.SDK_INT is a static final field that ReflectionHelpers overwrites; the
        // finally block restores it even if the click throws, so later tests run on the real
        // level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The camera request is answered with RESULT_OK and no data, so the cover can only come
        // from the file the screen named in its own request.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, post.findViewById(R.id.image_add).getVisibility());
    }

    /** Taps the cover, chooses the album in the dialog and answers the host's picker. */
    private static void chooseCover(PostMediaActivity post, String path) {
        post.findViewById(R.id.image_url).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
        // The path list goes under "select_result", the extra key this form reads from its picker.
        picked(post, "select_result", path);
    }

    /**
     * Extras that open PostMediaActivity as the live form: class_type "live_type" and matrix_id 1,
     * which the created row must echo.
     */
    private static Bundle live() {
        Bundle extras = new Bundle();
        extras.putString("class_type", "live_type");
        extras.putInt("matrix_id", 1);
        return extras;
    }
}
