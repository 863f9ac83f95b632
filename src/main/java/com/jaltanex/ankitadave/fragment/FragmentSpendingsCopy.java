/*
 * The wallet history with the "spending" type, showing spent coins.
 */
package com.jaltanex.ankitadave.fragment;

/**
 * The coins the user spent.
 */
public class FragmentSpendingsCopy extends WalletHistoryFragment {

    @Override
    protected String type() {
        return "spending";
    }
}
