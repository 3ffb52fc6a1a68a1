// Stand-in for the Bugtags crash-reporting service SDK: nothing is sent anywhere.
package com.bugtags.library;

import android.app.Application;
import android.util.Log;

public class Bugtags {
    private static final String TAG = "Bugtags";

    /** The reporting service cannot be had: starting it records nothing. */
    public static void start(String appKey, Application application, int invokeEvent) {
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
