// Stand-in for the Huawei channel module (its SDK is not in this build).
package com.lanridex.starsdk.huawei;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.sign.SignBase;

public class SignHuawei extends SignBase {
    public SignHuawei() {
        _signType = SignType.HUAWEI;
    }

    @Override
    public boolean signIn(SignListener listener) {
        listener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_FAIL.toString(), ErrorCode.ERR_SDK_LOGIN_FAIL.getErrorMessage());
        return false;
    }
}
