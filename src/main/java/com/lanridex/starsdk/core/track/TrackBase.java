package com.lanridex.starsdk.core.track;

/**
 * @Package: com.lanridex.starsdk.core.track
 * @ClassName: TrackBase
 */
public abstract class TrackBase implements ITrack {
    @Override
    public void onRegist() {}

    /**
     * Parameters follow ITrack's order: product id, provider data, currency, cost.
     */
    @Override
    public void onPay(String payInfo, String productName, String orderId, int price) {}

    @Override
    public String getAndroidId() {
        return "";
    }

    @Override
    public String getSubChannel() {
        return "";
    }
}
