/*
 * Gives no-op defaults for every ITrack method but init, so a script must supply init and
 * overrides only what it reports; the id getters return empty strings.
 */
package com.lanridex.starsdk.core.track;

/**
 * @Package: com.lanridex.starsdk.core.track
 * @ClassName: TrackBase
 */
public abstract class TrackBase implements ITrack {
    @Override
    public void onRegist() {}

    @Override
    public void onPay(String product_item_id, String provider_data, String currency, int cost) {}

    @Override
    public String getAndroidId() {
        return "";
    }

    @Override
    public String getSubChannel() {
        return "";
    }
}
