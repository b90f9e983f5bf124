/*
 * Shows the coin record list narrowed to record kind 1, the withdrawals, by overriding kind().
 */
package com.ixnevex.matrixnum.ui;

/**
 * 金币记录：提现
 */
public class GetMoneyFragment extends GoldRecordFragment {

    public static GetMoneyFragment newInstance(int matrixId) {
        return withMatrix(new GetMoneyFragment(), matrixId);
    }

    @Override
    protected int kind() {
        return 1;
    }
}
