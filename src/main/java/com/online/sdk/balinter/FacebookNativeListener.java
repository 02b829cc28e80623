/*
 * Receives Facebook native-ad callbacks for one request through the FbBannerListener base. Unlike
 * the banner listener, it has no sourceIndex or finished check. A load caches an AFData wrapping the
 * NativeAd and adds it to the AdTask, an error only dispatches, and dispatchTask runs after either
 * outcome.
 */
package com.online.sdk.balinter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.online.sdk.bean.AFData;
import com.online.sdk.gp.SDKData;

final class FacebookNativeListener extends FbBannerListener {
	final AdManager manager;
	final AdTask task;
	final SDKData sdkData;
	final NativeAd nativeAd;


	FacebookNativeListener(AdManager manager,SDKData sdkData,AdTask task,NativeAd nativeAd) {
		this.manager = manager;
		this.sdkData = sdkData;
		this.task = task;
		this.nativeAd = nativeAd;
	}


	@Override
	public void onAdLoaded(Ad ad) {
		try {
			AFData data = new AFData(nativeAd, sdkData);
			data.setSdkAdListener(this);
			if (null != sdkData) {
				manager.cache.put(sdkData.getCacheKey(), data);
			}
			if (null != task) {
				task.addResult(data);
				task.addUsedTitle(sdkData.getTitle());
			}
		} catch (Exception e) {
			Logger.log(e);
		}
		// Outside the try, so the task is dispatched even when building or caching the result
		// threw.
		manager.dispatchTask(task);
		AdManager.logWithAdId(sdkData, "Facebook NativeAd onAdLoaded");
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		manager.dispatchTask(task);
		AdManager.logWithAdId(sdkData, "Facebook NativeAd onError" + ",Error Msg " + adError.getErrorMessage()+",Error Code "+adError.getErrorCode());
	}

	/**
	 * Impressions are only logged; clicks also reach the listener when one is attached.
	 */
	@Override
	public void onLoggingImpression(Ad ad) {
		AdManager.logWithAdId(sdkData, "Facebook NativeAd onLoggingImpression");
	}

	@Override
	public void onAdClicked(Ad ad) {
		if (null != listener) {
			listener.onClicked(sdkData);
		}
		AdManager.logWithAdId(sdkData, "Facebook NativeAd onAdClicked");
	}
}
