/*
 * Walks ManuscriptActivity's tabbed lists of the signed-in user's manuscripts, checked against
 * seeded backend rows. tab() taps a tab title by its text and lets the UI settle. It then takes
 * the current page's fragment view from the pager adapter. row() and find() lay out that page's
 * RecyclerView and search its children by title, retrying through waitUntil until the row loads.
 * The tests check row labels and button visibility, the rejection-reason dialog, draft deletion
 * from both the drafts and all lists and from the store, and an edit that moves an item from
 * rejected to pending. One test checks JumpUtils.navigateEdit's mapping from content type to
 * editor screen and class_type extra.
 */
package com.ixnevex.matrixnum.jobs.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.ui.activity.EditMediaActivity;
import com.ixnevex.matrixnum.ui.activity.ManuscriptActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.ui.activity.PushShortActivity;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.utils.JumpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J35: manage my manuscripts. */
public class ManuscriptTest extends PublishTestBase {

    @Test
    public void tabsShowRowsByStatusReasonAndDraftDeletion() {
        signIn(1001);
        ManuscriptActivity screen = start(ManuscriptActivity.class, null);
        // The page view returned for each tab is kept, and later checks search it again after the
        // data changes.
        View all = tab(screen, "全部");
        assertRow(all, "报社楼下的银杏黄了", "微图文", "通过已上架", View.INVISIBLE);
        View pending = tab(screen, "待审核");
        assertRow(pending, "图书馆延长开放时间", "文章", "待审核", View.INVISIBLE);

        View passed = tab(screen, "已通过");
        // This title sits inside the passed page, so it is searched under that page's view and
        // switches the page's inner pager.
        tapTitle(passed, "未上架");
        ViewPager shelves = passed.findViewById(R.id.viewpager_other_manus);
        // Asks the inner pager's adapter for its second page (index 1) and searches that
        // fragment's view for off-shelf rows.
        View offShelf = ((Fragment) shelves.getAdapter().instantiateItem(shelves, 1)).getView();
        assertRow(offShelf, "旧城门老照片", "图集", "通过未上架", View.INVISIBLE);

        View rejected = tab(screen, "未通过");
        // Rejected rows show both buttons; the delete-position button carries the reason label
        // asserted next instead of a delete action.
        View row = assertRow(rejected, "震惊！", "文章", "未通过", View.VISIBLE);
        assertEquals("查看原因", text(row, R.id.tv_manuscript_delet));
        row.findViewById(R.id.tv_manuscript_delet).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        // The reason is read from android.R.id.message, where an AlertDialog shows its message
        // text.
        assertEquals("标题不规范，请修改后重新提交",
                ((TextView) reason.findViewById(android.R.id.message)).getText().toString());

        View drafts = tab(screen, "草稿");
        row = assertRow(drafts, "端午活动预告（草稿）", "文章", "草稿", View.VISIBLE);
        row.findViewById(R.id.tv_manuscript_delet).performClick();
        // Deletion goes through the backend asynchronously, so the test waits for the row to leave
        // the list before reading the toast.
        waitUntil("the draft removed from the list", () -> find(drafts, "端午活动预告（草稿）") == null);
        assertEquals("删除成功", toast());
        // A null row for id 13 shows the draft was removed from the store, not only hidden from
        // the list.
        assertNull(content(13));
        // The all page was fetched at the start, so this proves that an already-shown list is
        // refreshed after deleting elsewhere.
        waitUntil("the draft removed from 全部", () -> find(all, "端午活动预告（草稿）") == null);
    }

    @Test
    public void editOpensEditorWithContentAndItsSaveRefreshesTheLists() {
        signIn(1001);
        ManuscriptActivity screen = start(ManuscriptActivity.class, null);
        View pending = tab(screen, "待审核");
        // Loads the pending page before editing, so the later check proves the saved edit
        // refreshed a list that was already shown.
        row(pending, "图书馆延长开放时间");
        View rejected = tab(screen, "未通过");
        row(rejected, "震惊！").findViewById(R.id.tv_manuscript_edit).performClick();
        EditMediaActivity editor = next(screen, EditMediaActivity.class);
        assertEquals("manus_article_type", editor.getIntent().getStringExtra("class_type"));
        View form = editor.getWindow().getDecorView();
        // The editor loads the article asynchronously; an empty title means it has not arrived
        // yet.
        waitUntil("the article", () -> text(form, R.id.media_title).length() > 0);
        assertEquals("震惊！", text(form, R.id.media_title));

        type(form, R.id.media_title, "图书馆周末延时开放");
        form.findViewById(R.id.tv_post).performClick();
        // After saving, the item must leave the rejected list without the test switching tabs.
        waitUntil("the rejected list without it", () -> find(rejected, "震惊！") == null);
        row(pending, "图书馆周末延时开放");
        // Status 1 is stored for content 12, the same item now listed under the pending tab with
        // its new title.
        assertEquals(1, content(12).get("status").getAsInt());
    }

    @Test
    public void editOpensTheEditorOfEachType() {
        // A plain Activity records whatever navigateEdit starts, with no manuscript screen
        // involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Class<?>[] editors = {EditMediaActivity.class, EditMediaActivity.class, EditMediaActivity.class,
                PushShortActivity.class, ReplyQuestionActivity.class, MicrographicsActivity.class};
        String[] classTypes = {"manus_article_type", "manus_Atlas_type", "manus_video_type", null, null, null};
        // The three arrays run in parallel by index: for example i = 3 gives type 10, which must
        // open PushShortActivity with no class_type extra and content_id 43.
        int[] types = {1, 2, 4, 10, 11, 12};
        for (int i = 0; i < types.length; i++) {
            ManusItems item = new ManusItems();
            item.type = types[i];
            // 40 + i gives each intent a distinct id, so reading a wrong intent would fail the
            // content_id check.
            item.content_id = 40 + i;
            JumpUtils.navigateEdit(activity, item);
            // getNextStartedActivity removes the intent it returns, so each loop pass reads only
            // the one its own call started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(editors[i].getName(), started.getComponent().getClassName());
            assertEquals(classTypes[i], started.getStringExtra("class_type"));
            assertEquals(40 + i, started.getIntExtra("content_id", 0));
        }
    }

    /** Taps the tab's title and returns its page once shown. */
    private View tab(ManuscriptActivity screen, String title) {
        tapTitle(screen.getWindow().getDecorView(), title);
        ViewPager pager = screen.findViewById(R.id.viewPager_manuscript);
        // Lets the tab switch finish before getCurrentItem is read; read earlier, it could still
        // name the previous page.
        settle(100);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private void tapTitle(View root, String title) {
        // Taps the first view found with the text and fails with an index error if none is shown.
        texts(root, title).get(0).performClick();
        settle(100);
    }

    /** Waits for the page's row with the title; checks its type and status labels and buttons. */
    private View assertRow(View page, String title, String type, String status, int buttons) {
        View row = row(page, title);
        assertEquals(type, text(row, R.id.manuscript_type));
        assertEquals(status, text(row, R.id.tv_menuscript_state));
        // The same expected visibility applies to both the edit and the delete buttons.
        assertEquals(buttons, row.findViewById(R.id.tv_manuscript_edit).getVisibility());
        assertEquals(buttons, row.findViewById(R.id.tv_manuscript_delet).getVisibility());
        return row;
    }

    private View row(View page, String title) {
        waitUntil("the row " + title, () -> find(page, title) != null);
        // The waitUntil lambda's result is discarded, so the row is looked up again once it is
        // known to exist.
        return find(page, title);
    }

    private static View find(View page, String title) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Only rows the RecyclerView has laid out are children; lay() uses a 1080-wide, at most
        // 4000-high frame, so rows below that are not searched.
        lay(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.manuscrit_title))) {
                return list.getChildAt(i);
            }
        }
        // Null means the row is not shown yet or has been removed; callers use it for both.
        return null;
    }
}
