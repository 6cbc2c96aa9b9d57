// Stand-in for the Tiktok channel module (its SDK is not in this build).
package com.lanridex.starsdk.tiktok;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.sign.SignBase;

public class SignTiktokTransfer extends SignBase {
    public SignTiktokTransfer() {
        _signType = SignType.TIKTOK_TRANSFER;
    }

    @Override
    public boolean signIn(SignListener listener) {
        listener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_FAIL.toString(), ErrorCode.ERR_SDK_LOGIN_FAIL.getErrorMessage());
        return false;
    }
}
