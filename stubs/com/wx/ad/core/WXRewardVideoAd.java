// Stand-in for the publisher SDK's reward video (ads are not rebuilt): there is no fill unless a
// test calls setFill(true), and then the reward is granted at once.
package com.wx.ad.core;

import android.app.Activity;
import android.util.Log;

import com.wx.ad.core.callback.WXRewardVideoCallback;

public class WXRewardVideoAd {
    private static boolean fill = false;

    public WXRewardVideoAd(Activity activity) {
    }

    /**
     * Only a test calls this.
     */
    public static void setFill(boolean fill) {
        WXRewardVideoAd.fill = fill;
    }

    public void loadAndShow(String name, WXRewardVideoCallback callback) {
        Log.d("WXRewardVideoAd", "loadAndShow " + name);
        if (fill) {
            callback.onRewarded();
        } else {
            callback.onVideoLoadFailed("no fill");
        }
    }
}
