// Stand-in for the Bugtags SDK's network instrumentation: connections pass through unwatched.
package com.bugtags.library.agent.instrumentation;

import java.net.URLConnection;

public class HttpInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
