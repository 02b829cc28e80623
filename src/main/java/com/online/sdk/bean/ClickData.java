package com.online.sdk.bean;

import com.online.sdk.gp.SDKData;

/**
 * The clicked ad, as AdEventListener.onClicked hands it to the app.
 */
public class ClickData {

    private final SDKData data;

    public ClickData(SDKData data) {
        this.data = data;
    }

    public SDKData getData() {
        return data;
    }
}
