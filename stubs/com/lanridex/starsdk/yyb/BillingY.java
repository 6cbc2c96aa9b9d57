// Stand-in for the YYB channel module (its SDK is not in this build).
package com.lanridex.starsdk.yyb;

import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;

public class BillingY extends BillingBase {
    public BillingY() {
        _storeType = IBilling.StoreType.Y;
    }
}
