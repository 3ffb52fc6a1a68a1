// Stand-in for MultiThreadDownload's DownloadManager: a one-thread HTTP download per tag, events on the main looper.
package com.aspsine.multithreaddownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    private static DownloadManager instance;
    private final Map<String, Task> tasks = new HashMap<>();
    private Context context;
    private DownloadConfiguration configuration;

    public static synchronized DownloadManager getInstance() {
        if (instance == null)
            instance = new DownloadManager();
        return instance;
    }

    public void init(Context context, DownloadConfiguration configuration) {
        this.context = context.getApplicationContext();
        this.configuration = configuration;
    }

    /** Starts fetching request's uri into its folder under tag; a tag already downloading is left alone. */
    public void download(DownloadRequest request, String tag, CallBack callBack) {
        if (configuration == null)
            throw new IllegalStateException("DownloadManager.init was not called");
        Task task;
        synchronized (tasks) {
            if (tasks.containsKey(tag))
                return;
            task = new Task(request, tag, callBack);
            tasks.put(tag, task);
        }
        // Fetches over one connection on one thread whatever threadNum the configuration holds,
        // and range support is only reported; the library instead splits a range-supporting
        // download across several threads.
        new Thread(task, "download-" + tag).start();
    }

    /** Stops the download under tag; its partial file is removed and onDownloadCanceled follows. */
    public void cancel(String tag) {
        synchronized (tasks) {
            Task task = tasks.remove(tag);
            if (task != null)
                task.canceled = true;
        }
    }

    private class Task implements Runnable {
        private final DownloadRequest request;
        private final String tag;
        private final CallBack callBack;
        private final Handler handler = new Handler(Looper.getMainLooper());
        volatile boolean canceled;

        Task(DownloadRequest request, String tag, CallBack callBack) {
            this.request = request;
            this.tag = tag;
            this.callBack = callBack;
        }

        /** Events of a canceled task are dropped, except the cancel report itself. */
        private void post(final Runnable event) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!canceled)
                        event.run();
                }
            });
        }

        private void reportCanceled() {
            handler.post(new Runnable() {
                public void run() { callBack.onDownloadCanceled(); }
            });
        }

        @Override
        public void run() {
            post(new Runnable() {
                public void run() { callBack.onStarted(); }
            });
            File folder = request.getFolder();
            File target = new File(folder, request.getTitle().toString());
            File part = new File(folder, target.getName() + ".part");
            HttpURLConnection connection = null;
            try {
                post(new Runnable() {
                    public void run() { callBack.onConnecting(); }
                });
                connection = (HttpURLConnection) new URL(request.getUri()).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK)
                    throw new DownloadException("HTTP " + code + " for " + request.getUri());
                final long total = connection.getContentLengthLong();
                final boolean rangeSupport = "bytes".equals(connection.getHeaderField("Accept-Ranges"));
                post(new Runnable() {
                    public void run() { callBack.onConnected(total, rangeSupport); }
                });
                if (!folder.exists() && !folder.mkdirs())
                    throw new DownloadException("cannot create " + folder);
                long finished = 0;
                int lastProgress = -1;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!canceled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        finished += n;
                        final long done = finished;
                        final int progress = total > 0 ? (int) (finished * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            post(new Runnable() {
                                public void run() { callBack.onProgress(done, total, progress); }
                            });
                        }
                    }
                }
                if (canceled) {
                    part.delete();
                    reportCanceled();
                    return;
                }
                if (total > 0 && finished != total)
                    throw new DownloadException("got " + finished + " of " + total + " bytes");
                // the file takes its name when onCompleted is delivered, so the events before it
                // never see this download's file complete under that name
                post(new Runnable() {
                    public void run() {
                        if (target.exists())
                            target.delete();
                        if (part.renameTo(target))
                            callBack.onCompleted();
                        else
                            callBack.onFailed(new DownloadException("cannot write " + target));
                    }
                });
            } catch (IOException | DownloadException e) {
                part.delete();
                if (canceled) {
                    reportCanceled();
                    return;
                }
                final DownloadException error = e instanceof DownloadException
                        ? (DownloadException) e : new DownloadException(e.getMessage(), e);
                post(new Runnable() {
                    public void run() { callBack.onFailed(error); }
                });
            } finally {
                if (connection != null)
                    connection.disconnect();
                synchronized (tasks) {
                    if (tasks.get(tag) == this)
                        tasks.remove(tag);
                }
            }
        }
    }
}
