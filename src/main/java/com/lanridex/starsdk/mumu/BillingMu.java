/*
 * Runs a purchase through the MuMu channel SDK. start() rejects the call when billing is
 * unavailable or a purchase is already running. It then asks the server whether the pay code may
 * be bought and places a pre-order. Finally it builds a PayInfo from the matching PaymentCode and
 * hands it to the SDK's pay call. The SDK reports the outcome later through SignMumu's registered
 * callback, which calls onPay here; the shared _isPurchasing flag is set at the start and cleared
 * on every failure branch and in onPay.
 */
package com.lanridex.starsdk.mumu;

import android.app.Activity;
import android.util.Log;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.data.PayInfo;
import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.model.PaymentCode;
import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;
import com.lanridex.starsdk.core.utils.Utils;

// MuMu渠道的支付实现，通过网易SDK拉起支付
public class BillingMu extends BillingBase {

    /**
     * Tags this billing as the MU store type so it can be told apart from other billings.
     */
    public BillingMu() {
        _storeType = IBilling.StoreType.MU;
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        // Payment relies on the SDK that SignMumu registers and initialises, so this step only
        // marks the billing valid.
        _isValid = true;
    }

    // MU支付
    @Override
    public void start(String itemCode, String payCode, String jsonForThird) {
        Log.d(TAG, "START-MU");
        if (!isBillingAvailable()) {
            return;
        }
        // Only one purchase may run at a time; a second call is answered with BILLING_ING and the
        // in-progress text.
        if (_isPurchasing) {
            Log.d(TAG, "Payment process in progress...");
            _billingEventListener.onBillingFail("BILLING_ING",
                    Utils.getString(com.lanridex.starsdk.core.R.string.ids_ing_purchase));
            return;
        }
        // Set before the asynchronous server calls so a second start() in the meantime is rejected
        // above; each failure branch below clears it again.
        _isPurchasing = true;
        // 检查是否允许购买
        loadEnablePurchaseStatus(payCode, jsonForThird, new EnablePurchaseListener() {
            @Override
            public void onEnable(EnablePurchase_SettingsResult data) {
                // 下订单获取orderId
                preOrder(itemCode, payCode, jsonForThird, IBilling.StoreSubType.None, new PreOrderListener() {
                    @Override
                    public void onSuccess(PreOrderResult data) {
                        // 拉起支付
                        PaymentCode paymentCode = getPaymentCode(payCode);
                        // An unknown pay code ends the purchase with an empty code and message.
                        if(paymentCode == null) {
                            _isPurchasing = false;
                            _billingEventListener.onBillingFail("", "");
                            return;
                        }
                        // 拉起网易支付
                        int priceFen = Integer.parseInt(paymentCode.price_number) * 100;
                        PayInfo info = new PayInfo();
                        info.setGameOrderId(itemCode);
                        info.setGoodsId(paymentCode.package_name);
                        info.setGoodsName(paymentCode.display_name);
                        info.setGoodsCount(1);
                        info.setGoodsPrice(priceFen);
                        info.setOrderPrice(priceFen);
                        info.setActualPrice(priceFen);
                        info.setCurrency("CNY");
                        // The notify URL comes from the pre-order reply, and the third-party JSON
                        // rides along in the reserved field.
                        info.setNotifyUrl(data.callback);
                        info.setReserved(jsonForThird);
                        // _isPurchasing stays true here; it is cleared only when the SDK's result
                        // arrives in onPay.
                        Api.getInstance().pay(_activity, info);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        _isPurchasing = false;
                        _billingEventListener.onBillingFail(code, msg);
                    }
                });
            }

            @Override
            public void OnDisable() {
                _billingEventListener.onBillingFail("", "");
                _isPurchasing = false;
            }
        });
    }

    /**
     * Called from SignMumu's pay callback. Result 0 is success; 9002 maps to a cancel, 9003, 9004
     * and 9006 to a payment failure, and any other code to a generic payment error, reported with
     * the ErrorCode's name and message.
     */
    public void onPay(int result, String data) {
        if (result == 0) {
            _billingEventListener.onBillingComplete(null);
            _isPurchasing = false;
        } else {
            ErrorCode err;
            switch (result) {
                case 9002: {
                    err = ErrorCode.ERR_PAY_CANCEL;
                    break;
                }
                case 9004:
                case 9006:
                case 9003: {
                    err = ErrorCode.ERR_PAY_FAIL;
                    break;
                }
                default: {
                    err = ErrorCode.ERR_PAY_ERROR;
                }
            }
            _billingEventListener.onBillingFail(err.toString(), err.getErrorMessage());
            _isPurchasing = false;
        }
    }
}
