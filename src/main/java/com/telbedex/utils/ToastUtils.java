/*
 * Shows short toasts. showToast uses the application context and moves to the main thread when
 * needed, while toastForShort shows at once with the caller's context.
 */
package com.telbedex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telbedex.WulingApplication;

public class ToastUtils {

    /**
     * Short toast through the application context; safe to call from any thread.
     */
    public static void showToast(final String msg) {
        final Context context = WulingApplication.getGlobalContext();
        // On the main thread the toast is shown directly; otherwise it is posted to the main
        // looper, because a Toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void toastForShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastForShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
