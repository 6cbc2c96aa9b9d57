// Stand-in for the Bilibili channel module (its SDK is not in this build).
package com.lanridex.starsdk.bilibili;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.sign.SignBase;

public class SignBilibili extends SignBase {
    public SignBilibili() {
        _signType = SignType.BILIBILI;
    }

    @Override
    public boolean signIn(SignListener listener) {
        listener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_FAIL.toString(), ErrorCode.ERR_SDK_LOGIN_FAIL.getErrorMessage());
        return false;
    }
}
