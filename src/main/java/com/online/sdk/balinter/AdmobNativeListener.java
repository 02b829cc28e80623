/*
 * Receives AdMob native-ad callbacks for one request. Within this class only a load failure
 * touches the AdTask, by dispatching it. The other overrides call the AdMobListener super method
 * where present and log the event.
 */
package com.online.sdk.balinter;

import com.online.sdk.gp.SDKData;

final class AdmobNativeListener extends AdMobListener {
	final AdManager manager;
	final AdTask task;
	final SDKData sdkData;

	AdmobNativeListener(AdManager manager,AdTask task,SDKData sdkData) {
		this.manager = manager;
		this.task = task;
		this.sdkData = sdkData;
	}


	@Override
	public void onAdFailedToLoad(int errorCode) {
		manager.dispatchTask(task);
		AdManager.logWithAdId(sdkData, "ADmob NativeAd onAdFailedToLoad,errorCode = " + errorCode);
	}

	@Override
	public void onAdOpened() {
		// Opening the ad is what reports a click to the listener; onAdClicked only logs, and
		// nothing is logged here without a listener.
		if (null != listener) {
			listener.onClicked(sdkData);
			AdManager.logWithAdId(sdkData, "ADmob NativeAd onAdOpened");
		}
	}

	@Override
	public void onAdClicked() {
		super.onAdClicked();
		AdManager.logWithAdId(sdkData, "ADmob NativeAd onAdClicked");
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
		AdManager.logWithAdId(sdkData, "ADmob NativeAd onAdClosed");
	}

	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();
		AdManager.logWithAdId(sdkData, "ADmob NativeAd onAdLeftApplication");
	}

	@Override
	public void onAdImpression() {
		super.onAdImpression();
		AdManager.logWithAdId(sdkData, "ADmob NativeAd onAdImpression");
	}
}
