/*
 * Receives Facebook banner callbacks for one slot of an AdTask, identified by sourceIndex. A loaded
 * banner is always cached, but it is added to the task and dispatched only while the task is still
 * on this slot and not finished. Otherwise the late result stays in the cache and is just logged.
 * Failures pass the same guard, so a stale error cannot advance a task that has moved on.
 */
package com.online.sdk.balinter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.online.sdk.bean.AFData;
import com.online.sdk.gp.SDKData;

final class FacebookBannerListener extends FbBannerListener {
	final AdManager manager;
	final SDKData sdkData;
	final AdTask task;
	final int sourceIndex;
	final AdView adView;

	FacebookBannerListener(AdManager manager,SDKData sdkData,AdTask task,int sourceIndex,AdView adView) {
		this.manager = manager;
		this.sdkData = sdkData;
		this.task = task;
		this.sourceIndex = sourceIndex;
		this.adView = adView;
	}

	@Override
	public void onAdLoaded(Ad ad) {
		try {
			AFData data = new AFData(adView, sdkData);
			data.setSdkAdListener(this);
			if (null != sdkData) {
				manager.cache.put(sdkData.getCacheKey(), data);
			}

			// For example, a listener created with sourceIndex 2 whose task has already reached
			// currentIndex 3 only refreshes the cache.
			if(null == task || sourceIndex != task.currentIndex){
				AdManager.logWithAdId(sdkData,"Facebook Banner onAdLoaded,Update Cache Data,But The Task Has Been Done.");
				return;
			}

			if(!task.finished) {
				// The result is added before dispatching so the dispatched task already holds it.
				task.addResult(data);
				manager.dispatchTask(task);
				task.addUsedTitle(sdkData.getTitle());
				AdManager.logWithAdId(sdkData, "Facebook Banner onAdLoaded");
			}else{
				AdManager.logWithAdId(sdkData,"Facebook Banner onAdLoaded,Update Cache Data,But The Task Has Been Done.");
			}
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		try {
			if(null == task || sourceIndex != task.currentIndex){
				AdManager.logWithAdId(sdkData,"Facebook Banner onAdFailedToLoad,The Task Has Been Done.");
				return;
			}
			if(!task.finished) {
				manager.dispatchTask(task);
				AdManager.logWithAdId(sdkData, "Facebook Banner onError" + ",Error Msg:" + adError.getErrorMessage());
			}else{
				AdManager.logWithAdId(sdkData,"Facebook Banner onAdFailedToLoad,The Task Has Been Done.");
			}
		}catch (Exception e){
			Logger.log(e);
		}

	}

	@Override
	public void onLoggingImpression(Ad ad) {
		AdManager.logWithAdId(sdkData, "Facebook Banner onLoggingImpression");
	}

	@Override
	public void onAdClicked(Ad ad) {
		// Clicks are neither forwarded nor logged unless a listener is attached.
		if (null != listener) {
			listener.onClicked(sdkData);
			AdManager.logWithAdId(sdkData, "Facebook Banner onAdClicked");
		}
	}
}
