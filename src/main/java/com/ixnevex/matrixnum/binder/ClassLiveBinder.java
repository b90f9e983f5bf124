package com.ixnevex.matrixnum.binder;

import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;

/**
 * Feed card of a 拍客 short video (type 10): a video card, its cover with a play mark and the 拍客
 * label.
 */
public class ClassLiveBinder extends ClassVideoBinder {

    public ClassLiveBinder(BinderViewCallBack viewCallBack, int userSelf) {
        super(viewCallBack, userSelf);
    }
}
