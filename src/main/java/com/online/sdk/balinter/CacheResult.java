package com.online.sdk.balinter;

import com.online.sdk.bean.AFData;

import java.util.List;

/**
 * The cached ads that AdManager.findCachedAds found, with their titles.
 */
final class CacheResult {
    List<AFData> results;
    List<String> usedTitles;
}
