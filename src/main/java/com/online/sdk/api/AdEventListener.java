package com.online.sdk.api;

import com.online.sdk.bean.ClickData;

/**
 * The app's listener of an ad's loads, failures and clicks.
 */
public interface AdEventListener {

    void onLoaded(String slotId);

    void onFailed(String slotId);

    void onClicked(ClickData clickData);
}
