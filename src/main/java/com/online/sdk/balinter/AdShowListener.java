package com.online.sdk.balinter;

/**
 * Told when a tracked ad view comes on screen and when it leaves.
 */
public interface AdShowListener {

    void onAdShow();

    void onAdHide();
}
