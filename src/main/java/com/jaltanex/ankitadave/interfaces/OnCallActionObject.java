/*
 * Callback for an action's result type, message and result object.
 */
package com.jaltanex.ankitadave.interfaces;

import com.jaltanex.ankitadave.models.MsgType;

public interface OnCallActionObject {
    void actionObjectCompleted(MsgType msgType, String message, Object object);
}
