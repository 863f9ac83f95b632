package com.jaltanex.ankitadave.interfaces;

import com.jaltanex.ankitadave.homepage.SecondLevelAdapter;
import com.jaltanex.ankitadave.models.sqlite.BucketContentsData;

/**
 * Reports a tap on a home row item, with a callback that redraws it.
 */
public interface ClickItemPositionHome {
    void clickOnItem(int parentPosition, int position, BucketContentsData item, SecondLevelAdapter.Callback refreshCallback);
}
