// Stand-in for the OPPO channel module (its SDK is not in this build).
package com.lanridex.starsdk.oppo;

import com.lanridex.starsdk.core.adv.AdvBase;

public class AdvO extends AdvBase {
}
