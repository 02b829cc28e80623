/*
 * Receives Facebook rewarded-video callbacks for one request. A successful load wraps the ad in an
 * AFData, stores it in the manager's cache under the SDKData key and hands it to the pending
 * AdTask, while a load error only advances that task. Either way manager.dispatchTask runs once
 * per load outcome. Playback callbacks (completion, impression, click, close) go to the listener
 * inherited from FbRewardListener when one is attached, and every callback is logged through the
 * manager.
 */
package com.online.sdk.balinter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.online.sdk.bean.AFData;
import com.online.sdk.gp.SDKData;

final class FacebookRewardedListener extends FbRewardListener {
	final AdManager manager;
	final AdTask task;
	final SDKData sdkData;
	final RewardedVideoAd rewardedVideoAd;

	FacebookRewardedListener(AdManager manager, AdTask task, SDKData sdkData, RewardedVideoAd rewardedVideoAd) {
		this.manager = manager;
		this.task = task;
		this.sdkData = sdkData;
		this.rewardedVideoAd = rewardedVideoAd;
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Failures while building or storing the result are only logged, and dispatchTask below
		// sits outside the try, so the task still moves on.
		try {
			AFData data = new AFData(rewardedVideoAd, sdkData);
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
		manager.dispatchTask(task);
		AdManager.logWithAdId(sdkData, "Facebook RewardedVideoAd onAdLoaded");
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		manager.dispatchTask(task);
		AdManager.logWithAdId(sdkData, "Facebook RewardedVideoAd onError,Error Msg " + adError.getErrorMessage());
	}

	@Override
	public void onRewardedVideoCompleted() {
		if (null != listener) {
			listener.onVideoCompleted();
		}
		AdManager.logWithAdId(sdkData, "Facebook RewardedVideoAd onRewardedVideoCompleted");
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		if (null != listener) {
			listener.onImpr(sdkData);
		}
		AdManager.logWithAdId(sdkData, "Facebook RewardedVideoAd onLoggingImpression");
	}

	@Override
	public void onAdClicked(Ad ad) {
		if (null != listener) {
			listener.onClicked(sdkData);
		}
		AdManager.logWithAdId(sdkData, "Facebook RewardedVideoAd onAdClicked");
	}

	@Override
	public void onRewardedVideoClosed() {
		if (null != listener) {
			listener.onAdClosed();
		}
		AdManager.logWithAdId(sdkData, "Facebook RewardedVideoAd onRewardedVideoClosed");
	}

}
