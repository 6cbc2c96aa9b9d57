// Stand-in for the Tiktok channel module (its SDK is not in this build).
package com.lanridex.starsdk.tiktok;

import com.lanridex.starsdk.core.adv.AdvBase;

public class AdvCSJ extends AdvBase {
}
