// Stand-in for the Bilibili channel module (its SDK is not in this build).
package com.lanridex.starsdk.bilibili;

import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;

public class BillingB extends BillingBase {
    public BillingB() {
        _storeType = IBilling.StoreType.B;
    }
}
