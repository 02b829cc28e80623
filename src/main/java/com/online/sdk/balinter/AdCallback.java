package com.online.sdk.balinter;

import com.online.sdk.bean.AFData;
import com.online.sdk.gp.SDKData;

import java.util.List;

/**
 * A task's callback: load results and clicks, and the video and close events that the network
 * listeners report.
 */
public abstract class AdCallback {

    public abstract void onLoaded(List<AFData> datasList);

    public abstract void onFailed();

    public abstract void onClicked(SDKData data);

    public void onImpr(SDKData data) {
    }

    public void onVideoCompleted() {
    }

    public void onAdClosed() {
    }
}
