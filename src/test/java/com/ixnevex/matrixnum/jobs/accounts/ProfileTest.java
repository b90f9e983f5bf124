/*
 * Robolectric tests check PersonalMatrixActivity: the account details, counts, tabs and related
 * row, placeholders for missing data, an unknown id, the share button and its config switch, and
 * the owner's logo change. profile() opens a page and waits until its name is shown. tab() turns
 * the pager and waits for the page. Robolectric does not run the screens an activity starts, so
 * pickLogo() builds the album picker itself and hands each result back by hand. read() downloads
 * the stored logo so its bytes can be compared with the picked ones.
 */
package com.ixnevex.matrixnum.jobs.accounts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.tenma.ventures.plugins.multi_image_selector.MultiImageSelectorActivity;
import com.tenma.ventures.share.bean.TMLinkShare;
import com.tenma.ventures.share.util.TMShareUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.BackendServer;

/**
 * J6 a media account's page, J7 sharing it, J8 its owner changing its logo.
 */
public class ProfileTest extends AccountsTestBase {
    /**
     * These are granted before the owner's logo upload. The permission test denies the first two
     * to reach the refusal message.
     */
    private static final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO"};

    private PersonalMatrixActivity profile(int matrixId) {
        PersonalMatrixActivity profile = start(PersonalMatrixActivity.class, extras("matrix_id", matrixId));
        // Once the name view has text, the other detail views can be read without waiting.
        waitUntil("profile", () -> ((TextView) profile.findViewById(R.id.text_factory)).length() > 0);
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The tab's page, once it is shown (pages load when the user turns to them). */
    private View tab(PersonalMatrixActivity profile, int index) {
        // Turning the pager alone does not give a view. The adapter's item for that index is
        // awaited until its view exists, and that view is returned.
        ViewPager pager = profile.findViewById(R.id.person_viewPager);
        pager.setCurrentItem(index);
        waitUntil("tab " + index, () -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView() != null);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /**
     * Reads the whole response body in 4 KB chunks until read returns -1 at the end of the stream.
     */
    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void profileShowsDetailsCountsTabsAndRelatedAccounts() {
        signIn(1003);
        PersonalMatrixActivity daily = profile(1);
        assertEquals("城市日报", text(daily, R.id.text_factory));
        assertEquals("本地新闻与城市生活，每日更新。", text(daily, R.id.tv_message));
        assertEquals("城市日报社官方媒体号", text(daily, R.id.certification));
        // The four counts are compared in one assertion: releases 11, attention 1, fans 2, likes
        // 3.
        assertArrayEquals(new String[]{"11", "1", "2", "3"}, new String[]{text(daily, R.id.tv_release_num),
                text(daily, R.id.tv_attention_num), text(daily, R.id.tv_fans_num), text(daily, R.id.tv_like_num)});
        assertEquals("我要提问", text(daily, R.id.tv_gold));
        // The indicator must list all eight tab titles, and the tab indices below follow this
        // order: 0 全部, 2 图集, 4 拍客, 5 问答, 6 直播, 7 微图文.
        assertShown(daily.findViewById(R.id.person_indicator), "全部", "文章", "图集", "视频", "拍客", "问答", "直播", "微图文");

        shown(tab(daily, 0), "报社楼下的银杏黄了");
        shown(tab(daily, 2), "春日公园花海图集");
        // The 拍客 tab is checked only for having rows, through its water_recycler, rather than for
        // a title.
        RecyclerView water = tab(daily, 4).findViewById(R.id.water_recycler);
        waitUntil("拍客 rows", () -> water.getChildCount() > 0);
        shown(tab(daily, 5), "三号线早上几点首班车？");
        shown(tab(daily, 6), "市民议事厅回放");
        shown(tab(daily, 7), "#城市随手拍# 报社楼下的银杏黄了");

        daily.findViewById(R.id.relat_triangle).performClick();
        View related = daily.findViewById(R.id.hori_recycler);
        shown(related, "文旅之声");
        // The related row must not offer the account whose page it sits on.
        assertTrue("not itself", texts(related, "城市日报").isEmpty());
        daily.findViewById(R.id.text_hori_title).performClick();
        // The -1 default tells a missing view_type extra apart from the expected 0.
        assertEquals(0, started(daily, ConcerMoreActivity.class).getIntExtra("view_type", -1));
    }

    @Test
    public void anAccountWithoutIntroNotesOrStatisticsAndAnUnknownOne() {
        // Signed out on account 3, which has no intro, certification or statistics. Placeholder
        // texts replace the first two, and the numbers block and identify badge are GONE.
        PersonalMatrixActivity sports = profile(3);
        assertEquals("暂无简介", text(sports, R.id.tv_message));
        assertEquals("暂无认证信息", text(sports, R.id.certification));
        assertEquals(View.GONE, sports.findViewById(R.id.linear_number).getVisibility());
        assertEquals(View.GONE, sports.findViewById(R.id.image_identify).getVisibility());
        // Only the owner opens the fans and the coins.
        sports.findViewById(R.id.tv_fans_num).performClick();
        // A visitor's tap on the fans count starts nothing.
        assertNull(shadowOf(sports).getNextStartedActivity());

        // start is used directly because profile() would wait forever for a name that never
        // arrives. The unknown id 999 gets an error toast and the activity finishes.
        PersonalMatrixActivity unknown = start(PersonalMatrixActivity.class, extras("matrix_id", 999));
        toast("获取媒体号信息失败");
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void shareSendsTheProfileLink() {
        signIn(1003);
        PersonalMatrixActivity daily = profile(1);
        assertEquals(View.VISIBLE, daily.findViewById(R.id.iv_share).getVisibility());
        // Pending work gets 500 ms before the tap, so the share uses loaded details.
        settle(500);
        daily.findViewById(R.id.iv_share).performClick();
        toast("分享成功");
        // TMShareUtil.SHARES records each share; exactly one must have been made by this tap.
        assertEquals(1, TMShareUtil.SHARES.size());
        TMLinkShare link = TMShareUtil.SHARES.get(0).link;
        assertEquals("城市日报-媒体号", link.getTitle());
        assertEquals("简介:欢迎来到城市日报的个人主页", link.getDescription());
        // Both thumb and link are built on the test backend's base URL, and the link carries
        // matrix_id=1 for this page.
        assertEquals(BackendServer.baseUrl() + "/files/seed/share_logo.png", link.getThumb());
        assertEquals(BackendServer.baseUrl() + "/application/fcmatrix/matrixmobile/?matrix_id=1", link.getUrl());
    }

    @Test
    public void theShareIconFollowsTheAppSwitch() {
        // The switch is set to 0 both in the backend's stored config and in
        // ServerConfig.showShareIcon, so whichever one the page reads says hide.
        BackendServer.store().object("config").addProperty("showShareIcon", 0);
        ServerConfig.showShareIcon = 0;
        PersonalMatrixActivity daily = profile(1);
        settle(300);
        assertEquals(View.GONE, daily.findViewById(R.id.iv_share).getVisibility());
        assertEquals(View.GONE, daily.findViewById(R.id.iv_black_share).getVisibility());
    }

    /** The owner taps the logo, picks the image in the album and hands the pick back. */
    private void pickLogo(PersonalMatrixActivity own, byte[] image) throws Exception {
        // Chain: logo tap, then a dialog, then its album entry, then an activity started for
        // result with request code 100. That activity is built as MultiImageSelectorActivity.
        own.findViewById(R.id.iv_logo).performClick();
        Dialog album = ShadowDialog.getLatestDialog();
        album.findViewById(R.id.tv_photo_album).performClick();
        IntentForResult pick = shadowOf(own).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        // The picked image is written to the cache dir as logo.png, and its file Uri is returned
        // as the answer to the picker's own request.
        File file = new File(context.getCacheDir(), "logo.png");
        Files.write(file.toPath(), image);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // The picker's result code and intent are delivered to the profile as the answer to its
        // request code 100 call.
        shadowOf(own).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void theOwnerChangesTheLogo() throws Exception {
        signIn(1001);
        // Permissions are granted before the page opens, so the logo tap goes straight to the
        // album dialog.
        shadowOf((Application) context).grantPermissions(PERMISSIONS);
        PersonalMatrixActivity own = profile(1);
        // A small payload; after the upload the stored file is fetched and compared with it byte
        // for byte.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        pickLogo(own, image);
        toast("上传成功");
        String logo = matrix(1).get("matrix_logo").getAsString();
        // The new logo URL has to point under the backend's /files/ and end with the owner's
        // member id, 1001.
        assertTrue(logo, logo.startsWith(BackendServer.baseUrl() + "/files/") && logo.endsWith("1001"));
        assertArrayEquals(image, read(logo));
    }

    @Test
    public void logoChangeNeedsPermissionsTheOwnerAndAnImage() throws Exception {
        signIn(1001);
        PersonalMatrixActivity own = profile(1);
        own.findViewById(R.id.iv_logo).performClick();
        // an interrupted request
        own.onRequestPermissionsResult(1024, new String[0], new int[0]);
        toast("需要获取相关权限");
        // An explicit denial of both permissions shows the same message as the interrupted
        // request, and no picker dialog opens.
        own.onRequestPermissionsResult(1024, new String[]{PERMISSIONS[0], PERMISSIONS[1]},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        toast("需要获取相关权限");
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf((Application) context).grantPermissions(PERMISSIONS);
        String before = matrix(1).get("matrix_logo").getAsString();
        // An empty image file makes the upload fail, and the stored logo URL stays as it was
        // before.
        pickLogo(own, new byte[0]);
        toast("上传失败");
        assertEquals(before, matrix(1).get("matrix_logo").getAsString());

        signIn(1003);
        // Dialogs and started activities left over from the owner's steps are cleared, so the null
        // checks below see only the visitor's tap.
        ShadowDialog.reset();
        shadowOf((Application) context).clearNextStartedActivities();
        PersonalMatrixActivity visitor = profile(1);
        visitor.findViewById(R.id.iv_logo).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(visitor).getNextStartedActivity());
    }
}
