// Stand-in for the MoEngage push module (see com.moengage.pushbase.MoEPushHelper): what the app may override.
package com.moengage.pushbase.push;

/**
 * Has no callbacks here, unlike MoEngage's listener, whose methods the app overrides.
 */
public class PushMessageListener {
}
