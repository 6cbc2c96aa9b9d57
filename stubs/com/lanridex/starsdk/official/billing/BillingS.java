// Stand-in for the official store channel module (its SDK is not in this build).
package com.lanridex.starsdk.official.billing;

import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;

public class BillingS extends BillingBase {
    public BillingS() {
        _storeType = IBilling.StoreType.S;
    }
}
