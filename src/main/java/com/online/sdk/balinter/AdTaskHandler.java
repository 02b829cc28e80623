/*
 * Runs the steps of an ad-loading task as messages on the looper passed in. Code 160 turns preload
 * arguments into an AdTask built from the slot's cached or server-listed sources, reusing cached
 * ads first. The load codes build a Facebook or AdMob ad object for the task's current source and
 * give it a listener holding the manager, task and source. Control returns through AdManager's
 * dispatchTask and sendTask, which post the next code, and an exception while starting a load
 * posts 140. Code 150 tops up the results, reports them to the task's callback and strips the task
 * of its lists.
 */
package com.online.sdk.balinter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.online.sdk.bean.AFData;
import com.online.sdk.gp.SDKData;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs every task step on the main looper. Codes: 160 start from preload args, 100/110/120/130
 * load one source, 140 next source, 150 finish.
 */
final class AdTaskHandler extends Handler {

    /**
     * Gives every step its context, its store and the dispatchTask and sendTask calls that post
     * the task's next code.
     */
    final AdManager manager;

    AdTaskHandler(AdManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        // An exception that escapes a case lands in the outer catch, which logs it and drops the
        // message.
        try {
            Object obj = msg.obj;
            switch (msg.what) {
                // Args are cast by position. A wrong type throws, is logged by the outer catch,
                // and the callback is never called.
                case 160: {
                    // 预加载参数
                    if (obj != null && obj instanceof Object[]) {
                        // Expected order: slot key, app id, callback, ad form; any extra elements
                        // are ignored.
                        Object[] args = (Object[]) obj;
                        if (args != null && args.length >= 4) {
                            String key = (String) args[0];
                            String appId = (String) args[1];
                            AdCallback callback = (AdCallback) args[2];
                            // Unboxes an Integer, so a null or a non-Integer fourth element
                            // throws.
                            int adForm = (int) args[3];
                            List<SDKData> dataList = AdConfigManager.getInstance(manager.context).getCachedSadsData(key);
                            // Defaults to 1 when the slot has no stored count.
                            int shareNum = AdConfigPrefs.getShareLoadAdNum(manager.context, key);
                            // With no cached ads, the saved server JSON is parsed and requested,
                            // and the cache is read again straight after requestAds.
                            if (AdUtils.isEmpty(dataList)) {
                                String jsonData = AdConfigPrefs.getAdServerData(manager.context, key);
                                if (!TextUtils.isEmpty(jsonData)) {
                                    // Only what requestAds has put in the cache by the time it
                                    // returns is seen by the next read.
                                    manager.store.requestAds(ServerListParser.parse(jsonData), key, appId, adForm);
                                    dataList = AdConfigManager.getInstance(manager.context).getCachedSadsData(key);
                                }
                            }
                            if (AdUtils.isEmpty(dataList)) {
                                // A null source list makes the task exhausted at once, so 150 is
                                // reached with no loaded results.
                                AdTask task = new AdTask(null, adForm, shareNum);
                                task.adKey = key;
                                task.appId = appId;
                                task.callback = callback;
                                // The task is passed straight to the finish code, skipping
                                // dispatchTask.
                                manager.sendTask(task, 150);
                                return;
                            }
                            // Works on a copy, so sorting and removals below leave the cached list
                            // untouched.
                            List<SDKData> sources = new ArrayList<SDKData>();
                            sources.addAll(dataList);
                            // Ordering the copy by eCPM decides which cached ads are found first
                            // and the order the rest are loaded in.
                            manager.sortByEcpm(sources);
                            // May return null; then the else branch below loads every source.
                            CacheResult result = manager.findCachedAds(sources, shareNum);
                            if (result != null && !AdUtils.isEmpty(result.results)) {
                                List<AFData> cachedResults = result.results;
                                // Cached ads are bound to this request's callback before being
                                // reused.
                                AdManager.bindListeners(cachedResults, callback);
                                int cnum = cachedResults.size();
                                // Example: shareNum 3 with 1 cached ad gives unum 2. The new task
                                // keeps requiredCount 3 and is seeded with the cached ad, so
                                // results.size counts it.
                                int unum = shareNum - cnum;
                                // Example: shareNum 1 with 2 cached ads gives unum -1, so the else
                                // branch delivers both cached ads.
                                if (unum > 0) {
                                    AdTask task = new AdTask(sources, adForm, shareNum);
                                    task.adKey = key;
                                    task.appId = appId;
                                    task.callback = callback;
                                    List<String> titles = result.usedTitles;
                                    if (!AdUtils.isEmpty(titles)) {
                                        // Seeding titles keeps loaded ads from repeating a cached
                                        // title.
                                        task.usedTitles.addAll(titles);
                                    }
                                    // Runs over every cached result, whether or not it ends up
                                    // removed from sources.
                                    for (int i = 0; i < cnum; i++) {
                                        AFData data = cachedResults.get(i);
                                        if (data != null && data.getSDKData() != null) {
                                            // The task is in show mode (10), so addResult keeps
                                            // the item.
                                            task.addResult(data);
                                            // Removing the source from the list the task reads
                                            // keeps a cached ad from being loaded a second time.
                                            sources.remove(data.getSDKData());
                                        }
                                    }
                                    Logger.log("USE CACHE DATAS NUM = " + cnum + ",NEED LOAD NUM = " + unum);
                                    // The task's results already hold the cached ads, so only unum
                                    // more are needed before requiredCount is met.
                                    manager.dispatchTask(task);
                                } else {
                                    // Null sources and requiredCount 0 make the task exhausted, so
                                    // dispatchTask posts 150 at once with only the cached results.
                                    AdTask task = new AdTask(null, adForm, 0);
                                    task.adKey = key;
                                    task.appId = appId;
                                    task.callback = callback;
                                    // This is the list findCachedAds returned, not a copy, so the
                                    // clear at finish empties it too.
                                    task.results = cachedResults;
                                    manager.dispatchTask(task);
                                    Logger.log("ALL USE CACHE DATAS.");
                                }
                            } else {
                                // Nothing usable in the cache: every source is loaded in eCPM
                                // order.
                                AdTask task = new AdTask(sources, adForm, shareNum);
                                task.adKey = key;
                                task.appId = appId;
                                task.callback = callback;
                                // No titles are seeded here, so only titles of ads loaded by this
                                // task are tracked.
                                manager.dispatchTask(task);
                            }
                            return;
                        }
                    }
                    // Reached when the arguments are not an Object array or have fewer than 4
                    // elements; the message then does nothing.
                    break;
                }
                case 130: {
                    // 激励视频广告
                    if (obj != null && obj instanceof AdTask) {
                        // In each load case, "fb_" goes to Facebook and "am_" to AdMob, with the
                        // 3-character prefix cut off to get the unit id. Anything else falls back
                        // to the store. Any exception, including a null currentData, posts 140 to
                        // try the next source.
                        AdTask task = (AdTask) obj;
                        try {
                            // A null pname throws here, which the catch below turns into a try of
                            // the next source.
                            String pname = task.currentData.getPname();
                            if (pname.startsWith("fb_")) {
                                SDKData sdkData = task.currentData;
                                // Example: a pname of "fb_123" gives the placement id "123".
                                String placementId = sdkData.getPname().substring(3);
                                RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(manager.context, placementId);
                                // The listener gets the task and source, so its load result can be
                                // attributed to this source.
                                FbRewardListener listener = new FacebookRewardedListener(manager, task, sdkData, rewardedVideoAd);
                                listener.bind(task.callback);
                                rewardedVideoAd.setAdListener(listener);
                                rewardedVideoAd.loadAd();
                            } else if (pname.startsWith("am_")) {
                                SDKData sdkData = task.currentData;
                                String id = sdkData.getPname().substring(3);
                                // The rewarded ad is a shared instance, so setting this listener
                                // replaces the one set by any earlier task.
                                com.google.android.gms.ads.reward.RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(manager.context);
                                AdMobRewardListener listener = new AdmobRewardedListener(manager, sdkData, rewardedVideoAd, task);
                                listener.bind(task.callback);
                                rewardedVideoAd.setRewardedVideoAdListener(listener);
                                // Every AdMob request in this class is built by the same
                                // createAdRequest call.
                                rewardedVideoAd.loadAd(id, AdManager.createAdRequest());
                            } else {
                                // Sources with neither prefix are loaded from the store instead of
                                // a network.
                                manager.loadFromStore(task);
                            }
                        } catch (Exception e) {
                            Logger.log(e);
                            // Posting 140 rather than calling dispatchTask directly lets the
                            // failed step finish before the next one runs.
                            manager.sendTask(task, 140);
                        }
                        return;
                    }
                    // Reached only when obj is not an AdTask; nothing is posted, so that task
                    // stops here.
                    break;
                }
                case 120: {
                    // 插屏广告
                    if (obj != null && obj instanceof AdTask) {
                        AdTask task = (AdTask) obj;
                        try {
                            String pname = task.currentData.getPname();
                            if (pname.startsWith("fb_")) {
                                SDKData sdkData = task.currentData;
                                String placementId = sdkData.getPname().substring(3);
                                // A new interstitial object is made for each attempt, so every
                                // source has its own ad and listener.
                                InterstitialAd interstitialAd = new InterstitialAd(manager.context, placementId);
                                FacebookListener listener = new InterstitialFbListener(manager, sdkData, task, interstitialAd);
                                // The task callback is bound before loadAd, so the listener has it
                                // before any load result arrives.
                                listener.bind(task.callback);
                                interstitialAd.setAdListener(listener);
                                interstitialAd.loadAd();
                            } else if (pname.startsWith("am_")) {
                                SDKData sdkData = task.currentData;
                                String placementId = sdkData.getPname().substring(3);
                                com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(manager.context);
                                // The AdMob interstitial needs its unit id set before loadAd.
                                interstitialAd.setAdUnitId(placementId);
                                AdMobListener listener = new InterstitialAdmobListener(manager, interstitialAd, sdkData, task);
                                listener.bind(task.callback);
                                interstitialAd.setAdListener(listener);
                                interstitialAd.loadAd(AdManager.createAdRequest());
                            } else {
                                manager.loadFromStore(task);
                            }
                        } catch (Exception e) {
                            Logger.log(e);
                            manager.sendTask(task, 140);
                        }
                        return;
                    }
                    break;
                }
                case 110: {
                    // 原生广告
                    if (obj != null && obj instanceof AdTask) {
                        AdTask task = (AdTask) obj;
                        try {
                            String pname = task.currentData.getPname();
                            if (pname.startsWith("fb_")) {
                                SDKData sdkData = task.currentData;
                                String placementId = task.currentData.getPname().substring(3);
                                NativeAd nativeAd = new NativeAd(manager.context, placementId);
                                FbBannerListener fbBannerListener = new FacebookNativeListener(manager, sdkData, task, nativeAd);
                                fbBannerListener.bind(task.callback);
                                nativeAd.setAdListener(fbBannerListener);
                                nativeAd.loadAd();
                            } else if (pname.startsWith("am_")) {
                                SDKData sdkData = task.currentData;
                                String placementId = task.currentData.getPname().substring(3);
                                AdMobListener admobListener = new AdmobNativeListener(manager, task, sdkData);
                                // The NativeAdListener receives the loaded ad, while
                                // admobListener, passed to it and to withAdListener, handles the
                                // loader's other events.
                                AdLoader adLoader = new AdLoader.Builder(manager.context, placementId)
                                        .forUnifiedNativeAd(new NativeAdListener(manager, sdkData, admobListener, task))
                                        .withAdListener(admobListener).build();
                                // Bound after the loader is built but before loadAd.
                                admobListener.bind(task.callback);
                                adLoader.loadAd(AdManager.createAdRequest());
                            } else {
                                manager.loadFromStore(task);
                            }
                        } catch (Exception e) {
                            Logger.log(e);
                            manager.sendTask(task, 140);
                        }
                        return;
                    }
                    break;
                }
                case 100: {
                    // 横幅广告
                    if (obj != null && obj instanceof AdTask) {
                        AdTask task = (AdTask) obj;
                        try {
                            String pname = task.currentData.getPname();
                            if (pname.startsWith("fb_")) {
                                SDKData sdkData = task.currentData;
                                // The index is copied now because task.currentIndex changes as
                                // soon as the next source is polled.
                                int indexToShow = task.currentIndex;
                                String placementId = task.currentData.getPname().substring(3);
                                // Facebook banners are loaded at the fixed 50dp height.
                                AdView adView = new AdView(manager.context, placementId, AdSize.BANNER_HEIGHT_50);
                                FbBannerListener fbBannerListener = new FacebookBannerListener(manager, sdkData, task, indexToShow, adView);
                                fbBannerListener.bind(task.callback);
                                adView.setAdListener(fbBannerListener);
                                adView.loadAd();
                            } else if (pname.startsWith("am_")) {
                                SDKData sdkData = task.currentData;
                                int indexToShow = task.currentIndex;
                                String placementId = sdkData.getPname().substring(3);
                                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(manager.context);
                                // AdMob needs the size and unit id set before loadAd; every AdMob
                                // banner here uses the standard BANNER size.
                                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                                adView.setAdUnitId(placementId);
                                AdMobListener adMobListener = new AdmobBannerListener(manager, adView, sdkData, task, indexToShow);
                                adMobListener.bind(task.callback);
                                adView.setAdListener(adMobListener);
                                adView.loadAd(AdManager.createAdRequest());
                            } else {
                                manager.loadFromStore(task);
                            }
                        } catch (Exception e) {
                            Logger.log(e);
                            manager.sendTask(task, 140);
                        }
                        return;
                    }
                    break;
                }
                case 150: {
                    // 任务结束
                    if (obj != null && obj instanceof AdTask) {
                        AdTask task = (AdTask) obj;
                        // Logged for every finished task, preload or show.
                        AdManager.logWithAdId(null, new StringBuilder("Task Type:").append((task.isPreload() ? "Preload." : "Show.")).append("AdForm:").append(task.adForm).append(",Task Over.").toString());
                        // Preload tasks end here. The callback is not called and nothing is
                        // released.
                        if (task.isPreload()) {
                            return;
                        }
                        // Forms other than 1002 and 1003 are topped up from the slot's store ads
                        // when there are fewer results than requiredCount.
                        switch (task.adForm) {
                            // Tasks of these two forms end with only what was loaded or cached.
                            case 1002:
                            case 1003:
                                break;
                            default: {
                                try {
                                    String key = task.adKey;
                                    String appId = task.appId;
                                    // A null or empty slot list leaves the results as they are.
                                    List<SDKData> datas = AdConfigManager.getInstance(manager.context).getAdsForSlot(key, appId, task.adForm);
                                    if (AdUtils.isEmpty(datas)) {
                                        break;
                                    }
                                    int dataSize = datas.size();
                                    // Starts as requiredCount and becomes the shortfall below; a
                                    // requiredCount of 0, as in the all-cached path, adds nothing.
                                    int unum = task.requiredCount;
                                    // Example: requiredCount 3, 1 result, 5 slot ads gives unum 2,
                                    // so the first 2 slot ads are appended. With requiredCount <=
                                    // 0, unum stays <= 0 and nothing is added.
                                    if (unum > 0) {
                                        if (task.results == null) {
                                            task.results = new ArrayList<AFData>();
                                            // With no results yet, the full requiredCount is
                                            // needed; the assignment leaves unum unchanged.
                                            unum = task.requiredCount;
                                        } else {
                                            int snum = task.results.size();
                                            // A result count above requiredCount gives a negative
                                            // unum, so nothing is added.
                                            unum = task.requiredCount - snum;
                                        }
                                    }
                                    if (unum > 0) {
                                        if (unum < dataSize) {
                                            // Example: unum 4 with 2 slot ads caps the loop at 2.
                                            dataSize = unum;
                                        }
                                        // Slot ads are taken from the front of the list, so the
                                        // top-up follows the list's own order.
                                        for (int i = 0; i < dataSize; i++) {
                                            SDKData data = datas.get(i);
                                            if (data != null) {
                                                AFData afData = new AFData(data, data);
                                                task.addResult(afData);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // A failure while topping up still lets whatever results exist
                                    // be reported below.
                                    Logger.log(e);
                                }
                                break;
                            }
                        }
                        List<AFData> results = task.results;
                        AdCallback callback = task.callback;
                        if (callback != null) {
                            // A task with no results at all, top-up included, reports onFailed.
                            if (AdUtils.isEmpty(results)) {
                                callback.onFailed();
                            } else {
                                // The callback gets a copy because task.results is cleared just
                                // below.
                                List<AFData> rs = new ArrayList<AFData>();
                                rs.addAll(results);
                                // This is the only place a show task's callback hears the outcome.
                                callback.onLoaded(rs);
                            }
                        }
                        //释放资源
                        try {
                            // Preload tasks returned above, so the list loadAds passed in is never
                            // cleared here. In the 160 path this is the local copy.
                            if (task.sourceData != null) {
                                // Both sourceData and results are nulled after clearing, so
                                // reading them later gives null.
                                task.sourceData.clear();
                                task.sourceData = null;
                            }
                            if (task.results != null) {
                                task.results.clear();
                                task.results = null;
                            }
                            if (task.usedTitles != null) {
                                task.usedTitles.clear();
                                task.usedTitles = null;
                            }
                            // Listeners that got the callback through bind keep their own
                            // reference, so nulling it here does not detach them.
                            task.callback = null;
                            task.currentData = null;
                            // After this the task holds no lists or callback and is marked
                            // finished.
                            task.finished = true;
                        } catch (Exception e) {
                            Logger.log(e);
                        }
                        return;
                    }
                    break;
                }
                case 140: {
                    // 派发下一个
                    if (obj != null && obj instanceof AdTask) {
                        // 140 re-dispatches the task. A missing task leads to dispatchTask(null),
                        // which posts 150 with nothing to finish.
                        manager.dispatchTask((AdTask) obj);
                        return;
                    }
                    manager.dispatchTask(null);
                    break;
                }
                // Codes not listed are ignored.
                default:
                    break;
            }
        } catch (Exception e) {
            // Also catches ClassCastException from the 160 argument casts, so a malformed request
            // ends silently after logging.
            Logger.log(e);
        }
    }
}
