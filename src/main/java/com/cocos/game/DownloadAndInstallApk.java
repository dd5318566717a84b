package com.cocos.game;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an update APK into the external cache dir and hands it to the package installer.
 */
public class DownloadAndInstallApk {
    private final Context context;

    public DownloadAndInstallApk(Context context) {
        this.context = context;
    }

    /**
     * Runs on the caller's thread. Each download gets a file named by the current millis. A non-2xx
     * answer or an IOException is only logged, and nothing is installed.
     */
    public void downloadAndInstallApk(String url) {
        File file = new File(context.getExternalCacheDir(), System.currentTimeMillis() + ".apk");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.d("DownloadAndInstallApk","download failed:" + code + " url:" + url);
                return;
            }
            try (InputStream in = connection.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            Log.d("DownloadAndInstallApk","download failed:" + e + " url:" + url);
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        Log.d("DownloadAndInstallApk","downloaded:" + file.getAbsolutePath() + " size:" + file.length());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(AppActivity.getUriFromFile(context, file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
