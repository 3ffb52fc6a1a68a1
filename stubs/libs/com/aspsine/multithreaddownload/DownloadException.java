// Stand-in for MultiThreadDownload's DownloadException: why a download failed.
package com.aspsine.multithreaddownload;

public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
