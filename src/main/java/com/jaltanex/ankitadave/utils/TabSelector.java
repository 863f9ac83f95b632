package com.jaltanex.ankitadave.utils;

/**
 * Selects a tab of the home pager.
 */
public interface TabSelector {
}
