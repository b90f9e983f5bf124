/*
 * Stand-in for ShareSDK's share listener (cn.sharesdk.framework, not served by any registry).
 * The libraries stand-in writes the same interface.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
