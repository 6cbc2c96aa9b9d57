// Stand-in for the Huawei channel module (its SDK is not in this build).
package com.lanridex.starsdk.huawei;

import com.lanridex.starsdk.core.adv.AdvBase;

public class AdvH extends AdvBase {
}
