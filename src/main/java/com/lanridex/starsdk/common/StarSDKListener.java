/*
 * Callbacks a host implements to receive init results, billing results, the payment code list, and
 * ad reward, close or error events. Every failure callback carries a string code and message.
 */
package com.lanridex.starsdk.common;

import com.lanridex.starsdk.common.model.BillingData;
import com.lanridex.starsdk.common.model.PaymentCode;

import java.util.List;

public interface StarSDKListener {
    void onInitSuccess();
    void onInitFailure(String code, String message);
    void onBillingComplete(BillingData item);
    void onBillingFail(String code, String message);
    void onBillingPaymentCodeList(List<PaymentCode> result);

    void onAdGetReward(String placement_id);
    void onAdClose();
    void onAdError(String code, String message);

}
