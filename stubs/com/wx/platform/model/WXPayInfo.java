// Stand-in for the publisher SDK (sign-in, billing, ads and anti-addiction are not rebuilt): an
// order to pay. toString shows what was set, for the platform's log.
package com.wx.platform.model;

public class WXPayInfo {
    private int ratio, goodsCount, price;
    private String productId, productName, productDesc, orderId, roleId, roleName, roleLevel, serverId, serverName, extraInfo;

    public void setProductId(String productId) { this.productId = productId; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public void setRatio(int ratio) { this.ratio = ratio; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setGoodsCount(int goodsCount) { this.goodsCount = goodsCount; }
    public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
    public void setPrice(int price) { this.price = price; }

    public String getOrderId() { return orderId; }
    public String getExtraInfo() { return extraInfo; }

    @Override
    public String toString() {
        return "productId=" + productId + " productName=" + productName + " productDesc=" + productDesc
                + " orderId=" + orderId + " price=" + price + " ratio=" + ratio + " goodsCount=" + goodsCount
                + " roleId=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel
                + " serverId=" + serverId + " serverName=" + serverName + " extraInfo=" + extraInfo;
    }
}
