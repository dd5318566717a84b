// Stand-in for the publisher SDK (ads are not rebuilt): the reward video's events. The base
// methods log the error.
package com.wx.ad.core.callback;

import android.util.Log;

public abstract class WXRewardVideoCallback {
    public abstract void onRewarded();

    public void onVideoError(String error) {
        Log.d("WXRewardVideoAd", "onVideoError " + error);
    }

    public void onVideoLoadFailed(String error) {
        Log.d("WXRewardVideoAd", "onVideoLoadFailed " + error);
    }
}
