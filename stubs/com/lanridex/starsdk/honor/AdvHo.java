// Stand-in for the Honor channel module (its SDK is not in this build).
package com.lanridex.starsdk.honor;

import com.lanridex.starsdk.core.adv.AdvBase;

public class AdvHo extends AdvBase {
}
