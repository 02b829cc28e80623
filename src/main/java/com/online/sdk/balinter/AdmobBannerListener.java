/*
 * Receives AdMob banner callbacks for one slot of an AdTask and applies the same stale-task guard
 * as the Facebook banner listener. A loaded AdView is always cached, yet it joins the task and
 * triggers dispatch only while sourceIndex matches currentIndex and the task is unfinished. Each
 * override first calls the AdMobListener super method, then logs. Both onAdOpened and
 * onAdLeftApplication forward onClicked to the attached listener.
 */
package com.online.sdk.balinter;

import com.google.android.gms.ads.AdView;
import com.online.sdk.bean.AFData;
import com.online.sdk.gp.SDKData;

final class AdmobBannerListener extends AdMobListener {
	final AdManager manager;
	final AdView adView;
	final SDKData sdkData;
	final AdTask task;
	final int sourceIndex;

	AdmobBannerListener(AdManager manager,AdView adView,SDKData sdkData,AdTask task,int sourceIndex) {
		this.manager = manager;
		this.adView = adView;
		this.sdkData = sdkData;
		this.task = task;
		this.sourceIndex = sourceIndex;
	}

	@Override
	public void onAdLoaded() {
		try {
			AFData data = new AFData(adView, sdkData);
			data.setSdkAdListener(this);
			if (null != sdkData) {
				manager.cache.put(sdkData.getCacheKey(), data);
			}

			// A null task or a moved-on index means this load arrived after the task advanced,
			// so the cached data is kept but the task is left alone.
			if(null == task || sourceIndex != task.currentIndex){
				AdManager.logWithAdId(sdkData,"Admob Banner onAdLoaded,Update Cache Data,But The Task Has Been Done.");
				return;
			}
			if(!task.finished) {
				task.addResult(data);
				manager.dispatchTask(task);
				task.addUsedTitle(sdkData.getTitle());
				AdManager.logWithAdId(sdkData, "Admob Banner onAdLoaded");
			}else{
				AdManager.logWithAdId(sdkData,"Admob Banner onAdLoaded,Update Cache Data,But The Task Has Been Done.");
			}
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
		AdManager.logWithAdId(sdkData, "ADmob Banner onAdClosed");
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		try {
			// Same guard as onAdLoaded: only a failure for the current, unfinished slot leads to
			// the task being dispatched.
			if(null == task || sourceIndex != task.currentIndex){
				AdManager.logWithAdId(sdkData,"Admob Banner onAdFailedToLoad,The Task Has Been Done.");
				return;
			}
			if(!task.finished) {
				manager.dispatchTask(task);
				AdManager.logWithAdId(sdkData, "Admob Banner onAdFailedToLoad, errorCode=" + errorCode);
			}else{
				AdManager.logWithAdId(sdkData,"Admob Banner onAdFailedToLoad,The Task Has Been Done.");
			}
		}catch (Exception e){
			Logger.log(e);
		}

	}

	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();
		// The click event is logged only when a listener is attached, while the left-application
		// event below is logged in every case.
		if (null != listener) {
			listener.onClicked(sdkData);
			AdManager.logWithAdId(sdkData, "ADmob Banner onAdClicked");
		}
		AdManager.logWithAdId(sdkData, "ADmob Banner onAdLeftApplication");
	}

	@Override
	public void onAdImpression() {
		super.onAdImpression();
		AdManager.logWithAdId(sdkData, "ADmob Banner onAdImpression");
	}

	@Override
	public void onAdClicked() {
		super.onAdClicked();
		AdManager.logWithAdId(sdkData, "ADmob Banner onAdClicked");
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
		if (null != listener) {
			listener.onClicked(sdkData);
			AdManager.logWithAdId(sdkData, "ADmob Banner onAdOpened");
		}
	}
}
