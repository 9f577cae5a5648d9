/*
 * Streams a content URI into an OkHttp request body and posts upload progress to the handler of
 * the screen that owns the listener. The constructor fixes the media type. writeTo opens a fresh
 * stream on each call and copies it in 64 KiB chunks. It uses contentLength, which asks the
 * resolver for the file size, as the progress total.
 */
package com.zenmerix.theater.util;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.zenmerix.theater.ui.profile.MerchantCenterActivity;

import upload.ProgressListener;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.order.UploadProgressTask;

import okio.BufferedSink;

public final class ContentUriRequestBody extends RequestBody {
    public final ProgressListener progressListener;
    public final Uri uri;
    public final MediaType mediaType;
    public final ContentResolver resolver;

    public ContentUriRequestBody(ContentResolver resolver, Uri uri, String mimeType, ProgressListener progressListener) {
        this.resolver = resolver;
        this.uri = uri;
        String type;
        // Both null and empty MIME types fall back to application/octet-stream.
        if (mimeType == null || mimeType.isEmpty()) {
            type = "application/octet-stream";
        } else {
            type = mimeType;
        }
        this.mediaType = MediaType.parse(type);
        this.progressListener = progressListener;
    }

    @Override
    public final MediaType contentType() {
        return this.mediaType;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        // try-with-resources closes the stream even if a sink write throws; because the stream is
        // reopened on each call, a retried request reads the file again from the start.
        try (InputStream is = resolver.openInputStream(uri)) {
            if (is == null) {
                throw new IOException("\u65e0\u6cd5\u8bfb\u53d6\u6240\u9009\u6587\u4ef6");
            }
            byte[] buffer = new byte[65536];
            // This is -1 when the size is unknown; the equality check in the loop then never
            // matches, and the post after the loop reports the final count.
            long totalBytes = contentLength();
            long uploadedBytes = 0;
            long lastReportedBytes = 0;
            while (true) {
                int read = is.read(buffer);
                if (read == -1) {
                    break;
                }
                sink.write(buffer, 0, read);
                uploadedBytes += read;
                // progress is posted every 512 KiB and once the whole file is written
                if (progressListener != null && (uploadedBytes - lastReportedBytes >= 524288 || uploadedBytes == totalBytes)) {
                    // The owner must be a MerchantCenterActivity or the cast throws. Posting
                    // through its mainHandler runs the update on that handler's thread rather than
                    // the writing thread. Example: a 1,200,000-byte file read in 65,536-byte
                    // chunks posts at 524,288, 1,048,576 and 1,200,000 bytes.
                    MerchantCenterActivity activity = (MerchantCenterActivity) progressListener.owner;
                    activity.mainHandler.post(new UploadProgressTask(totalBytes, uploadedBytes, activity, progressListener.isVideo));
                    lastReportedBytes = uploadedBytes;
                }
            }
            // Reports a tail that was not yet posted, e.g. when the total is -1. It is skipped
            // when the last post already carried the final count.
            if (!(progressListener == null || uploadedBytes == lastReportedBytes)) {
                MerchantCenterActivity activity = (MerchantCenterActivity) progressListener.owner;
                activity.mainHandler.post(new UploadProgressTask(totalBytes, uploadedBytes, activity, progressListener.isVideo));
            }
        }
    }

    @Override
    public final long contentLength() {
        // A null descriptor or any failure yields -1, which OkHttp treats as an unknown length.
        try (AssetFileDescriptor afd = resolver.openAssetFileDescriptor(uri, "r")) {
            if (afd == null) {
                return -1;
            }
            return afd.getLength();
        } catch (Exception e) {
            return -1;
        }
    }
}
