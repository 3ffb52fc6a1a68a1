/*
 * Shows an update dialog built from UpdateConfigBean. When its confirm button is pressed, it
 * downloads the package into the external Download folder on a worker thread and then opens the
 * system installer. The singleton holds two flags: isShowUpdate blocks a second dialog while one
 * is up, and isFirstConnect lets the first progress callback look for a file that is already
 * complete. Progress, completion and failure reach the dialog through its Handler as messages 3, 4
 * and 5.
 */
package com.telbedex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.telbedex.R;
import com.telbedex.WulingApplication;
import com.telbedex.bean.UpdateConfigBean;
import com.telbedex.fragment.dialog.UpdateDailog;

import java.io.File;

public class DownloadUtils {
    /**
     * Set when the dialog is shown; cleared on cancel, on completion or when a complete file is
     * found already on disk.
     */
    private boolean isShowUpdate = false;
    /**
     * Makes only the first onProgress callback of a download check the disk for an existing
     * complete file.
     */
    private boolean isFirstConnect = true;
    private static DownloadUtils instance;

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static DownloadUtils getInstance() {
        if (instance == null)
            instance = new DownloadUtils();
        return instance;
    }

    public void checkUpdate(final Context context, final UpdateConfigBean configBean) {
        if (context == null || configBean == null || configBean.getData() == null)
            return;
        // After the user cancels an optional update, setIngoreUpdate(true) makes this check skip
        // the dialog.
        final WulingApplication app = (WulingApplication) WulingApplication.getGlobalContext();
        if (configBean.getData().isNeedUpdate() && !app.isIngoreUpdate()) {
            Log.e("xyl", "开始更新");
            UpdateDailog dailog;
            // The mandatory case passes false and no cancel label where the optional case passes
            // true and the cancel text, and it sets no cancel listener.
            if (configBean.getData().isMandatoryUpgrade()) {// 需要强制更新，
                dailog = UpdateDailog.newInstance(false, context.getString(R.string.dialog_update_title),
                        configBean.getData().getUpgradeDescription(), context.getString(R.string.dialog_update_ok_btn), false, null, true);
            } else {// 不需要强制更新
                dailog = UpdateDailog.newInstance(false, context.getString(R.string.dialog_update_title),
                        configBean.getData().getUpgradeDescription(), context.getString(R.string.dialog_update_ok_btn), true, context.getString(R.string.dialog_btn_cancel), true);
                dailog.setCancelListener(new UpdateDailog.onBtnCancelListener() {
                    @Override
                    public void onBtnCancelCallback(View v) {
                        isShowUpdate = false;
                        app.setIngoreUpdate(true);
                    }
                });
            }
            // Copied into a final local because the anonymous listener below can capture only
            // effectively final variables, and dailog is assigned in two branches.
            final UpdateDailog dailog1 = dailog;
            dailog.setOnBtnClickListener(new UpdateDailog.OnBtnClickListener() {

                @Override
                public void OnBtnClickCallback(View v) {
                    download(dailog1, context, configBean.getData().getUpgradeURL());
                }
            });
            // A freshly created dialog is never added yet, so isShowUpdate is what stops a second
            // dialog when checkUpdate runs again before the first one closes.
            if (!dailog.isAdded()&&!isShowUpdate) {
                isShowUpdate = true;
                // The context must be a FragmentActivity; any other context throws
                // ClassCastException here.
                dailog.show(((FragmentActivity) context).getSupportFragmentManager(), "update");
            }
        }
    }

    public interface CheckListener{
        void onNoNeedUpdate();
    }

    public void checkUpdate(final Context context, final UpdateConfigBean configBean, CheckListener listener){
        if (context == null || configBean == null || configBean.getData() == null)
            return;
        // When no update is needed, only the listener is called, so it must be non-null in that
        // case; otherwise the two-argument form decides on the dialog.
        if (!configBean.getData().isNeedUpdate()) {// 不需要更新
            listener.onNoNeedUpdate();
        }else{
            checkUpdate(context, configBean);
        }
    }

    private void download(final UpdateDailog dailog, final Context context, final String downUrl) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The file name is the text after the last slash, so ".../app-2.apk" gives
                // "app-2.apk"; with no slash, lastIndexOf gives -1, +1 makes 0, and the whole
                // string is used.
                final String downFileName = downUrl.substring(downUrl.lastIndexOf("/") + 1);
                final String path = Environment.getExternalStorageDirectory() + "/Download";
                final File storeFile = new File(path);
                if (!storeFile.exists())
                    storeFile.mkdirs();

                // 设置文件下载路径，文件名等
                DownloadRequest request = new DownloadRequest.Builder()
                        .setTitle(downFileName).setUri(downUrl)
                        .setFolder(storeFile).build();
                // 开始下载任务
                DownloadManager.getInstance().download(request, downUrl,
                        new CallBack() {

                            @Override
                            public void onStarted() {
                            }

                            @Override
                            public void onConnecting() {

                            }

                            @Override
                            public void onConnected(long total,
                                                    boolean isRangeSupport) {

                            }

                            @Override
                            public void onProgress(long finished, long total,
                                                   int progress) {
                                // On the first progress callback, a same-named file whose length
                                // equals total counts as already downloaded: the dialog closes,
                                // the download is cancelled by its URL tag and installation starts
                                // at once.
                                if (isFirstConnect) {
                                    isFirstConnect = false;
                                    File downFile = new File(storeFile, downFileName);
                                    if (downFile.exists()) {
                                        if (downFile.length() == total) {
                                            dailog.dismiss();
                                            isShowUpdate = false;
                                            DownloadManager.getInstance().cancel(downUrl);
                                            startInstall(context, "file://" + path + "/" + downFileName);
                                            isFirstConnect = true;
                                        }
                                    }
                                }
                                // Every progress value goes to the dialog's Handler as what=3,
                                // with the progress boxed as an Integer in obj.
                                Message msg = new Message();
                                msg.what = 3;
                                msg.obj = progress;
                                dailog.getHandler().sendMessage(msg);
                            }

                            @Override
                            public void onCompleted() {
                                // Clears the show flag so a later check can show the dialog again,
                                // then sends message 4 and opens the installer on the same path.
                                isShowUpdate = false;
                                // 下载完成， 移除下载进度并启动APP安装。
                                dailog.getHandler().sendEmptyMessage(4);
                                startInstall(context, "file://" + path + "/" + downFileName);
                            }

                            @Override
                            public void onDownloadPaused() {
                            }

                            @Override
                            public void onDownloadCanceled() {
                            }

                            @Override
                            public void onFailed(DownloadException e) {
                                // On failure the dialog gets message 5 and the trace is printed;
                                // no install is started.
                                dailog.getHandler().sendEmptyMessage(5);
                                e.printStackTrace();
                            }
                        });
            }
        }).start();
    }

    // 启动APP安装
    private void startInstall(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse(path),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
