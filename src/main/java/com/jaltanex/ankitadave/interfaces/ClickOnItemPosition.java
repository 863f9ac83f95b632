package com.jaltanex.ankitadave.interfaces;

/**
 * Reports a tap on an item in a section, with a message.
 */
public interface ClickOnItemPosition {
    void clickOnItem(int section, int position, Object item, String message);
}
