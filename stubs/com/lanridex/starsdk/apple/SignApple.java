// Stand-in for the Apple channel module (its SDK is not in this build).
package com.lanridex.starsdk.apple;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.sign.SignBase;

public class SignApple extends SignBase {
    public SignApple() {
        _signType = SignType.APPLE;
    }

    @Override
    public boolean signIn(SignListener listener) {
        listener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_FAIL.toString(), ErrorCode.ERR_SDK_LOGIN_FAIL.getErrorMessage());
        return false;
    }
}
