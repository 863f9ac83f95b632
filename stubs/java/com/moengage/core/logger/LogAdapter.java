// Stand-in for the MoEngage SDK (see com.moengage.core.Logger).
package com.moengage.core.logger;

public interface LogAdapter {
    void log(int level, String message, Throwable t);
}
