// Stand-in for the MuMu SDK (not in this build): the order details passed to pay.
package com.netease.yofun.external.data;

public class PayInfo {
    private String gameOrderId;
    private String goodsId;
    private String goodsName;
    private int goodsCount;
    private int goodsPrice;
    private int orderPrice;
    private int actualPrice;
    private String currency;
    private String notifyUrl;
    private String reserved;

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setGoodsPrice(int goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setActualPrice(int actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    @Override
    public String toString() {
        return "PayInfo{gameOrderId=" + gameOrderId + ", goodsId=" + goodsId + ", goodsName=" + goodsName
                + ", goodsCount=" + goodsCount + ", goodsPrice=" + goodsPrice + ", orderPrice=" + orderPrice
                + ", actualPrice=" + actualPrice + ", currency=" + currency + ", notifyUrl=" + notifyUrl
                + ", reserved=" + reserved + "}";
    }
}
