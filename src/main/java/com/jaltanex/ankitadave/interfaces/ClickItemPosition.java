package com.jaltanex.ankitadave.interfaces;

/**
 * Reports a tap on an item with its parent and own positions.
 */
public interface ClickItemPosition {
    void clickOnItem(int parentPosition, int position, Object item);
}
