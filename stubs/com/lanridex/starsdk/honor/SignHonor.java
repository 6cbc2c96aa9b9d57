// Stand-in for the Honor channel module (its SDK is not in this build).
package com.lanridex.starsdk.honor;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.sign.SignBase;

public class SignHonor extends SignBase {
    public SignHonor() {
        _signType = SignType.HONOR;
    }

    @Override
    public boolean signIn(SignListener listener) {
        listener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_FAIL.toString(), ErrorCode.ERR_SDK_LOGIN_FAIL.getErrorMessage());
        return false;
    }
}
