/*
 * Receives AdMob rewarded-video callbacks for one request and feeds them into the same flow as the
 * Facebook rewarded listener. A load stores an AFData in the manager cache and adds it to the
 * AdTask, and a load failure only dispatches the task. The reward itself, not the video-completed
 * event, reports onVideoCompleted to the inherited listener. Opening the ad counts as an
 * impression and leaving the application counts as a click.
 */
package com.online.sdk.balinter;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.online.sdk.bean.AFData;
import com.online.sdk.gp.SDKData;

final class AdmobRewardedListener extends AdMobRewardListener {
	final AdManager manager;
	final SDKData sdkData;
	final RewardedVideoAd rewardedVideoAd;
	final AdTask task;

	AdmobRewardedListener(AdManager manager,SDKData sdkData,RewardedVideoAd rewardedVideoAd,AdTask task) {
		this.manager = manager;
		this.sdkData = sdkData;
		this.rewardedVideoAd = rewardedVideoAd;
		this.task = task;
	}

	@Override
	public void onRewardedVideoAdLoaded() {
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
			// Logged inside the try, so this line is skipped if anything above throws, while
			// dispatchTask below still runs.
			AdManager.logWithAdId(sdkData, "ADmob RewardedVideoAd onRewardedVideoAdLoaded "+rewardedVideoAd.isLoaded()+" "+rewardedVideoAd);
		} catch (Exception e) {
			Logger.log(e);
		}
		manager.dispatchTask(task);
	}

	@Override
	public void onRewardedVideoAdOpened() {
		if (null != listener) {
			listener.onImpr(sdkData);
		}
		AdManager.logWithAdId(sdkData, "ADmob RewardedVideoAd onRewardedVideoAdOpened");
	}

	@Override
	public void onRewardedVideoStarted() {
		AdManager.logWithAdId(sdkData, "ADmob RewardedVideoAd onRewardedVideoStarted");
	}

	@Override
	public void onRewardedVideoAdClosed() {
		if (null != listener) {
			listener.onAdClosed();
		}
		AdManager.logWithAdId(sdkData, "ADmob RewardedVideoAd onRewardedVideoAdClosed");
	}

	@Override
	public void onRewarded(RewardItem reward) {
		if (null != listener) {
			// Completion is reported here; onRewardedVideoCompleted below only logs, so completion
			// reaches the listener from this callback alone.
			listener.onVideoCompleted();
		}
		AdManager.logWithAdId(sdkData, "ADmob RewardedVideoAd onRewarded");
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
		if (null != listener) {
			listener.onClicked(sdkData);
		}
		AdManager.logWithAdId(sdkData, "ADmob RewardedVideoAd onRewardedVideoAdLeftApplication");
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		manager.dispatchTask(task);
		AdManager.logWithAdId(sdkData, "ADmob RewardedVideoAd onRewardedVideoAdFailedToLoad,Error Code " + errorCode);
	}

	@Override
	public void onRewardedVideoCompleted() {
		AdManager.logWithAdId(sdkData, "ADmob RewardedVideoAd onRewardedVideoCompleted");
	}
}
