// Stand-in for the MoEngage SDK (see com.moe.pushlibrary.MoEHelper).
package com.moengage.core.model;

public enum AppStatus {
    INSTALL, UPDATE
}
