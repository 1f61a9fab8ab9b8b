package com.android.common;

/**
 * Stand-in for the ad SDK that the game ships; with no ad network here it plays a rewarded video
 * that is watched to the end. Left out of the jar.
 */
public class SDKUtils {
    public interface IRewardVideoListener {
        void onRewardLoaded();

        void onRewardHidden();

        void onRewardLoadedFail();

        void onReward();

        void onRewardClicked();
    }

    public static void showRewardedVideo(IRewardVideoListener listener) {
        listener.onRewardLoaded();
        listener.onReward();
        listener.onRewardHidden();
    }
}
