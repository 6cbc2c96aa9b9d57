// Stand-in for the TapTap channel module (its SDK is not in this build).
package com.lanridex.starsdk.taptap;

import com.lanridex.starsdk.core.adv.AdvBase;

public class AdvT extends AdvBase {
}
