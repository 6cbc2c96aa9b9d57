// Stand-in for the OPPO channel module (its SDK is not in this build).
package com.lanridex.starsdk.oppo;

import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;

public class BillingO extends BillingBase {
    public BillingO() {
        _storeType = IBilling.StoreType.O;
    }
}
