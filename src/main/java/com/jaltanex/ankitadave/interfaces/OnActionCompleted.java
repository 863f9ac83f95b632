/*
 * Callback for an action's result type and message.
 */
package com.jaltanex.ankitadave.interfaces;

import com.jaltanex.ankitadave.models.MsgType;

public interface OnActionCompleted {
    void actionCompleted(MsgType msgType, String message);
}
