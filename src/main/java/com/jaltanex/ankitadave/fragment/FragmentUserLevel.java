/*
 * Shows the level field of the coins-and-XP reply under the level label, using the parent's fetch
 * and layout.
 */
package com.jaltanex.ankitadave.fragment;

import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.models.coinpackages.Coins;

/**
 * The user's level.
 */
public class FragmentUserLevel extends CoinsXpFragment {

    @Override
    protected int label() {
        return R.string.str_level;
    }

    @Override
    protected String value(Coins.Data data) {
        return data.level;
    }
}
