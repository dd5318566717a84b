// Stand-in for the publisher SDK (sign-in, billing, ads and anti-addiction are not rebuilt): the
// signed-in account.
package com.wx.platform.model;

public class WXUser {
    private final String uid;
    private final String sessionId;

    public WXUser(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }
}
