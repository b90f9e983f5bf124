/*
 * Stand-in for the host app's encryption settings (com.tenma.ventures, not served by any
 * registry). The headers say whether encryption is on and carry the signed-in member's token.
 */
package com.tenma.ventures.tools.encrypt;

import android.text.TextUtils;

import com.tenma.ventures.server.common.ServerMessage;

import java.util.LinkedHashMap;
import java.util.Map;

public class TMEncryptBean {
    public static boolean encrypt;

    public Map<String, String> getEncryptHeader() {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("encrypt", encrypt ? "1" : "0");
        String token = ServerMessage.getServerToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        return headers;
    }
}
