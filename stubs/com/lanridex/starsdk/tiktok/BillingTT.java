// Stand-in for the Tiktok channel module (its SDK is not in this build).
package com.lanridex.starsdk.tiktok;

import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;

public class BillingTT extends BillingBase {
    public BillingTT() {
        _storeType = IBilling.StoreType.TT;
    }
}
