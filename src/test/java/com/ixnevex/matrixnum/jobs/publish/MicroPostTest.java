/*
 * Tests publishing and editing micro image-text posts in MicrographicsActivity. The screen is
 * reached from the community host's popup menu, or started directly with a content_id to edit. The
 * topic and circle come from CirleOrTopicActivity rows and the place from MapAddressActivity.
 * Pictures come from addPictures, which taps the grid's last cell and answers the picker with file
 * paths. The stored content row is then checked for type, matrix, text, topic and group ids, and
 * comma-joined img URLs whose uploaded bytes must match the written files. Other tests cover the
 * nine-picture limit, blank text, a signed-out user, a post without pictures, a repeated pick, and
 * an edit whose details fail to load.
 */
package com.ixnevex.matrixnum.jobs.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixnevex.matisse.ui.MatisseActivity;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.activity.CirleOrTopicActivity;
import com.ixnevex.matrixnum.ui.activity.MapAddressActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.tenma.ventures.bean.utils.TMSharedPUtil;
import com.tenma.ventures.navigation.BottomNavigationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** J29: publish or edit a micro image-text post. */
public class MicroPostTest extends PublishTestBase {

    @Test
    public void publishesPostWithTopicGroupPlaceAndPictures() throws Exception {
        signIn(1002);
        // Opens the bottom-navigation host showing the named community fragment; the settle lets
        // it load before its menu is tapped.
        BottomNavigationActivity community = host("com.ixnevex.matrixnum.ui.ShortVideoListFragment", null);
        settle(500);
        community.findViewById(R.id.image_menu).performClick();
        // The menu opens a popup window, whose content view holds the publishing entries; this
        // taps the image-text one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.linear_img_text).performClick();
        // peekNextStartedActivity leaves the intent in place, so next() can still consume it on
        // the following line.
        waitUntil("the post screen", () -> shadowOf(community).peekNextStartedActivity() != null);
        MicrographicsActivity post = next(community, MicrographicsActivity.class);

        type(post.getWindow().getDecorView(), R.id.et_comment, "湖边的早晨");
        post.findViewById(R.id.tv_topic).performClick();
        // Row 1 of the topic picker is the one the asserts below tie to the topic text and
        // topic_id 2; back() hands the picker's result to the post screen.
        back(post, pickRow(next(post, CirleOrTopicActivity.class), 1));
        post.findViewById(R.id.tv_circle).performClick();
        // Row 0 of the circle picker becomes the circle text asserted below and group_id 1.
        back(post, pickRow(next(post, CirleOrTopicActivity.class), 0));
        post.findViewById(R.id.tv_location).performClick();
        MapAddressActivity map = next(post, MapAddressActivity.class);
        type(map.getWindow().getDecorView(), R.id.et_address, "湿地公园东门");
        // Confirming the address sets the map screen's result, which back() then delivers to the
        // post screen.
        map.findViewById(R.id.btn_sure).performClick();
        back(post, map);
        addPictures(post, file("one.jpg"), file("two.jpg"));
        assertEquals("周末去哪儿", text(post.getWindow().getDecorView(), R.id.tv_topic));
        assertEquals("摄影爱好者", text(post.getWindow().getDecorView(), R.id.tv_circle));
        assertEquals("湿地公园东门", text(post.getWindow().getDecorView(), R.id.tv_location));

        post.findViewById(R.id.btn_push).performClick();
        waitUntil("the post", post::isFinishing);
        assertEquals("发布成功", toast());
        JsonObject row = added().get(0);
        // Type 12 is also the type that editOpensTheEditorOfEachType maps to
        // MicrographicsActivity.
        assertEquals(12, row.get("type").getAsInt());
        assertEquals(4, row.get("matrix_id").getAsInt());
        assertEquals("湖边的早晨", row.get("content").getAsString());
        assertEquals(2, row.get("topic_id").getAsInt());
        assertEquals(1, row.get("group_id").getAsInt());
        // img holds the uploaded URLs joined by commas, in the order the pictures were picked.
        String[] imgs = row.get("img").getAsString().split(",");
        assertEquals(2, imgs.length);
        assertEquals("content of one.jpg", new String(uploaded(imgs[0]), "UTF-8"));
        assertEquals("content of two.jpg", new String(uploaded(imgs[1]), "UTF-8"));
    }

    @Test
    public void editsPostKeepingItsPicturesAndAddingOne() throws Exception {
        signIn(1002);
        Bundle extras = new Bundle();
        extras.putInt("content_id", 22);
        MicrographicsActivity post = start(MicrographicsActivity.class, extras);
        // The edit screen loads the post asynchronously, so the test waits until its text is
        // filled in.
        waitUntil("the post", () -> text(post.getWindow().getDecorView(), R.id.et_comment).length() > 0);
        assertEquals("周末去哪儿", text(post.getWindow().getDecorView(), R.id.tv_topic));

        type(post.getWindow().getDecorView(), R.id.et_comment, "改过的文字");
        addPictures(post, file("three.jpg"));
        post.findViewById(R.id.btn_push).performClick();
        waitUntil("the update", post::isFinishing);
        assertEquals("修改成功", toast());
        // refreshes counts the EventManusRefresh events the base class received, so exactly one
        // edit event was posted.
        assertEquals(1, refreshes);
        JsonObject row = content(22);
        assertEquals("改过的文字", row.get("content").getAsString());
        String[] imgs = row.get("img").getAsString().split(",");
        // Four URLs are three kept from the seeded post plus the one added; the new picture comes
        // last, at index 3, while index 0 keeps its seeded URL.
        assertEquals(4, imgs.length);
        assertTrue(imgs[0].endsWith("/files/seed/m22a.png"));
        assertEquals("content of three.jpg", new String(uploaded(imgs[3]), "UTF-8"));
        assertEquals(2, row.get("topic_id").getAsInt());
    }

    @Test
    public void picturesStopAtNineBlankTextAndSignedOutSendNothing() throws Exception {
        signIn(1002);
        MicrographicsActivity post = start(MicrographicsActivity.class, null);
        Intent request = addPictures(post, file("1.jpg"), file("2.jpg"));
        // With no pictures yet, the picker may return up to nine.
        assertEquals(9, request.getIntExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, 0));
        addPictures(post, file("3.jpg"), file("4.jpg"), file("5.jpg"), file("6.jpg"), file("7.jpg"), file("8.jpg"));
        request = addPictures(post, file("9.jpg"));
        // Eight pictures are chosen at this point, so the next request allows 9 - 8 = 1.
        assertEquals(1, request.getIntExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, 0));
        RecyclerView grid = post.findViewById(R.id.recycler_image);
        lay(grid);
        // With nine pictures the grid drops its add cell, so it holds exactly nine children.
        assertEquals("nine pictures, no add cell", 9, grid.getChildCount());

        // Text made only of spaces must be rejected the same way as empty text.
        type(post.getWindow().getDecorView(), R.id.et_comment, "   ");
        post.findViewById(R.id.btn_push).performClick();
        settle(300);
        assertEquals("标题不能为空", toast());

        signOutAndPush();
        // Covers both the blank attempt and the signed-out attempt: neither may add a content row.
        assertTrue(added().isEmpty());
    }

    @Test
    public void postWithoutPicturesAndPictureAddedTwice() throws Exception {
        signIn(1002);
        Bundle extras = new Bundle();
        extras.putInt("content_id", 23);
        MicrographicsActivity edit = start(MicrographicsActivity.class, extras);
        waitUntil("the post", () -> text(edit.getWindow().getDecorView(), R.id.et_comment).length() > 0);
        RecyclerView grid = edit.findViewById(R.id.recycler_image);
        lay(grid);
        // Post 23 has no pictures, so once loaded its grid holds the add cell alone.
        assertEquals("only the add cell", 1, grid.getChildCount());

        MicrographicsActivity post = start(MicrographicsActivity.class, null);
        type(post.getWindow().getDecorView(), R.id.et_comment, "同一张照片");
        String same = file("same.jpg");
        addPictures(post, same);
        // The same path is picked twice; the stored img has a single URL, so the repeat is not
        // kept.
        addPictures(post, same);
        post.findViewById(R.id.btn_push).performClick();
        waitUntil("the post", post::isFinishing);
        assertEquals(1, added().get(0).get("img").getAsString().split(",").length);
    }

    @Test
    public void publishWaitsForThePostToEdit() throws Exception {
        signIn(1002);
        // Makes the post-details endpoint fail, so the post being edited never loads; publishing
        // must then leave the screen open.
        BackendServer.fail("/api/community/micDetails");
        Bundle extras = new Bundle();
        extras.putInt("content_id", 22);
        MicrographicsActivity edit = start(MicrographicsActivity.class, extras);
        settle(300);
        type(edit.getWindow().getDecorView(), R.id.et_comment, "没加载的动态");
        edit.findViewById(R.id.btn_push).performClick();
        settle(300);
        assertFalse(edit.isFinishing());
    }

    private void signOutAndPush() throws Exception {
        // Saving a null user signs the user out before the screen is opened.
        TMSharedPUtil.saveTMUser(context, null);
        MicrographicsActivity post = start(MicrographicsActivity.class, null);
        type(post.getWindow().getDecorView(), R.id.et_comment, "没有登录的人");
        addPictures(post, file("x.jpg"));
        post.findViewById(R.id.btn_push).performClick();
        settle(500);
        // The screen stays open, so the publish did not complete without a user.
        assertFalse(post.isFinishing());
    }

    /** Taps the grid's add cell and answers the picker with the files; returns the picker's request. */
    private Intent addPictures(MicrographicsActivity post, String... paths) {
        RecyclerView grid = post.findViewById(R.id.recycler_image);
        lay(grid);
        // The add cell is the grid's last child while fewer than nine pictures are shown.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.image_add).performClick();
        // Answers with the paths under "extra_result_selection_path", the key the post screen
        // reads from the image picker.
        return picked(post, "extra_result_selection_path", paths);
    }

    /** Waits for the picker's list and taps a row; the picker then finishes with it. */
    private Activity pickRow(CirleOrTopicActivity picker, int index) {
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        // Waits until the adapter holds more than index rows, then lays the list out so that row
        // exists as a child.
        waitUntil("the picker's rows", () -> list.getAdapter().getItemCount() > index);
        lay(list);
        list.getChildAt(index).performClick();
        // The tap must set a result intent on the picker for back() to deliver.
        assertNotNull(shadowOf(picker).getResultIntent());
        return picker;
    }
}
