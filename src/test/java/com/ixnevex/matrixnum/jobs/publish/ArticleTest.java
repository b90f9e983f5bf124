/*
 * Drives the article publish and edit screens. It types into the form, taps post, and checks the
 * toast, the screen closing and the rows the stubbed backend stored. New articles are read back
 * through `added()`. Edited ones are read by id through `content()`, while `refreshes` counts the
 * refresh an edit triggers. Failure cases make a backend path fail, or enter bad input, and
 * confirm that nothing reaches the store.
 */
package com.ixnevex.matrixnum.jobs.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.activity.AdvisoryPlatActivity;
import com.ixnevex.matrixnum.ui.activity.EditMediaActivity;
import com.ixnevex.matrixnum.ui.activity.PostMediaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** J31: publish or edit an article. */
public class ArticleTest extends PublishTestBase {

    @Test
    public void publishesArticleInAPlateForReview() {
        signIn(1001);
        PostMediaActivity post = start(PostMediaActivity.class, article());
        View form = post.getWindow().getDecorView();
        type(form, R.id.media_title, "夜市今晚开张啦");
        type(form, R.id.edit_comtent, "夜市在老街开张，共有八十个摊位。");
        // Tapping the comment and original switches turns them on; the stored row later shows both
        // as 1.
        form.findViewById(R.id.allow_comm).performClick();
        form.findViewById(R.id.original).performClick();
        form.findViewById(R.id.tv_advisory).performClick();
        AdvisoryPlatActivity plates = next(post, AdvisoryPlatActivity.class);
        RecyclerView list = plates.findViewById(R.id.recycler_plat);
        // The plate list loads from the backend, so the test waits for both plates before laying
        // out the list.
        waitUntil("the plates", () -> list.getAdapter().getItemCount() == 2);
        lay(list);
        // Tapping the second plate's name expands its children. The list is laid out again so that
        // the nested child list gets views.
        list.getChildAt(1).findViewById(R.id.plat_name).performClick();
        lay(list);
        RecyclerView children = list.getChildAt(1).findViewById(R.id.recycler);
        lay(children);
        assertEquals("出行", text(children.getChildAt(1), R.id.plate_name));
        // Of the second plate's children, the second is "出行" and the first, which is tapped here,
        // comes back to the form as "美食".
        children.getChildAt(0).performClick();
        back(post, plates);
        assertEquals("美食", text(form, R.id.tv_advisory));

        form.findViewById(R.id.tv_post).performClick();
        // The screen finishes only after the backend accepts the post, so waiting on `isFinishing`
        // waits for the request.
        waitUntil("the article", post::isFinishing);
        assertEquals("提交成功，请等待审核", toast());
        JsonObject row = added().get(0);
        // A new article is stored with type 1 and status 1, together with the picked plate and the
        // three switch states.
        assertEquals(1, row.get("type").getAsInt());
        assertEquals(1, row.get("status").getAsInt());
        assertEquals("夜市今晚开张啦", row.get("title").getAsString());
        assertEquals(21, row.get("plate_id").getAsInt());
        assertEquals(1, row.get("is_comment").getAsInt());
        // Only the two switches that were tapped change; comment review is left at 0.
        assertEquals(0, row.get("is_check_comment").getAsInt());
        assertEquals(1, row.get("is_original").getAsInt());
    }

    @Test
    public void editsDraftWhichThenWaitsForReview() {
        signIn(1001);
        Bundle extras = new Bundle();
        extras.putString("class_type", "manus_article_type");
        extras.putInt("content_id", 13);
        EditMediaActivity edit = start(EditMediaActivity.class, extras);
        View form = edit.getWindow().getDecorView();
        // The title fills in only once the draft has loaded, so the test waits for it before
        // checking the body.
        waitUntil("the draft", () -> text(form, R.id.media_title).length() > 0);
        assertEquals("端午节活动安排待定。", text(form, R.id.edit_comtent));

        type(form, R.id.media_title, "端午活动预告：龙舟赛");
        form.findViewById(R.id.tv_post).performClick();
        waitUntil("the update", edit::isFinishing);
        assertEquals("修改成功，请等待审核", toast());
        // A successful edit triggers exactly one refresh and puts the manuscript back to status 1,
        // awaiting review.
        assertEquals(1, refreshes);
        JsonObject row = content(13);
        assertEquals("端午活动预告：龙舟赛", row.get("title").getAsString());
        assertEquals(1, row.get("status").getAsInt());
        assertEquals(1, row.get("is_original").getAsInt());
    }

    @Test
    public void editWithoutTheLoadedDraftSendsNothing() {
        signIn(1001);
        // Failing the details request means the draft never loads, so the form starts empty even
        // though it will be filled by hand.
        BackendServer.fail("/api/manuscript/information");
        Bundle extras = new Bundle();
        extras.putString("class_type", "manus_article_type");
        extras.putInt("content_id", 13);
        EditMediaActivity edit = start(EditMediaActivity.class, extras);
        View form = edit.getWindow().getDecorView();
        settle(300);
        type(form, R.id.media_title, "端午活动预告：龙舟赛");
        type(form, R.id.edit_comtent, "龙舟赛在江边举行。");
        form.findViewById(R.id.tv_post).performClick();
        // The post is refused because the draft never loaded, whatever the fields hold; the stored
        // title keeps its draft value.
        assertEquals("稿件信息未加载，请稍后重试", toast());
        settle(300);
        assertEquals("端午活动预告（草稿）", content(13).get("title").getAsString());
    }

    @Test
    public void titleOfFiveToTwentyAndContentAreRequired() {
        signIn(1001);
        PostMediaActivity post = start(PostMediaActivity.class, article());
        View form = post.getWindow().getDecorView();
        type(form, R.id.edit_comtent, "正文");
        // " 四个字的 " is six characters with its spaces but four once trimmed, so the length check
        // below five rejects it.
        type(form, R.id.media_title, " 四个字的 ");
        form.findViewById(R.id.tv_post).performClick();
        assertEquals("标题长度为5-20个字", toast());

        // Exactly twenty characters passes the upper bound, so the next check to fail is the blank
        // body, which counts as empty.
        type(form, R.id.media_title, "一二三四五六七八九十一二三四五六七八九十");
        type(form, R.id.edit_comtent, "  ");
        form.findViewById(R.id.tv_post).performClick();
        assertEquals("文章内容不能为空", toast());
        settle(300);
        // Neither rejected attempt stored anything.
        assertTrue(added().isEmpty());
    }

    @Test
    public void rotationKeepsWhatWasTyped() {
        signIn(1001);
        ActivityController<PostMediaActivity> screen = Robolectric.buildActivity(PostMediaActivity.class,
                new Intent(context, PostMediaActivity.class).putExtras(article())).setup();
        type(screen.get().getWindow().getDecorView(), R.id.media_title, "夜市今晚开张啦");
        // Recreating the activity, as on rotation, must keep the typed title. The form also still
        // validates afterwards: the empty body is rejected.
        screen.recreate();
        View form = screen.get().getWindow().getDecorView();
        assertEquals("夜市今晚开张啦", text(form, R.id.media_title));
        form.findViewById(R.id.tv_post).performClick();
        assertEquals("文章内容不能为空", toast());
    }

    private static Bundle article() {
        // class_type "article_type" puts the post screen into article mode.
        Bundle extras = new Bundle();
        extras.putString("class_type", "article_type");
        return extras;
    }
}
