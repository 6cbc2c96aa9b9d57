// Stand-in for the STest channel module (its SDK is not in this build).
package com.lanridex.starsdk.stest;

import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;

public class BillingSTest extends BillingBase {
    public BillingSTest() {
        _storeType = IBilling.StoreType.STEST;
    }
}
