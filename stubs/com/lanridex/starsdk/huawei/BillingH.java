// Stand-in for the Huawei channel module (its SDK is not in this build).
package com.lanridex.starsdk.huawei;

import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;

public class BillingH extends BillingBase {
    public BillingH() {
        _storeType = IBilling.StoreType.H;
    }
}
