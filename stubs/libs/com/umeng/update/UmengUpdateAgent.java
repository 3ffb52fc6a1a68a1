// Stand-in for the Umeng update SDK's UmengUpdateAgent: the update service cannot be had, so every check answers "no update".
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

public class UmengUpdateAgent {
    private static final int STATUS_NO_UPDATE = 1;
    private static UmengUpdateListener updateListener;

    /** This agent shows no dialog of its own: the answer goes to the listener only. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    /** There is no service-side configuration to check. */
    public static void setUpdateCheckConfig(boolean checkConfig) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** No download ever starts here (see startDownload), so the listener is never called. */
    public static void setDownloadListener(UmengDownloadListener listener) {
    }

    /** Reports "no update" to the listener set, on the main looper. */
    public static void update(Context context) {
        final UmengUpdateListener listener = updateListener;
        if (listener == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }

    /** No update is ever downloaded here. */
    public static File downloadedFile(Context context, UpdateResponse response) {
        return null;
    }

    /** Without the update service there is nothing to fetch; the download listener hears nothing. */
    public static void startDownload(Context context, UpdateResponse response) {
        Log.w("UmengUpdateAgent", "update service unavailable, nothing to download");
    }

    public static void startInstall(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
