/*
 * Run state for one load: a source list, a cursor and two counters that decide when the run ends.
 * pollNext moves the cursor one item per call and returns null for a title already used.
 * isExhausted ends the run when the list is empty or used up, or when attempts or kept results
 * reach requiredCount. addResult counts every attempt but keeps the entry only in display mode.
 */
package com.online.sdk.balinter;

import com.online.sdk.bean.AFData;
import com.online.sdk.gp.SDKData;

import java.util.ArrayList;
import java.util.List;

/**
 * State for one ad load run. AdManager and AdTaskHandler read and write its fields directly, on
 * the main looper.
 */
public final class AdTask {

    public String appId, adKey;
    public List<SDKData> sourceData;
    public List<AFData> results = new ArrayList<>();
    public List<String> usedTitles = new ArrayList<>();
    public SDKData currentData;
    /**
     * currentIndex is the index of the item pollNext last took, and it is set even when that item
     * is rejected as a repeated title.
     */
    public int currentIndex, adForm;
    /**
     * Counts every addResult call in both modes, so preload runs stop by attempts.
     */
    private int attemptCount;
    // 10: 展示任务, 20: 预加载任务
    public int mode = 10;
    public boolean finished;
    public AdCallback callback;
    public int requiredCount;
    /**
     * Cursor into sourceData. It only moves forward, so an item is never polled twice.
     */
    private int nextIndex;

    public AdTask(List<SDKData> sourceData, int adForm, int requiredCount) {
        this.sourceData = sourceData;
        this.requiredCount = requiredCount;
        this.adForm = adForm;
    }

    //添加到结果集
    public final void addResult(AFData afData) {
        try {
            // The attempt is counted before the mode check, so preload runs still reach
            // requiredCount.
            attemptCount++;
            if (isPreload()) {
                return;
            }
            results.add(afData);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public final void addUsedTitle(String title) {
        if (usedTitles != null) {
            // Titles are kept without duplicates. A null list is ignored.
            if (!usedTitles.contains(title)) {
                usedTitles.add(title);
            }
        }
    }

    public final boolean isExhausted() {
        try {
            // Example: five sources and requiredCount 2 finish after two addResult calls, even
            // with the cursor at 2. A requiredCount of 0 finishes at once.
            finished = sourceData == null || sourceData.size() <= 0 || nextIndex >= sourceData.size() || attemptCount >= requiredCount || results.size() >= requiredCount;
            return finished;
        } catch (Exception e) {
            // Any exception while checking marks the task finished rather than risking another
            // poll.
            finished = true;
            return finished;
        }
    }

    //返回下一个数据
    public final SDKData pollNext() {
        if (!isExhausted()) {
            SDKData data = null;
            try {
                int size = sourceData.size();
                if (nextIndex < size) {
                    currentIndex = nextIndex;
                    SDKData next = sourceData.get(nextIndex++);
                    data = next;
                    //检查Title是否重复
                    String title = next.getTitle();
                    // A repeated title is skipped for good because the cursor has already moved.
                    // The null return makes dispatchTask post 140.
                    if (usedTitles.contains(title)) {
                        Logger.log("Has Same Union,Skip...");
                        data = null;
                    }
                }
            } catch (Exception e) {
                Logger.log(e);
            }
            // currentData is null after a skip, so it reflects only a usable current source.
            currentData = data;
            return data;
        }
        return null;
    }

    public final boolean isPreload() {
        return mode == 20;
    }
}
