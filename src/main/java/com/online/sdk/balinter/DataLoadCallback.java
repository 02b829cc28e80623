/*
 * Handles the server response to an ad-configuration request. It records when the data was
 * fetched, applies remote settings, stores the parsed server list and asks AdConfigManager to
 * request ads, all keyed by cacheKeyPrefix. The finally block always calls manager.sendArgs, so
 * the caller's AdCallback is served whether the response was empty, valid or threw while being
 * processed.
 */
package com.online.sdk.balinter;

import android.content.Context;
import android.text.TextUtils;

final class DataLoadCallback implements ResponseCallback {
	final AdManager manager;
	final String cacheKeyPrefix;
	final long requestTime;
	/**
	 * Multiplied by 1000 below and combined with requestTime, so this value is in seconds and
	 * requestTime is in milliseconds.
	 */
	final long intervalSeconds;
	final String appId;
	final int adType;
	final AdCallback listener;

	DataLoadCallback(AdManager manager, String cacheKeyPrefix, long requestTime, long intervalSeconds,
					 String appId, int adType, AdCallback listener) {
		this.manager = manager;
		this.cacheKeyPrefix = cacheKeyPrefix;
		this.requestTime = requestTime;
		this.intervalSeconds = intervalSeconds;
		this.appId = appId;
		this.adType = adType;
		this.listener = listener;
	}

	@Override
	public void onDataLoaded(String result) {
		try {
			if (TextUtils.isEmpty(result)) {
				// Empty response: backdate the fetch time so another request is made after ten minutes
				PrefsHelper.putLong(manager.context, cacheKeyPrefix + "time_get_ad_data", (requestTime - intervalSeconds * 1000 + 600000));
			} else {
				PrefsHelper.putLong(manager.context, cacheKeyPrefix + "time_get_ad_data", requestTime);
			}

			ConfigParser.applyRemoteConfig(manager.context, cacheKeyPrefix, result);
			PrefsHelper.putString(manager.context, cacheKeyPrefix + "ad_server_data", ServerListParser.parse(result));
			AdConfigManager.getInstance(manager.context).requestAds(result, cacheKeyPrefix, appId, adType);
		} catch (Exception e) {
			Logger.log(e);
		} finally {
			manager.sendArgs(cacheKeyPrefix, appId, listener, adType);
		}
	}

	@Override
	public void onBytesLoaded(byte[] result) {

	}
}
