/*
 * Gathers a page's request subscriptions in one CompositeDisposable so they can all be cancelled
 * at once, while leaving the holder usable for later requests.
 */
package com.ixnevex.matrixnum.utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 页面持有的请求订阅；clear() 取消已有的订阅，之后仍可继续 add
 */
public class Disposables {
    private final CompositeDisposable composite = new CompositeDisposable();

    public void add(Disposable disposable) {
        if (disposable != null) {
            composite.add(disposable);
        }
    }

    public void clear() {
        composite.clear();
    }
}
