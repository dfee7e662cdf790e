/*
 * Stand-in for the rewarded video ad service, which can't be had here. No ad is fetched: the video
 * counts as watched at once and reports the reward of the ad unit.
 */
package standin;

public class RewardedAdStandIn {

    /**
     * Coins that one watched video grants.
     */
    public static final int REWARD = 50;

    public interface RewardListener {
        void onRewarded(int amount);
    }

    public void show(RewardListener listener) {
        listener.onRewarded(REWARD);
    }
}
