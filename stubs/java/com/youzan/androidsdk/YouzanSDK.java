/*
 * Stand-in for the Youzan SDK (com.youzan.androidsdk, not served by any registry). The mall and
 * its sign-in are a web service, not rebuilt: the SDK keeps the signed-in shopper's token, shop
 * browsers set it as a cookie for the shop's address, and logging out expires those cookies.
 */
package com.youzan.androidsdk;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class YouzanSDK {
    private static YouzanToken token;
    /** Shop address → the token whose cookie was set for it. */
    private static final Map<String, YouzanToken> signedInShops = new LinkedHashMap<>();

    public static void sync(Context context, YouzanToken youzanToken) {
        token = youzanToken;
    }

    public static void userLogout(Context context) {
        for (String shop : new ArrayList<>(signedInShops.keySet())) {
            removeCookie(shop);
        }
        token = null;
    }

    /** The token handed over by sync, or null when no shopper is signed in. */
    public static YouzanToken getToken() {
        return token;
    }

    /** Sets the token's cookie for a shop's address. */
    public static void setCookie(String shopUrl, YouzanToken youzanToken) {
        CookieManager.getInstance().setCookie(shopUrl,
                youzanToken.getCookieKey() + "=" + youzanToken.getCookieValue());
        CookieManager.getInstance().flush();
        signedInShops.put(shopUrl, youzanToken);
    }

    /** Expires the cookie set for a shop's address, if any. */
    public static void removeCookie(String shopUrl) {
        YouzanToken shopToken = signedInShops.remove(shopUrl);
        if (shopToken != null) {
            CookieManager.getInstance().setCookie(shopUrl, shopToken.getCookieKey() + "=; Max-Age=0");
            CookieManager.getInstance().flush();
        }
    }
}
