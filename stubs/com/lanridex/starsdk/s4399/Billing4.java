// Stand-in for the 4399 channel module (its SDK is not in this build).
package com.lanridex.starsdk.s4399;

import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;

public class Billing4 extends BillingBase {
    public Billing4() {
        _storeType = IBilling.StoreType.M4;
    }
}
