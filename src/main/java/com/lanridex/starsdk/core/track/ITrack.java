package com.lanridex.starsdk.core.track;

/**
 * @Package: com.lanridex.starsdk.core.track
 * @ClassName: ITrack
 */
// 腳本繼承介面，腳本必須實現所有方法，避免在core中呼叫數值時無法取得
public interface ITrack {

    // 初始化
    void init();

    // 第三方註冊回報事件
    void onRegist();

    // 第三方付款回報事件
    void onPay(String product_item_id, String provider_data, String currency, int cost);

    // 提供給第三方取得裝置ID欄位用
    String getAndroidId();

    // 通知後台回傳給第三方的渠道ID
    String getSubChannel();
}
