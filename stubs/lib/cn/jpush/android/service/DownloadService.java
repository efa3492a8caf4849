// Stand-in for the push SDK (cn.jpush): downloads the files of file messages. It has no network of
// its own, so nothing is ever downloading.
package cn.jpush.android.service;

import android.content.Context;

final class DownloadService {

    static boolean isDownloading() {
        return false;
    }

    static void resumeDownload(Context context) {
    }

}
