/*
 * Shows the XP field of the coins-and-XP reply under the XP label, using the parent's fetch and
 * layout.
 */
package com.jaltanex.ankitadave.fragment;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.models.coinpackages.Coins;

/**
 * The user's XP.
 */
public class FragmentUserExp extends CoinsXpFragment {

    @Override
    protected int label() {
        return R.string.str_xp;
    }

    @Override
    protected String value(Coins.Data data) {
        return data.xp;
    }
}
