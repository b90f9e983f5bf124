package com.ixnevex.matrixnum.ui.web;

import android.support.annotation.Nullable;

/**
 * The screen hosting MatrixH5Fragment: told each time the page hands over its JS info.
 */
public interface H5Callback {
    void updateJsInfo(@Nullable JSInfo jsInfo);
}
