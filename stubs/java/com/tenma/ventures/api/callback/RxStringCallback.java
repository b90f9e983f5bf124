/*
 * Stand-in for the host app's string callback of its network layer (com.tenma.ventures, not served
 * by any registry): the answer of a request as text, or its error.
 */
package com.tenma.ventures.api.callback;

public interface RxStringCallback {
    void onNext(Object tag, String response);

    void onError(Object tag, Throwable e);

    void onCancel(Object tag, Throwable e);
}
