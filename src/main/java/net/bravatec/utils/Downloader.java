/*
 * Downloads params[0] to the path params[1] on the AsyncTask background thread. It writes to a
 * ".part" file first and renames it onto the target only after the whole body was read, so the
 * target never holds half a download. The result is false for any status other than 200, for an
 * IOException, or when the rename fails.
 */
package net.bravatec.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads execute(url, targetFilePath) to that file; the result is TRUE when the file was written.
 */
public class Downloader extends AsyncTask<String, Void, Boolean> {
    private static final String TAG = "Downloader";

    @Override
    protected Boolean doInBackground(String... params) {
        HttpURLConnection connection = null;
        File target = new File(params[1]);
        File part = new File(params[1] + ".part");
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            // A status other than 200 returns before any file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // The output is closed before the input, and both are closed before the rename
                // below, whether or not copying failed.
                out.close();
                in.close();
            }
            return part.renameTo(target);
        } catch (IOException e) {
            Log.e(TAG, "Download of " + params[0] + " failed", e);
            // Removes the partial file so a failed download leaves no .part behind.
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
