package com.jaltanex.ankitadave.interfaces;

import com.moengage.pushbase.push.PushMessageListener;

/**
 * The app's handler of MoEngage pushes; it keeps the SDK's default handling.
 */
public class MoEngagePushListener extends PushMessageListener {
}
