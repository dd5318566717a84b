// Stand-in for the publisher SDK (sign-in, billing, ads and anti-addiction are not rebuilt): its
// user agreement and privacy policy links.
package com.wx.platform.model;

public class WXPolicyData {
    private final String user;
    private final String privacy;

    public WXPolicyData(String user, String privacy) {
        this.user = user;
        this.privacy = privacy;
    }

    public String getUser() {
        return user;
    }

    public String getPrivacy() {
        return privacy;
    }
}
