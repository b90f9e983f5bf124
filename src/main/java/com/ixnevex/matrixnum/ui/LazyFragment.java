package com.ixnevex.matrixnum.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tenma.ventures.base.TMFragment;

/**
 * A page that loads its data only when the user first sees it. Pagers create all their pages at
 * once, so loadLazyData runs once per created view: after the subclass's onViewCreated has
 * returned and once the page is visible to the user.
 */
public abstract class LazyFragment extends TMFragment {
    private boolean viewReady;
    private boolean loaded;

    protected abstract void loadLazyData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewReady = getView() != null;
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLoad();
    }

    @Override
    public void onDestroyView() {
        viewReady = false;
        loaded = false;
        super.onDestroyView();
    }

    private void tryLoad() {
        if (viewReady && !loaded && getUserVisibleHint() && !isHidden()) {
            loaded = true;
            loadLazyData();
        }
    }
}
