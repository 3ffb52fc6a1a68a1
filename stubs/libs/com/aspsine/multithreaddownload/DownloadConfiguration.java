// Stand-in for MultiThreadDownload's DownloadConfiguration: the thread settings (this stand-in downloads with one thread).
package com.aspsine.multithreaddownload;

public class DownloadConfiguration {
    private int maxThreadNum = 1;
    private int threadNum = 1;

    public void setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }
}
