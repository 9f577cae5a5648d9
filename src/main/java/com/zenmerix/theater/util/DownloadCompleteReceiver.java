package com.zenmerix.theater.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import fileprovider.SimplePathStrategy;

import text.PaymentMessages;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public final class DownloadCompleteReceiver extends BroadcastReceiver {
    public final long downloadId;
    public final DownloadManager downloadManager;
    public final File apkFile;

    public DownloadCompleteReceiver(long downloadId, DownloadManager downloadManager, File apkFile) {
        this.downloadId = downloadId;
        this.downloadManager = downloadManager;
        this.apkFile = apkFile;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getLongExtra("extra_download_id", -1) == this.downloadId) {
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
            }
            boolean downloadSuccess = false;
            Cursor cursor = null;
            try {
                cursor = this.downloadManager.query(new DownloadManager.Query().setFilterById(this.downloadId));
                if (cursor != null && cursor.moveToFirst()) {
                    // 8 is DownloadManager.STATUS_SUCCESSFUL
                    downloadSuccess = cursor.getInt(cursor.getColumnIndexOrThrow("status")) == 8;
                }
            } catch (Exception e2) {
                // a failed query is reported as a failed download
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (!downloadSuccess) {
                Toast.makeText(context, "\u66f4\u65b0\u5305\u4e0b\u8f7d\u5931\u8d25", 0).show();
                return;
            }
            File file = this.apkFile;
            if (!file.exists()) {
                Toast.makeText(context, "\u66f4\u65b0\u5305\u4e0d\u5b58\u5728", 0).show();
                return;
            }
            SimplePathStrategy strategy = FileProvider.getPathStrategy(context, context.getPackageName() + ".fileprovider", 0);
            String path;
            try {
                path = file.getCanonicalPath();
            } catch (IOException e3) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
            }
            // pick the most specific configured root that contains the file
            Map.Entry entry = null;
            for (Object item : strategy.mRoots.entrySet()) {
                Map.Entry candidate = (Map.Entry) item;
                String rootPath = ((File) candidate.getValue()).getPath();
                if (SimplePathStrategy.belongsToRoot(path, rootPath) && (entry == null || rootPath.length() > ((File) entry.getValue()).getPath().length())) {
                    entry = candidate;
                }
            }
            if (entry == null) {
                throw new IllegalArgumentException(PaymentMessages.concat("Failed to find configured root that contains ", path));
            }
            String rootPath = ((File) entry.getValue()).getPath();
            String relativePath = path.substring(rootPath.endsWith("/") ? rootPath.length() : rootPath.length() + 1);
            Uri build = new Uri.Builder().scheme("content").authority(strategy.mAuthority).encodedPath(Uri.encode((String) entry.getKey()) + '/' + Uri.encode(relativePath, "/")).build();
            Intent intent2 = new Intent("android.intent.action.VIEW");
            intent2.setDataAndType(build, "application/vnd.android.package-archive");
            intent2.addFlags(268435456);
            intent2.addFlags(1);
            context.startActivity(intent2);
        }
    }
}
