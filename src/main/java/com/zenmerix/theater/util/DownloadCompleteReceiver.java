/*
 * Waits for one DownloadManager download to finish, then opens the downloaded APK in the package
 * installer. It matches the download id, unregisters itself and queries the status. It then checks
 * that the file exists and hands it over as a FileProvider URI.
 */
package com.zenmerix.theater.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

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
        // Completion broadcasts arrive for every download, so only the matching id is handled; a
        // broadcast without the extra reads as -1.
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == this.downloadId) {
            try {
                // Unregistering first means the install runs at most once; the exception is
                // swallowed because the receiver may already be unregistered.
                context.unregisterReceiver(this);
            } catch (Exception e) {
            }
            boolean downloadSuccess = false;
            Cursor cursor = null;
            try {
                cursor = this.downloadManager.query(new DownloadManager.Query().setFilterById(this.downloadId));
                if (cursor != null && cursor.moveToFirst()) {
                    // Only STATUS_SUCCESSFUL counts, and a cursor with no row leaves
                    // downloadSuccess false.
                    downloadSuccess = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                }
            } catch (Exception e2) {
                // a failed query is reported as a failed download
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (!downloadSuccess) {
                Toast.makeText(context, "\u66f4\u65b0\u5305\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
                return;
            }
            File file = this.apkFile;
            if (!file.exists()) {
                Toast.makeText(context, "\u66f4\u65b0\u5305\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
                return;
            }
            // The authority is the package name plus .fileprovider and must match a declared
            // FileProvider, or getUriForFile throws IllegalArgumentException.
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // NEW_TASK is required to start an activity from a non-activity context; the read
            // grant lets the installer open the content URI.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(installIntent);
        }
    }
}
