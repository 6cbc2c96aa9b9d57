// Stand-in for the TapTap channel module (its SDK is not in this build).
package com.lanridex.starsdk.taptap;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.sign.SignBase;

public class SignTapTap extends SignBase {
    public SignTapTap() {
        _signType = SignType.TAPTAP;
    }

    @Override
    public boolean signIn(SignListener listener) {
        listener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_FAIL.toString(), ErrorCode.ERR_SDK_LOGIN_FAIL.getErrorMessage());
        return false;
    }
}
