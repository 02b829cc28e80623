/*
 * Records an ad click in the log and click tables on the calling thread, then hands the remaining
 * work to a ClickThread. A null SDKData is ignored.
 */
package com.online.sdk.balinter;

import android.content.Context;

import com.online.sdk.gp.SDKData;

public class ClickTracker {

    private static ClickTracker instance;

    //应用Context
    Context context;

    /**
     * 私有构造函数（单例模式）
     */
    private ClickTracker(Context context) {
        this.context = context;
    }

    /**
     * 获取单例操作对象
     *
     * @param context 应用Context
     * @return 统计操作对象
     */
    public static ClickTracker getInstance(Context context) {
        // Double-checked creation, so the first caller's Context is kept for every later call.
        if (instance == null) {
            synchronized (ClickTracker.class) {
                if (instance == null) {
                    instance = new ClickTracker(context);
                }
            }
        }
        return instance;
    }

    /**
     * 记录广告点击
     */
    public final void trackClick(SDKData sdkData) {
        if (sdkData == null) {
            return;
        }
        try {
            AdLogTable.insertLog(context, sdkData, "click");
            ClickTable.insertClick(context, sdkData);
        } catch (Exception e) {
            Logger.log(e);
            // If either insert throws, no ClickThread starts. The log row may already be written
            // even so.
            return;
        }
        try {
            new ClickThread(this, sdkData).start();
        } catch (Exception e) {
            Logger.log(e);
        }
    }
}
