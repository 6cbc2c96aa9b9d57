// Stand-in for the Xiaomi channel module (its SDK is not in this build).
package com.lanridex.starsdk.mi;

import com.lanridex.starsdk.core.adv.AdvBase;

public class AdvM extends AdvBase {
}
