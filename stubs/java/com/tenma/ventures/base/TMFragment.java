/*
 * Stand-in for the host app's base fragment (com.tenma.ventures, not served by any registry).
 * Subclasses pass `this` as click listener and call super.onClick.
 */
package com.tenma.ventures.base;

import android.support.v4.app.Fragment;
import android.view.View;

public class TMFragment extends Fragment implements View.OnClickListener {

    /** The host handles no clicks of its own; subclasses handle theirs. */
    @Override
    public void onClick(View v) {
    }
}
