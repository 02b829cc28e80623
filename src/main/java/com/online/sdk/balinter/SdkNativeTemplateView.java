// Template view of a self-served native ad (SDKData): loads its icon in the background and reports and tracks its clicks.
package com.online.sdk.balinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.online.sdk.gp.SDKData;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Unlike the Facebook and AdMob views, this one passes an icon to buildLayout and handles clicks
 * itself on the whole layout.
 */
public class SdkNativeTemplateView extends NativeTemplate {

    /**
     * Cleared in release, along with the click listener.
     */
    private AdCallback callback;

    public SdkNativeTemplateView(Context context, AdCallback callback) {
        super(context);
        this.callback = callback;
    }

    public View createView(final SDKData data, int templateType) {
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The empty ImageView goes into the layout at once and is sized by the template: 48, 64 or
        // 40 before conversion to pixels.
        view = buildLayout(data.getTitle(), data.getContent(), data.getCallToAction(), icon, templateType);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The callback runs before the click tracker. If the callback throws, tracking
                    // is skipped, and the exception is logged so the tap cannot crash the app.
                    if (callback != null) {
                        callback.onClicked(data);
                    }
                    ClickTracker.getInstance(context).trackClick(data);
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        });
        // The icon stays blank until the download finishes, and it stays blank for good when the
        // URL is empty or the download fails.
        loadIcon(icon, data.getIconUrl());
        return view;
    }

    /**
     * Downloads and decodes the icon on the background pool, then sets it on the main thread.
     */
    private void loadIcon(final ImageView icon, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    URLConnection conn = new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    in = conn.getInputStream();
                    // decodeStream gives null for data it can't decode, and then nothing is
                    // posted.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        return;
                    }
                    // Views may be changed only on the main thread, so the bitmap is posted to the
                    // main looper. The captured ImageView still gets the bitmap if release ran
                    // first.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            icon.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Logger.log(e);
                } finally {
                    // The stream is closed whether decoding succeeded, returned null or threw.
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
            }
        });
    }

    @Override
    public void release() {
        if (view != null) {
            // Removing the listener drops the layout's hold on the ad data and the callback.
            view.setOnClickListener(null);
            view = null;
        }
        callback = null;
    }
}
