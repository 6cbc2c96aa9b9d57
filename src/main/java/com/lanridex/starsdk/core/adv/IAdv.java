/*
 * Contract for an ad unit, with a nested listener through which it reports errors, closing and
 * rewards.
 */
package com.lanridex.starsdk.core.adv;

public interface IAdv {
    boolean getIsValid();
    void init();

    void showAD();
    void onDestory();
    void setAdListener(AdvEventListener eventListener);
    void setRecommend(final Boolean isOpen);

    interface AdvEventListener {
        void onAdError(String code, String desc);
        void onAdClose();
        void onGetReward(String type);
    }
}
