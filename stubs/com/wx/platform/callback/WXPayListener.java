// Stand-in for the publisher SDK (sign-in, billing, ads and anti-addiction are not rebuilt):
// a listener of its platform.
package com.wx.platform.callback;

public interface WXPayListener {
    void onPaySuccess(String orderId);
    void onPayFailure(String message, String extra);
}
