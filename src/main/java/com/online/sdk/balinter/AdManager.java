/*
 * Ad loads run as a chain of Handler messages processed on the main thread, whichever thread
 * starts them. loadAds builds a preload task from cached config. preload either fetches fresh slot
 * data through TaskExecutor or posts the stored arguments as message 160, depending on a saved
 * timestamp. The cache map holds loaded AFData entries that findCachedAds scans and prunes.
 * AfLogTable status decides, through checkDisplayLimit, whether a source may still be shown, both
 * when dispatching and when reading the cache.
 */
package com.online.sdk.balinter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.online.sdk.bean.AFData;
import com.online.sdk.gp.SDKData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton that runs ad tasks as a message loop. dispatchTask picks a source and posts a form
 * code, AdTaskHandler starts the load, and each step ends by posting 140 (next) or 150 (finish).
 */
public final class AdManager {

    /**
     * Created lazily under lock, so the Context passed by the first getInstance call is the one
     * every later caller shares.
     */
    private static AdManager instance;
    private static final Object lock = new Object();
    Context context;
    /**
     * Bound to the main looper, so sendTask and sendArgs only enqueue, and every step of a task
     * runs one after another on the main thread.
     */
    private Handler handler;

    AdConfigManager store;
    /**
     * Keyed by SDKData.getCacheKey(). findCachedAds releases and removes entries that are stale or
     * over their display limit, so an entry stays only while it passes both checks.
     */
    HashMap<String, AFData> cache = new HashMap<String, AFData>();

    private AdManager(Context context) {
        this.handler = new AdTaskHandler(this, Looper.getMainLooper());
        this.context = context;
        this.store = AdConfigManager.getInstance(context);
    }

    /**
     * Returns without calling the callback when no cached source data exists for key. The run is
     * sized by the shared request count stored for that key.
     */
    public final void loadAds(int adForm, String key, AdCallback callback) {
        try {
            List<SDKData> sdkDataList = AdConfigManager.getInstance(context).getCachedSadsData(key);
            if (AdUtils.isEmpty(sdkDataList)) {
                return;
            }
            int reqNum = AdConfigPrefs.getShareLoadAdNum(context, key);
            AdTask task = new AdTask(sdkDataList, adForm, reqNum);
            task.callback = callback;
            // 预加载任务
            task.mode = 20;
            dispatchTask(task);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * 获取广告缓存对象
     *
     * @param context 应用Context
     * @return 广告缓存对象
     */
    public static AdManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new AdManager(context);
            }
        }
        return instance;

    }

    /**
     * 找到有缓存的广告.
     *
     * @param datas 所有广告数据
     * @param num   广告需要数据的数量
     */
    CacheResult findCachedAds(List<SDKData> datas, int num) {
        // A non-positive num returns null rather than an empty result, as does any exception, so
        // callers must check for null.
        if (num <= 0) {
            return null;
        }
        try {
            CacheResult result = new CacheResult();
            List<AFData> resultList = new ArrayList<AFData>();
            List<String> usedTitles = new ArrayList<String>();
            result.results = resultList;
            result.usedTitles = usedTitles;
            int count = 0;
            for (int i = 0; i < datas.size(); i++) {
                SDKData data = datas.get(i);
                if (data == null)
                    continue;
                String cacheKey = data.getCacheKey();
                AFData afData = cache.get(cacheKey);
                // A key with no usable entry is removed, which clears any mapping to null.
                // Otherwise the lookup does nothing more.
                if (afData == null) {
                    cache.remove(cacheKey);
                    continue;
                }
                // checkDisplayLimit may reset the stored count as a side effect, even while only
                // reading the cache.
                if (afData.isCacheOK() && checkDisplayLimit(afData.getSDKData())) {
                    //检查Title是否重复
                    String title = afData.getSDKData().getTitle();
                    // The first entry with a given title wins. Example: titles A, A, B with num 2
                    // return the first A and then B.
                    if (usedTitles.contains(title)) {
                        continue;
                    }
                    resultList.add(afData);
                    usedTitles.add(title);
                    count++;
                    if (count >= num) {
                        return result;
                    }
                } else {
                    // The entry is released before it is dropped, so the next scan neither returns
                    // it nor keeps its resources.
                    afData.release(context);
                    cache.remove(cacheKey);
                }
            }
            // Reached when the list runs out before num matches, so the result may hold fewer than
            // num entries, or none.
            return result;
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    /**
     * Caps AdMob content to the "T" rating through the network extras bundle for AdMobAdapter.
     */
    static AdRequest createAdRequest() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "T");
        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }

    /**
     * 派发任务
     *
     * @param task 任务
     */
    void dispatchTask(AdTask task) {
        // A null task is still posted as 150, with a null obj.
        if (task == null || task.isExhausted()) {
            // 任务结束
            sendTask(task, 150);
            return;
        }
        try {
            // pollNext advances the cursor even when it returns null for a repeated title, so
            // posting 140 moves on to the next source rather than retrying this one.
            SDKData sdkData = task.pollNext();
            if (sdkData == null) {
                sendTask(task, 140);
                return;
            }
            String pname = sdkData.getPname();
            if (TextUtils.isEmpty(pname)) {
                sendTask(task, 140);
                return;
            }
            // Sources over their display limit are skipped in the same way as unnamed ones.
            if (!checkDisplayLimit(sdkData)) {
                sendTask(task, 140);
                return;
            }
            boolean isNormal = true;
            switch (task.adForm) {
                case 1000:
                    // 原生广告
                    sendTask(task, 110);
                    break;
                case 1001:
                    // 横幅广告
                    sendTask(task, 100);
                    break;
                case 1002:
                    // 插屏广告
                    sendTask(task, 120);
                    break;
                case 1003:
                    // 激励视频广告
                    sendTask(task, 130);
                    break;
                default:
                    isNormal = false;
                    break;
            }
            // An adForm outside 1000 to 1003 makes each polled source take the 140 path, like the
            // other skip cases.
            if (!isNormal) {
                sendTask(task, 140);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * 发送任务消息
     *
     * @param task 任务
     * @param what 任务状态
     */
    void sendTask(AdTask task, int what) {
        try {
            // Messages are queued in order, so a task's states are handled in the order they were
            // sent.
            Message msg = new Message();
            msg.what = what;
            msg.obj = task;
            this.handler.sendMessage(msg);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    static void logWithAdId(SDKData data, String message) {
        String adId = "";
        if (data != null) {
            adId = data.getPname();
        }
        // The pname is appended as ",adID = ..." only when it is non-empty. Otherwise the message
        // is logged as is.
        Logger.log(!TextUtils.isEmpty(adId) ? new StringBuffer(message).append(",adID = ").append(adId).toString() : message);
    }

    /**
     * 发送任务消息
     *
     * @param args 参数
     */
    void sendArgs(Object... args) {
        // The handler reads args by position: {adKey, appId, callback, adForm}.
        try {
            Message msg = new Message();
            // Code 160 carries an Object array instead of an AdTask, so the handler has to read
            // obj according to the message code.
            msg.what = 160;
            msg.obj = args;
            this.handler.sendMessage(msg);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * 检查该APP是否已经达到展示上限
     *
     * @param afData 标准数据对象
     * @return true/false
     */
    boolean checkDisplayLimit(SDKData afData) {
        // Status 1 allows the source. Status 2 resets the stored count for the pname and slot,
        // then allows it. Status 3 is logged as the display maximum, and any other value also
        // blocks.
        int status = AfLogTable.getAfStatus(context, afData);
        switch (status) {
            case 1:
                break;
            case 2:
                AfLogTable.resetCount(context, afData.getPname(), afData.getSlotId());
                break;
            case 3:
                Logger.log(afData.getPname() + " The Max Num Of Display. ");
                return false;
            default:
                return false;
        }
        return true;
    }

    /**
     * Each AFData's SDK listener is matched by concrete type and bound to the callback. Listeners
     * of other types are ignored, and an exception on one entry is logged without stopping the
     * rest.
     */
    static void bindListeners(List<AFData> afDatas, AdCallback callback) {
        if (afDatas == null || AdUtils.isEmpty(afDatas)) {
            return;
        }
        for (int i = 0; i < afDatas.size(); i++) {
            try {
                AFData afData = afDatas.get(i);
                if (afData == null)
                    continue;
                Object listener = afData.getSdkAdListener();
                if (listener == null)
                    continue;
                if (listener instanceof AdMobListener) {
                    AdMobListener admobListener = (AdMobListener) listener;
                    admobListener.bind(callback);
                } else if (listener instanceof FbBannerListener) {
                    FbBannerListener fbBannerListener = (FbBannerListener) listener;
                    fbBannerListener.bind(callback);
                } else if (listener instanceof FacebookListener) {
                    FacebookListener facebookListener = (FacebookListener) listener;
                    facebookListener.bind(callback);
                } else if (listener instanceof FbRewardListener) {
                    FbRewardListener facebookListener = (FbRewardListener) listener;
                    facebookListener.bind(callback);
                } else if (listener instanceof AdMobRewardListener) {
                    AdMobRewardListener admobListener = (AdMobRewardListener) listener;
                    admobListener.bind(callback);
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }


    /**
     * Each entry first gets a randomized eCPM from setEcpmRandom, and ListSorter then orders the
     * whole list. The end index is inclusive, size minus one.
     */
    void sortByEcpm(List<SDKData> list) {
        if (AdUtils.isEmpty(list)) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            SDKData data = list.get(i);
            if (data != null) {
                data.setEcpmRandom(context);
            }
        }
        ListSorter.sort(list, 0, list.size() - 1);
        for (int i = 0; i < list.size(); i++) {
            SDKData data = list.get(i);
            Logger.log(data.getPname() + " Bid:" + data.getBid() + ",Random Ecpm:" + data.getEcpm());
        }
    }

    final void loadFromStore(AdTask task) {
        // Interstitial (1002) and rewarded (1003) tasks never read stored slot data and go
        // straight to the next step.
        switch (task.adForm) {
            case 1002:
            case 1003:
                sendTask(task, 140);
                return;
        }
        String key = task.adKey;
        String appId = task.appId;
        List<SDKData> datas = AdConfigManager.getInstance(context).getAdsForSlot(key, appId, task.adForm);
        // Only the first stored entry for the slot is used. The same SDKData is passed as both
        // AFData arguments.
        SDKData data = AdUtils.isEmpty(datas) ? null : datas.get(0);
        if (data != null) {
            AFData afData = new AFData(data, data);
            // In preload mode this only counts an attempt. In display mode the entry joins the
            // results.
            task.addResult(afData);
        }
        sendTask(task, 140);
    }

    public final void preload(String adKey, String appId, AdCallback callback, int adForm) {
        // Without a config store the callback fails at once. A null callback is skipped.
        if (store == null) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // The slot and app pairing is saved before either branch, so it is recorded whether data
        // is fetched or read from storage.
        store.saveSlotApp(adKey, appId);

        long now = System.currentTimeMillis();
        long lastTime = PrefsHelper.getLong(context, adKey + "time_get_ad_data", 0L);
        // The interval is in seconds and lastTime in milliseconds. Example: the default 7200 gives
        // 7,200,000 ms, so data is fetched again through DataLoadCallback once two hours have
        // passed. Otherwise the stored data is used via message 160. With no saved time (0), the
        // first call always fetches.
        long intervalTime = PrefsHelper.getLong(context, adKey + "interval_time_get_ad_data", 7200L);
        if ((now - lastTime) > (intervalTime * 1000)) {
            // now, the interval, the form and the callback are handed to DataLoadCallback, which
            // continues the load once the fetch completes.
            TaskExecutor.execute(context, adKey, appId, new DataLoadCallback(this, adKey, now, intervalTime, appId, adForm, callback));
        } else {
            sendArgs(adKey, appId, callback, adForm);
        }
    }
}
