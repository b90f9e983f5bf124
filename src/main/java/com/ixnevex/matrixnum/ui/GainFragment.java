/*
 * Shows the coin record list narrowed to record kind 2, the gains, by overriding kind().
 */
package com.ixnevex.matrixnum.ui;

/**
 * 金币记录：收益
 */
public class GainFragment extends GoldRecordFragment {

    public static GainFragment newInstance(int matrixId) {
        return withMatrix(new GainFragment(), matrixId);
    }

    @Override
    protected int kind() {
        return 2;
    }
}
