// Stand-in for the YYB channel module (its SDK is not in this build).
package com.lanridex.starsdk.yyb;

import com.lanridex.starsdk.core.adv.AdvBase;

public class AdvY extends AdvBase {
}
