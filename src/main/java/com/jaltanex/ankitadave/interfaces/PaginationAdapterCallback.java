/*
 * Asks the owner to load again; FragmentHome reloads its page.
 */
package com.jaltanex.ankitadave.interfaces;

public interface PaginationAdapterCallback {
    void retryPageLoad();
}
