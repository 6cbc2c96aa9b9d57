// Stand-in for the Honor channel module (its SDK is not in this build).
package com.lanridex.starsdk.honor;

import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;

public class BillingHo extends BillingBase {
    public BillingHo() {
        _storeType = IBilling.StoreType.HO;
    }
}
