/*
 * Tests MatrixH5Activity, whose MatrixH5Fragment shows an article in a WebView and learns the
 * article's info from the page through the JS_INTERFACE bridge. Robolectric's WebView runs no
 * script, so pageHandsOver fetches the loaded page over HTTP, pulls out its info object and hands
 * it to the bridge's setJsInfo. After that hand-over the star and share buttons show or hide
 * according to the page's info. Using them records a toast, a share in TMShareUtil.SHARES and a
 * script evaluated back into the WebView. The tracked show_detail and dis_detail events bracket
 * the screen's life.
 */
package com.ixnevex.matrixnum.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.MatrixClassFragment;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.web.MatrixH5Activity;
import com.ixnevex.matrixnum.ui.web.MatrixH5Fragment;
import com.ixnevex.matrixnum.utils.Track;
import com.tenma.ventures.share.bean.TMLinkShare;
import com.tenma.ventures.share.util.TMShareUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * J12: an H5 article hands its info to the screen through MatrixJs; the reader stars it and shares
 * it when the page allows reprint.
 */
public class H5ArticleTest extends ReadingBase {

    @Test
    public void readStarAndShareAnArticle() throws IOException {
        signIn(1002);
        // Clearing the events first lets the show_detail and dis_detail checks see only this
        // screen.
        Track.EVENTS.clear();
        PersonalMatrixActivity profile = start(PersonalMatrixActivity.class, matrix(1));
        rowWith(list(fragment(profile, MatrixClassFragment.class)), "老街改造完成 三组照片看变化").performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        ActivityController<MatrixH5Activity> screen = Robolectric.buildActivity(MatrixH5Activity.class, open).setup();
        MatrixH5Activity article = screen.get();
        // Creating the screen records "show_detail" with the article id 2, followed by further
        // fields.
        assertTrue(Track.EVENTS.stream().anyMatch(e -> e.startsWith("show_detail 2 ")));
        WebView web = pageHandsOver(article);

        // Once the page's info is in, article 2 shows the star button.
        assertEquals(View.VISIBLE, article.findViewById(R.id.star).getVisibility());
        article.findViewById(R.id.star).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Starring calls the page back through window.onStar(true), guarded so the call does
        // nothing if the page defines no handler.
        assertEquals("window.onStar && window.onStar(true)", shadowOf(web).getLastEvaluatedJavascript());

        article.findViewById(R.id.share).performClick();
        TMLinkShare link = TMShareUtil.SHARES.get(0).link;
        assertEquals("老街改造完成 三组照片看变化", link.getTitle());
        assertEquals("老街改造历时一年。", link.getDescription());
        // The shared address ends in "undefined" where the reader's id would go, not the member id
        // 1002.
        assertEquals(page("2/undefined"), link.getUrl());
        assertEquals(BackendServer.baseUrl() + "/files/seed/a2a.png", link.getThumb());
        assertEquals("window.shareCallback && window.shareCallback()", shadowOf(web).getLastEvaluatedJavascript());
        // Destroying the screen records the matching "dis_detail" event for article 2.
        screen.destroy();
        assertTrue(Track.EVENTS.stream().anyMatch(e -> e.startsWith("dis_detail 2 ")));
    }

    @Test
    public void pageDecidesStarAndShare_noExtrasIsAnError() throws IOException {
        Bundle extras = new Bundle();
        extras.putString("LOAD_URL", page("3/undefined"));
        extras.putInt("info_id", 3);
        MatrixH5Activity reprint = start(MatrixH5Activity.class, extras);
        pageHandsOver(reprint);
        // The info on page 3 hides both the star and share buttons.
        assertEquals(View.GONE, reprint.findViewById(R.id.star).getVisibility());
        assertEquals(View.GONE, reprint.findViewById(R.id.share).getVisibility());
        // A tap reaching the hidden share button still gets "sharing not allowed" and records no
        // share.
        reprint.findViewById(R.id.share).performClick();
        assertEquals("不允许分享", ShadowToast.getTextOfLatestToast());
        assertTrue(TMShareUtil.SHARES.isEmpty());

        // Started without any extras, the screen reports "parameter error" and finishes at once.
        MatrixH5Activity none = Robolectric.buildActivity(MatrixH5Activity.class).setup().get();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    /** Turned (recreated), the screen keeps its one page, which the star still reaches. */
    @Test
    public void recreatedScreenKeepsItsPage() throws IOException {
        signIn(1002);
        Intent open = new Intent(context, MatrixH5Activity.class).putExtra("LOAD_URL", page("2/1002")).putExtra("info_id", 2);
        ActivityController<MatrixH5Activity> screen = Robolectric.buildActivity(MatrixH5Activity.class, open).setup();
        // After recreation the fragment manager must hold exactly one fragment, so the restored
        // fragment is reused and not doubled.
        screen.recreate();
        MatrixH5Activity article = screen.get();
        assertEquals(1, article.getSupportFragmentManager().getFragments().size());
        pageHandsOver(article);
        // The star still works, which shows the bridge and page info live on that single surviving
        // fragment.
        article.findViewById(R.id.star).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * What the page's script does in a browser: it calls MatrixJs.setJsInfo with its info (the
     * WebView here runs no script, so the info is read from the page the screen loaded).
     */
    private WebView pageHandsOver(MatrixH5Activity screen) throws IOException {
        MatrixH5Fragment fragment = fragment(screen, MatrixH5Fragment.class);
        WebView web = (WebView) fragment.getView();
        // The page is fetched again from the address the WebView last loaded, using a plain OkHttp
        // call to the backend.
        String html = new OkHttpClient().newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build())
                .execute().body().string();
        // The lazy match ends at the first "}" directly followed by ";", so for {"a":{"b":1}}; it
        // takes the whole object; the object must sit on one line because "." does not match a
        // line break.
        Matcher info = Pattern.compile("var info = (\\{.*?\\});").matcher(html);
        // The fetched HTML is the failure message, so a page without the info object shows what
        // came back.
        assertTrue(html, info.find());
        ((MatrixH5Fragment.PageBridge) shadowOf(web).getJavascriptInterface(MatrixH5Fragment.JS_INTERFACE)).setJsInfo(info.group(1));
        // The short pause lets work posted by setJsInfo reach the screen before the buttons are
        // checked.
        settle(100);
        return web;
    }
}
