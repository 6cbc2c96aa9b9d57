// Stand-in for the TapTap channel module (its SDK is not in this build).
package com.lanridex.starsdk.taptap;

import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;

public class BillingT extends BillingBase {
    public BillingT() {
        _storeType = IBilling.StoreType.ST;
    }
}
