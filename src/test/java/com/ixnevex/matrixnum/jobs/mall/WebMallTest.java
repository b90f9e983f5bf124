package com.ixnevex.matrixnum.jobs.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.BackendTestBase;
import com.quavovik.youzan.R;
import com.quavovik.youzan.view.YouzanMainFragment;
import com.tenma.ventures.bean.utils.TMSharedPUtil;
import com.tenma.ventures.config.TMServerConfig;
import com.tenma.ventures.server.CommonLoginListener;
import com.tenma.ventures.share.util.TMShareUtil;
import com.tenma.ventures.tools.TMLoginManager;
import com.tenma.ventures.usercenter.TMLoginActivity;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdkx5.YouzanBrowser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * J37: the web mall in the host's main screen: the shop page, the shop sign-in (with the host's
 * token, or through the host's sign-in screen), sharing, and the page's refresh, back and close.
 */
public class WebMallTest extends BackendTestBase {
    private static final String TAB_BAR = "首页 · 媒体号 · 社区 · 商城";

    private final List<YouzanMainFragment> malls = new ArrayList<>();

    @After
    public void forgetMalls() throws Exception {
        // a mall still shown keeps its sign-in listener; a later test's sign-in must not reach it
        Field listener = YouzanMainFragment.class.getDeclaredField("loginListener");
        listener.setAccessible(true);
        for (YouzanMainFragment mall : malls) {
            TMLoginManager.unregisterLoginChangeListener((CommonLoginListener) listener.get(mall));
        }
        YouzanSDK.userLogout(context);
    }

    @Test
    public void memberShopsSignedIn() {
        signIn(1003);
        Activity host = host(YouzanMainFragment.class.getName(), null);
        YouzanMainFragment mall = mall(host);
        YouzanBrowser page = mall.getWebView();
        ShadowWebView shop = shadowOf(page);
        assertEquals(TMServerConfig.BASE_URL, shop.getLastLoadedUrl());
        assertEquals(1, texts(host.getWindow().getDecorView(), "有赞商城").size());
        assertEquals(View.GONE, host.findViewById(R.id.right_iv).getVisibility());

        // the page asks for the shopper: the host's token is traded for the shop's cookie
        page.dispatchAuth(true);
        waitUntil("the shop's cookie", () -> shop.getReloadInvocations() == 1);
        assertTrue(shopCookie().contains(sessionCookie(0)));
        JsonObject session = BackendServer.store().rows("shop_sessions").get(0);
        assertEquals(1003, session.get("member_id").getAsInt());
        assertEquals(context.getPackageName(), session.get("app_name").getAsString());

        // the page shares a product
        String goods = TMServerConfig.BASE_URL + "/goods/7";
        page.dispatchShare(new Gson().fromJson("{\"title\":\"城南礼盒\",\"desc\":\"本地特产\",\"link\":\"" + goods
                + "\",\"imgUrl\":\"" + TMServerConfig.BASE_URL + "/files/seed/goods.png\"}", GoodsShareModel.class));
        TMShareUtil.Share share = TMShareUtil.SHARES.get(0);
        assertTrue(share.wechatOnly);
        assertEquals(goods, share.link.getUrl());
        assertEquals("城南礼盒", share.link.getTitle());
        assertEquals("本地特产", share.link.getDescription());

        // a product page: back shows and the host's tab bar hides; back at the shop's root, the reverse
        shop.performSuccessfulPageLoadClientCallbacks();
        shop.pushEntryToHistory(TMServerConfig.BASE_URL);
        shop.pushEntryToHistory(goods);
        page.loadUrl(goods);
        settle(100);
        assertEquals(View.VISIBLE, host.findViewById(R.id.back_tv).getVisibility());
        assertTrue(texts(host.getWindow().getDecorView(), TAB_BAR).isEmpty());
        host.findViewById(R.id.back_tv).performClick();
        assertEquals(1, shop.getGoBackInvocations());
        shop.getWebViewClient().onPageFinished(page, TMServerConfig.BASE_URL);
        settle(100);
        assertEquals(View.GONE, host.findViewById(R.id.back_tv).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.common_back_iv).getVisibility());
        assertEquals(1, texts(host.getWindow().getDecorView(), TAB_BAR).size());

        host.findViewById(R.id.right_tv).performClick();
        assertEquals(2, shop.getReloadInvocations());

        // signing out of the host signs out of the shop
        TMSharedPUtil.saveTMUser(context, null);
        assertFalse(shopCookie().contains(sessionCookie(0)));

        // the system back key goes back in the page while it has history, then leaves the host
        shop.pushEntryToHistory(goods);
        host.onBackPressed();
        assertEquals(2, shop.getGoBackInvocations());
        assertFalse(host.isFinishing());
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void signedOutShopperSignsInFromTheShop() {
        String shopUrl = TMServerConfig.BASE_URL + "/shop/chengnan";
        context.getSharedPreferences("youzan", Context.MODE_PRIVATE).edit().putString("youzan_shop", shopUrl).commit();
        Activity host = host(YouzanMainFragment.class.getName(), null);
        YouzanBrowser page = mall(host).getWebView();
        assertEquals(shopUrl, shadowOf(page).getLastLoadedUrl());

        // a page that can do without the shopper opens nothing
        page.dispatchAuth(false);
        assertNull(shadowOf(host).getNextStartedActivity());

        // the shopper backs out of the sign-in screen: the page goes back, still signed out
        shadowOf(page).pushEntryToHistory(shopUrl);
        shadowOf(page).pushEntryToHistory(shopUrl + "/cart");
        page.dispatchAuth(true);
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(context.getPackageName() + ".usercenter.login", login.getAction());
        shadowOf(host).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(BackendServer.store().rows("shop_sessions").isEmpty());

        // then signs in: the screen's result sets the sample's placeholder cookie, the sign-in
        // listener signs in to the shop with the new token
        page.dispatchAuth(true);
        login = shadowOf(host).getNextStartedActivity();
        TMLoginActivity signIn = Robolectric.buildActivity(TMLoginActivity.class, new Intent(login)).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("1003");
        form.getChildAt(1).performClick();
        assertTrue(signIn.isFinishing());
        shadowOf(host).receiveResult(login, shadowOf(signIn).getResultCode(), null);
        waitUntil("the shop sign-in", () -> shadowOf(page).getReloadInvocations() == 2);
        List<JsonObject> sessions = BackendServer.store().rows("shop_sessions");
        assertEquals(1, sessions.size());
        assertEquals(1003, sessions.get(0).get("member_id").getAsInt());
        assertTrue(shopCookie(shopUrl).contains(cookie(sessions.get(0))));
    }

    /** A failed shop sign-in leaves the shop signed out; a closed page takes no later sign-in. */
    @Test
    public void failedSignInAndClosedPage() {
        signIn(1003);
        FragmentActivity screen = plainHost();
        YouzanMainFragment mall = mall(screen);
        YouzanBrowser page = mall.getWebView();
        page.dispatchAuth(true);
        waitUntil("the shop's cookie", () -> shadowOf(page).getReloadInvocations() == 1);
        String cookie = sessionCookie(0);

        BackendServer.fail("/v1/api/index.lua");
        page.dispatchAuth(true);
        waitUntil("the shop signed out", () -> !shopCookie().contains(cookie));

        BackendServer.reset();
        screen.getSupportFragmentManager().beginTransaction().remove(mall).commitNow();
        signIn(1003);
        settle(500);
        assertTrue(BackendServer.store().rows("shop_sessions").isEmpty());
    }

    /** Outside the host's main screen the page can be closed, and back at its root leaves it. */
    @Test
    public void outsideTheMainScreen() {
        FragmentActivity screen = plainHost();
        YouzanBrowser page = mall(screen).getWebView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.right_iv).getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, TMServerConfig.BASE_URL);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.common_back_iv).getVisibility());
        screen.findViewById(R.id.common_back_iv).performClick();
        assertTrue(screen.isFinishing());

        FragmentActivity other = plainHost();
        mall(other);
        other.findViewById(R.id.right_iv).performClick();
        assertTrue(other.isFinishing());
    }

    private FragmentActivity plainHost() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new YouzanMainFragment()).commitNow();
        return screen;
    }

    private YouzanMainFragment mall(Activity host) {
        YouzanMainFragment mall = (YouzanMainFragment) ((FragmentActivity) host).getSupportFragmentManager().getFragments().get(0);
        malls.add(mall);
        return mall;
    }

    private static String shopCookie() {
        return shopCookie(TMServerConfig.BASE_URL);
    }

    private static String shopCookie(String url) {
        String cookie = CookieManager.getInstance().getCookie(url);
        return cookie == null ? "" : cookie;
    }

    private static String sessionCookie(int index) {
        return cookie(BackendServer.store().rows("shop_sessions").get(index));
    }

    private static String cookie(JsonObject session) {
        return "open_cookie_" + session.get("app_name").getAsString() + "=" + session.get("cookie_value").getAsString();
    }
}
