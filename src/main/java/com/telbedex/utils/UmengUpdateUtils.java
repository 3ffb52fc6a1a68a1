/*
 * Singleton that asks UmengUpdateAgent for an update and shows its own non-cancelable AlertDialog
 * in place of the agent's automatic popup. setContext must be called first, because the dialog,
 * the toast, the download and the install all use the stored context. isShowing stops a second
 * dialog while one is open; isIgnore, set when the user picks Ignore, suppresses later dialogs
 * until setIsIgnore(false).
 */
package com.telbedex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class UmengUpdateUtils {
    private Context context;
    /**
     * Switch name checked with WulingManager.isOpen; when it is open, the Ignore button is left
     * out, and the dialog offers only Update.
     */
    private final String MANDATORY_UPDATE = "mandatory_update";
    private static UmengUpdateUtils instance;
    private boolean isShowing = false;
    private boolean isIgnore = false;

    public void setContext(Context context) {
        this.context = context;
    }

    private UmengUpdateUtils() {

    }

    public static UmengUpdateUtils getInstance() {
        if (instance == null)
            instance = new UmengUpdateUtils();
        return instance;
    }

    public void umengVersionUpdate(final boolean isShowToast) {
        // Turns off the agent's own popup so the listener below decides what to show.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus, final UpdateResponse updateInfo) {
                // Statuses other than 0 and 1 are ignored.
                switch (updateStatus) {
                    case 0:
                        // 有更新
                        if (!isShowing && !isIgnore) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                    .setTitle("发现新版本V" + updateInfo.version)
                                    .setMessage(updateInfo.updateLog)
                                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            downloadingFromResponse(updateInfo, context);
                                            dialog.dismiss();
                                            isShowing = false;
                                        }
                                    });
                            // Not cancelable, so back presses and outside taps do not close it;
                            // the buttons are the only way out.
                            builder.setCancelable(false);
                            if (!WulingManager.isOpen(MANDATORY_UPDATE)) {
                                builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isIgnore = true;
                                        dialog.dismiss();
                                        isShowing = false;
                                    }
                                });
                            }
                            builder.create().show();
                            // Set after show(); both buttons clear it when they dismiss the
                            // dialog.
                            isShowing = true;
                        }
                        break;
                    case 1:
                        // 没有更新
                        if (isShowToast)
                            Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_LONG)
                                    .show();
                        break;
                }
            }
        });
        // Starts the check; the listener has to be registered before this call to receive its
        // result.
        UmengUpdateAgent.update(context);
    }

    /**
     * If the agent already holds the downloaded file for this response, the file is installed at
     * once; otherwise the user is sent to the home screen and the download starts, and its end
     * callback installs the file.
     */
    private void downloadingFromResponse(UpdateResponse response, Context activity) {
        UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

            @Override
            public void OnDownloadStart() {
            }

            @Override
            public void OnDownloadUpdate(int progress) {

            }

            @Override
            public void OnDownloadEnd(int result, String file) {
                // A null file means there is nothing to install; the result code is not looked at.
                if (file != null)
                    UmengUpdateAgent.startInstall(context, new File(file));
            }
        });
        File downloadFile = UmengUpdateAgent.downloadedFile(context, response);
        if (downloadFile != null) {
            UmengUpdateAgent.startInstall(context, downloadFile);
        } else {
            // Launching the home intent moves the app to the background while the download runs.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(home);
            UmengUpdateAgent.startDownload(context, response);

        }
    }

    /**
     * Reports whether Ignore was chosen; setIsIgnore can reset it so the dialog can appear again.
     */
    public boolean isIgnore() {
        return isIgnore;
    }

    public void setIsIgnore(boolean isIgnore) {
        this.isIgnore = isIgnore;
    }

}
