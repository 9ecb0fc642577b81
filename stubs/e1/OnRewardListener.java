package e1;

/** Stand-in for the ad SDK's reward listener; the reward item is the ad that gave it. */
public interface OnRewardListener {
    void a(Object rewardItem);
}
