// Stand-in for the publisher SDK (sign-in, billing, ads and anti-addiction are not rebuilt):
// a listener of its platform.
package com.wx.platform.callback;

public interface WXAccountListener {
    void onAccountLogout();
    void onTimeOver();
}
