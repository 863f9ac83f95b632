/*
 * Three labels that NetworkState carries alongside its status.
 */
package com.jaltanex.ankitadave.utils;

public enum NetworkMessages {
    FIRSTPAGE,
    NORECORD,
    NEXTPAGE
}
