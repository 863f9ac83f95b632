/*
 * The wallet history with the "purchase" type, showing bought coins.
 */
package com.jaltanex.ankitadave.fragment;

/**
 * The coins the user bought.
 */
public class FragmentPurchaseCopy extends WalletHistoryFragment {

    @Override
    protected String type() {
        return "purchase";
    }
}
