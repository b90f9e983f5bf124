/*
 * Drives the photo-atlas publish and edit screens. A test picks covers and row pictures through
 * the picker helper `picked`, sets each row's description in its dialog, taps post, and checks the
 * toast and the stored manuscript. Uploaded files are read back through `uploaded()` and compared
 * by content. `fillRow` and `describe` lay out the row list before and after each step, because
 * picking a picture or confirming a dialog rebinds the rows, and `getChildAt` sees only laid-out
 * views.
 */
package com.ixnevex.matrixnum.jobs.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnevex.matisse.ui.MatisseActivity;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.activity.EditMediaActivity;
import com.ixnevex.matrixnum.ui.activity.PostMediaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import backend.BackendServer;

/** J32: publish or edit a photo atlas. */
public class AtlasTest extends PublishTestBase {

    @Test
    public void publishesAtlasWithThreeCoversAndTwoDescribedPictures() throws Exception {
        signIn(1001);
        PostMediaActivity post = start(PostMediaActivity.class, atlas());
        View form = post.getWindow().getDecorView();
        type(form, R.id.edit_title, "老街夜景六张图");
        // Three-cover mode is chosen before picking, so all three picked files become covers.
        form.findViewById(R.id.radio_three_img).performClick();
        form.findViewById(R.id.btn_add_cover).performClick();
        picked(post, "extra_result_selection_path", file("c1.jpg"), file("c2.jpg"), file("c3.jpg"));
        fillRow(post, 0, file("p0.jpg"), "灯笼");
        // Each add-image tap appends one picture row, so row 1 exists for the next `fillRow`.
        form.findViewById(R.id.btn_add_image).performClick();
        fillRow(post, 1, file("p1.jpg"), "石板路");

        form.findViewById(R.id.tv_post).performClick();
        waitUntil("the atlas", post::isFinishing);
        assertEquals("提交成功，请等待审核", toast());
        JsonObject row = added().get(0);
        assertEquals(2, row.get("type").getAsInt());
        assertEquals(1, row.get("status").getAsInt());
        assertEquals("老街夜景六张图", row.get("title").getAsString());
        HashSet<String> covers = new HashSet<>();
        // img is a comma-separated list of cover URLs. Their contents are compared as a set
        // because the order is not checked.
        for (String url : row.get("img").getAsString().split(",")) {
            covers.add(new String(uploaded(url), "UTF-8"));
        }
        assertEquals(new HashSet<>(Arrays.asList("content of c1.jpg", "content of c2.jpg", "content of c3.jpg")), covers);
        JsonArray pictures = row.getAsJsonArray("image_arrs");
        assertEquals(2, pictures.size());
        // Each image_arrs entry pairs a picture's description (imgIntro) with its upload path
        // (imgPath).
        assertEquals("石板路", pictures.get(1).getAsJsonObject().get("imgIntro").getAsString());
        assertEquals("content of p1.jpg",
                new String(uploaded(pictures.get(1).getAsJsonObject().get("imgPath").getAsString()), "UTF-8"));
    }

    @Test
    public void editsAtlasReplacingOnePicture() throws Exception {
        signIn(1001);
        Bundle extras = new Bundle();
        extras.putString("class_type", "manus_Atlas_type");
        extras.putInt("content_id", 4);
        EditMediaActivity edit = start(EditMediaActivity.class, extras);
        View form = edit.getWindow().getDecorView();
        waitUntil("the atlas", () -> text(form, R.id.edit_title).length() > 0);
        RecyclerView list = form.findViewById(R.id.recycler);
        lay(list);
        // Atlas 4 loads with three picture rows, and the second carries the description "郁金香".
        assertEquals(3, list.getChildCount());
        assertEquals("郁金香", text(list.getChildAt(1), R.id.edit_descrep));

        type(form, R.id.edit_title, "春日公园花海三张图");
        // Tapping a row's picture reopens the picker, and the file picked replaces only that row's
        // picture.
        list.getChildAt(1).findViewById(R.id.image_cover).performClick();
        picked(edit, "extra_result_selection_path", file("tulip.jpg"));
        form.findViewById(R.id.tv_post).performClick();
        waitUntil("the update", edit::isFinishing);
        assertEquals("修改成功，请等待审核", toast());
        assertEquals(1, refreshes);
        JsonObject row = content(4);
        assertEquals("春日公园花海三张图", row.get("title").getAsString());
        assertEquals(1, row.get("status").getAsInt());
        // Covers were not touched, so the stored img keeps its existing seed file.
        assertTrue(row.get("img").getAsString().contains("/files/seed/p4.png"));
        JsonArray pictures = row.getAsJsonArray("image_arrs");
        assertEquals(3, pictures.size());
        assertEquals("content of tulip.jpg",
                new String(uploaded(pictures.get(1).getAsJsonObject().get("imgPath").getAsString()), "UTF-8"));
        // The untouched third picture keeps its existing seed path instead of being uploaded
        // again.
        assertTrue(pictures.get(2).getAsJsonObject().get("imgPath").getAsString().endsWith("/files/seed/p4c.png"));
    }

    @Test
    public void editWithoutTheLoadedAtlasSendsNothing() throws Exception {
        signIn(1001);
        // With the details request failing, the form can be filled by hand but the post is still
        // refused, and the stored title stays unchanged.
        BackendServer.fail("/api/manuscript/information");
        Bundle extras = new Bundle();
        extras.putString("class_type", "manus_Atlas_type");
        extras.putInt("content_id", 4);
        EditMediaActivity edit = start(EditMediaActivity.class, extras);
        View form = edit.getWindow().getDecorView();
        settle(300);
        type(form, R.id.edit_title, "春日公园花海三张图");
        form.findViewById(R.id.btn_add_cover).performClick();
        picked(edit, "extra_result_selection_path", file("c1.jpg"));
        fillRow(edit, 0, file("tulip.jpg"), "郁金香");
        form.findViewById(R.id.tv_post).performClick();
        assertEquals("稿件信息未加载，请稍后重试", toast());
        settle(300);
        assertEquals("春日公园花海图集", content(4).get("title").getAsString());
    }

    @Test
    public void formChecksStopThePostInOrder() throws Exception {
        PostMediaActivity post = start(PostMediaActivity.class, atlas());
        View form = post.getWindow().getDecorView();
        form.findViewById(R.id.tv_post).performClick();
        assertNull("signed out: nothing happens", toast());

        signIn(1001);
        form.findViewById(R.id.tv_post).performClick();
        assertEquals("标题不能为空", toast());
        type(form, R.id.edit_title, "五个字标题");
        form.findViewById(R.id.tv_post).performClick();
        assertEquals("标题字数在6-60个字范围内", toast());
        type(form, R.id.edit_title, "六个字的标题");
        form.findViewById(R.id.tv_post).performClick();
        // With no covers picked, the cover count for the current mode does not match.
        assertEquals("封面图数量不正确", toast());
        form.findViewById(R.id.radio_three_img).performClick();
        form.findViewById(R.id.btn_add_cover).performClick();
        // In three-cover mode the picker is opened with a limit of 3.
        assertEquals(3, picked(post, "extra_result_selection_path", file("c1.jpg"), file("c2.jpg"))
                .getIntExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, 0));
        form.findViewById(R.id.radio_single_img).performClick();
        // Once single-cover mode is chosen, the cover check no longer stops the post; the next
        // failure is the first row's empty description.
        form.findViewById(R.id.tv_post).performClick();
        assertEquals("描述不能为空", toast());
        RecyclerView list = form.findViewById(R.id.recycler);
        lay(list);
        describe(list, 0, "没有图片");
        form.findViewById(R.id.tv_post).performClick();
        // A described row with no picture fails on its picture path.
        assertEquals("图片地址不能为空", toast());

        lay(list);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        // The row's first swipe action is refused on the only row, because an atlas must keep at
        // least one picture.
        assertEquals("图集必须包含一张图片内容", toast());
        // Eight taps on top of the remaining row make nine rows, so the tenth tap is refused.
        for (int i = 1; i < 9; i++) {
            form.findViewById(R.id.btn_add_image).performClick();
        }
        form.findViewById(R.id.btn_add_image).performClick();
        assertEquals("最多只能选取9张图片", toast());
        settle(300);
        // No rejected attempt stored anything.
        assertTrue(added().isEmpty());
    }

    /** Picks a row's picture and types its description. */
    private void fillRow(Activity post, int index, String picture, String description) {
        RecyclerView list = post.findViewById(R.id.recycler);
        // The list is laid out before the tap, because the row views exist only after layout.
        lay(list);
        list.getChildAt(index).findViewById(R.id.image_cover).performClick();
        picked(post, "extra_result_selection_path", picture);
        // Picking rebinds the row, so the list is laid out again before the description is set.
        lay(list);
        describe(list, index, description);
    }

    private static void describe(RecyclerView list, int index, String description) {
        list.getChildAt(index).findViewById(R.id.edit_descrep).performClick();
        // Tapping the description opens a dialog, which is found as the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.edit_content, description);
        dialog.findViewById(R.id.tv_sure).performClick();
        // Confirming the dialog rebinds the row; a new layout makes the text readable.
        lay(list);
    }

    private static Bundle atlas() {
        Bundle extras = new Bundle();
        // class_type "Atlas_type" puts the post screen into atlas mode.
        extras.putString("class_type", "Atlas_type");
        return extras;
    }
}
