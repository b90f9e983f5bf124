package com.ixnevex.matrixnum.jobs.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.BackendTestBase;
import com.ixnevex.matisse.ui.MatisseActivity;
import com.ixnevex.matrixnum.event.EventManusRefresh;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * Publishing screens as a user goes through them: the system's part (starting the next screen,
 * handing a result back) and the pickers' part (the paths of small real files) done as they do it.
 */
public abstract class PublishTestBase extends BackendTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /** How many EventManusRefresh the editors posted. */
    protected int refreshes;
    private long seedMaxId;

    @Before
    public void watch() {
        seedMaxId = 0;
        for (JsonObject c : BackendServer.store().rows("contents")) {
            seedMaxId = Math.max(seedMaxId, c.get("id").getAsLong());
        }
        EventBus.getDefault().register(this);
    }

    @After
    public void unwatch() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onRefresh(EventManusRefresh event) {
        refreshes++;
    }

    /** The content items added since the seed. */
    protected List<JsonObject> added() {
        return BackendServer.store().rows("contents", c -> c.get("id").getAsLong() > seedMaxId);
    }

    protected static JsonObject content(long id) {
        return BackendServer.store().row("contents", "id", id);
    }

    /** The uploaded file a URL of the backend serves, or null. */
    protected static byte[] uploaded(String url) {
        return BackendServer.store().file(url.substring(url.indexOf("/files/") + "/files/".length()));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Creates the activity the screen started last, as the system would; checks its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen (or its fragment) that asked for it. */
    protected static void back(Activity screen, Activity finished) {
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The picker's answer to the picker the screen opened last: the paths under the key. */
    protected static Intent picked(Activity screen, String key, String... paths) {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putStringArrayListExtra(key, new ArrayList<>(Arrays.asList(paths)));
        if ("video/*".equals(request.getStringExtra(MatisseActivity.EXTRA_MIME_TYPE))) {
            result.putExtra("extra_result_video_uri", paths[0]);
        }
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result);
        return request;
    }

    /** A small real file; a video also gets what the device's decoder would read from it. */
    protected String file(String name) throws IOException {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
        if (name.endsWith(".mp4")) {
            video(f.getAbsolutePath());
        }
        return f.getAbsolutePath();
    }

    /** A first frame and a size of 640x360 for the video at the path. */
    protected static void video(String path) {
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
    }

    /** Lays out a list so its rows exist to be tapped. */
    protected static void lay(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }
}
