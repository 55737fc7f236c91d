package com.galvaza.wisdom.client.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

public class UIHelper {

    /**
     * Hands the download of the new version's package to the system's DownloadManager, which shows
     * its progress as a notification.
     */
    public static void openDownLoadService(Context context, String url, String version) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("下载新版本 " + version);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
