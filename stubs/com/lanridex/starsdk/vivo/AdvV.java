// Stand-in for the vivo channel module (its SDK is not in this build).
package com.lanridex.starsdk.vivo;

import com.lanridex.starsdk.core.adv.AdvBase;

public class AdvV extends AdvBase {
}
