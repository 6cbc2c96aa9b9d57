/*
 * Contract each billing backend implements, with the listeners it reports through and the store
 * codes sent to the server.
 */
package com.lanridex.starsdk.core.billing;

import android.app.Activity;
import android.content.Intent;

import com.lanridex.starsdk.common.model.BillingData;
import com.lanridex.starsdk.common.model.PaymentCode;

import java.util.List;

public interface IBilling {
    /**
     * Log tag used by implementations such as BillingBase.
     */
    String TAG = "STAR SDK:BILLING:";

    StoreType getBillingType();
    void init(Activity activity);
    void onDestory();
    void setBillingEvent(BillingEventListener eventListener, BillingSKUListener skuListener);

    void start(String sku, String itemPrice);
    void start(String sku, String itemPrice, String eventParam);
    void setPaymentCodeList(List<PaymentCode> productList);
    void setTestMode(boolean testMode);
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void queryInventory();
    void checkInventory();
    void accept(String orderId);

    interface BillingSKUListener {
        void onBillingPaymentCodeList(List<PaymentCode> paymentCodeList);
    }

    interface BillingEventListener {
        void onBillingComplete(BillingData billingData);
        void onBillingFail(String code, String desc);
    }

    /**
     * Each store carries a fixed integer code that toString returns, so packets send the number
     * rather than the constant name.
     */
    enum StoreType {
        STEST(-1),
        None(0),
        G(1),
        S(100),
        ST(101),
        A(200),
        H(300),
        N(400),
        Y(500),
        O(600),
        V(700),
        M(800),
        B(900),
        M4(1000),
        HO(1100),
        MU(1200),
        TT( 1300 );

        private final int storeTypeValue;
        StoreType(int storeTypeValue) {
            this.storeTypeValue = storeTypeValue;
        }

        public int getValue() { return storeTypeValue; }

        /**
         * ST (101) is printed as "100", the same as S, so the two share one server value. Every
         * other code is printed as is: G gives "1" and STEST gives "-1".
         */
        public String toString() {
            int value = getValue();
            if(value == 101) { value = 100; }

            return Integer.toString(value);
        }
    }

    /**
     * Sub-store codes; toString likewise returns the number, so W2 gives "4".
     */
    enum StoreSubType {
        None(0),
        A(1),
        W(2),
        A2(3),
        W2(4);

        private final int storeSubTypeValue;
        StoreSubType(int storeSubTypeValue) {
            this.storeSubTypeValue = storeSubTypeValue;
        }

        public int getValue() { return storeSubTypeValue; }
        public String toString() {
            return Integer.toString(getValue());
        }
    }
}
