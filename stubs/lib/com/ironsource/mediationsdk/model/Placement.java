/* Stand-in for the IronSource SDK's ad placement, with the reward a rewarded video grants. */
package com.ironsource.mediationsdk.model;

public class Placement {
    /**
     * The SDK's getPlacementName, getRewardName and getRewardAmount are missing here, so a
     * rewarded callback can't read the reward.
     */
    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }
}
