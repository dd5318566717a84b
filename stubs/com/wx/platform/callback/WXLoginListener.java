// Stand-in for the publisher SDK (sign-in, billing, ads and anti-addiction are not rebuilt):
// a listener of its platform.
package com.wx.platform.callback;

import com.wx.platform.model.WXUser;

public interface WXLoginListener {
    void onLoginSuccess(WXUser user);
    void onLoginFailure(String message);
}
