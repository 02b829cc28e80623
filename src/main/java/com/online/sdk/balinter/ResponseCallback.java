package com.online.sdk.balinter;

/**
 * Receives the body of a request that TaskExecutor ran.
 */
public interface ResponseCallback {

    void onDataLoaded(String result);

    void onBytesLoaded(byte[] result);
}
