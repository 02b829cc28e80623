// Stand-in for Facebook Audience Network's RewardedVideoAdListener: an AdListener with completed and closed events.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
