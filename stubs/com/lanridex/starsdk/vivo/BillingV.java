// Stand-in for the vivo channel module (its SDK is not in this build).
package com.lanridex.starsdk.vivo;

import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;

public class BillingV extends BillingBase {
    public BillingV() {
        _storeType = IBilling.StoreType.V;
    }
}
