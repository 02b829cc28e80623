// Runs SDK work on a small pool of background threads, including the ad server's config request.
package com.online.sdk.balinter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class TaskExecutor {

    /**
     * Daemon threads, so a pending request never keeps the process alive.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "online-sdk-task");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        try {
            pool.execute(runnable);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * GETs the manifest's ad_server_url plus "?" and the request query, then hands the body to the
     * callback on the pool thread. The callback gets "" on any failure, a non-200 status included.
     */
    public static void execute(final Context context, final String adKey, final String appId, final ResponseCallback callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    String url = getServerUrl(context) + "?" + RequestUrlBuilder.buildAdRequestUrl(context, adKey, appId, 0);
                    result = get(url);
                } catch (Exception e) {
                    Logger.log(e);
                }
                if (callback != null) {
                    callback.onDataLoaded(result);
                }
            }
        });
    }

    /**
     * The <meta-data android:name="ad_server_url"> value of the manifest's application.
     */
    private static String getServerUrl(Context context) throws Exception {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        return info.metaData.getString("ad_server_url");
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
