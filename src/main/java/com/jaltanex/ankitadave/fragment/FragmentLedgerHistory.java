/*
 * The wallet history with the "all" type, so every entry is shown.
 */
package com.jaltanex.ankitadave.fragment;

/**
 * The wallet's passbook: every entry.
 */
public class FragmentLedgerHistory extends WalletHistoryFragment {

    @Override
    protected String type() {
        return "all";
    }
}
