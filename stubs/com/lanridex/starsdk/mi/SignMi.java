// Stand-in for the Xiaomi channel module (its SDK is not in this build).
package com.lanridex.starsdk.mi;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.sign.SignBase;

public class SignMi extends SignBase {
    public SignMi() {
        _signType = SignType.XIAOMI;
    }

    @Override
    public boolean signIn(SignListener listener) {
        listener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_FAIL.toString(), ErrorCode.ERR_SDK_LOGIN_FAIL.getErrorMessage());
        return false;
    }
}
