// Stand-in for the MoEngage SDK (see com.moengage.core.MoEDispatcher).
package com.moengage.core.executor;

public interface SDKTask {
    void execute();
}
