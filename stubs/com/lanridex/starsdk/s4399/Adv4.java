// Stand-in for the 4399 channel module (its SDK is not in this build).
package com.lanridex.starsdk.s4399;

import com.lanridex.starsdk.core.adv.AdvBase;

public class Adv4 extends AdvBase {
}
