// Stand-in for the Xiaomi channel module (its SDK is not in this build).
package com.lanridex.starsdk.mi;

import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;

public class BillingM extends BillingBase {
    public BillingM() {
        _storeType = IBilling.StoreType.M;
    }
}
