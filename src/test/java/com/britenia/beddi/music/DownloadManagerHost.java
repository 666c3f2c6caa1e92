/*
 * Completes, when a test asks, the downloads the app queued with Android's DownloadManager under
 * Robolectric. finishDownloads reads the manager's rows and fetches each pending one over HTTP
 * into its local file. It then marks the row successful or failed in Robolectric's shadow and
 * broadcasts the completion. Nothing is fetched until a test calls finishDownloads, and a row
 * marked once is left alone on later calls.
 */
package com.britenia.beddi.music;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for Android's DownloadManager: each download the app queued is fetched (with
 * HttpURLConnection, so the JVM's proxy setting, i.e. the replacement servers, applies) to the
 * file it asked for, and ACTION_DOWNLOAD_COMPLETE is broadcast with its id.
 */
public final class DownloadManagerHost {

    private DownloadManagerHost() {
    }

    /** Carries out every queued download not yet done; returns how many there were. */
    public static int finishDownloads() {
        Context app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query());
        int done = 0;
        while (cursor.moveToNext()) {
            // A status of 0 matches none of DownloadManager's STATUS_ constants, so such rows are
            // still pending; rows marked below are skipped on the next call.
            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != 0) continue;
            long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
            String from = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
            String to = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            // The local URI is a file URI, and its path names the file to write.
            boolean fetched = fetch(from, new File(Uri.parse(to).getPath()));
            // The status is set before the broadcast, so a receiver that queries this id sees the
            // final result.
            shadowOf(shadowOf(manager).getRequest(id)).setStatus(fetched ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            // Failed downloads are counted too.
            done++;
        }
        cursor.close();
        return done;
    }

    private static boolean fetch(String url, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any other response code fails the download without creating the file.
                if (connection.getResponseCode() != 200) return false;
                // Missing folders for the target file are created first.
                file.getParentFile().mkdirs();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    // Copies until read returns -1 at the end of the stream, or 0.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                return true;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Connection and write errors make a failed download instead of escaping to the test.
            return false;
        }
    }
}
