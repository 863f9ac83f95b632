/*
 * The wallet history with the "reward" type, showing coins given.
 */
package com.jaltanex.ankitadave.fragment;

/**
 * The coins the user was given.
 */
public class FragmentRewardsCopy extends WalletHistoryFragment {

    @Override
    protected String type() {
        return "reward";
    }
}
