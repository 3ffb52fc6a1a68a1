// Stand-in for the Umeng update SDK's UmengDownloadListener: the events of an update download.
package com.umeng.update;

public interface UmengDownloadListener {

    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int result, String file);
}
