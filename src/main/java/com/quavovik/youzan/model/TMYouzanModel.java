package com.quavovik.youzan.model;

import com.tenma.ventures.api.callback.RxStringCallback;

/**
 * Signs the member in to the shop.
 */
public interface TMYouzanModel {

    /**
     * Trades the host's server token for the shop's cookie; the callback gets the server's answer
     * as text: {"result":{"cookie_key","cookie_value","yz_open_id"}}.
     */
    void youzanLogin(String token, RxStringCallback callback);
}
