/*
 * Signs in with a deep-link token: once the SDK reports it is initialised, the member id from the
 * core's stored sign info and the last deep-link token held statically by the core become the
 * credentials for the shared server authentication, and its outcome goes to the caller's listener.
 */
package com.lanridex.starsdk.core.sign;

import android.util.Log;

import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.utils.Utils;

/**
 * @Package: com.lanridex.starsdk.core.sign
 * @ClassName: SignDeepLink
 * Deep Link 登入
 */
public class SignDeepLink extends SignBase implements Sign {

    public SignDeepLink() {
        _signType = SignType.DEEPLINK;
    }

    /**
     * 直接登入
     */
    @Override
    public boolean signIn(SignListener listener) {

        if (!StarSDKCore.getInstance().isInitSdk()) {
            if (listener != null)
                listener.onSignInFail("ERROR_NOT_INIT", Utils.getString(R.string.ids_not_init));
            return false;
        }

        Log.d(TAG, "SignDeepLink!");

        // authWithServer takes only a listener, so these inherited fields are how the credentials
        // reach it, and they must be set before that call.
        _accountID = StarSDKCore.getInstance()._signInfo.member_sid;
        _accessToken = StarSDKCore.LAST_DEEPLINK_TOKEN;
        _signListener = listener;

        authWithServer(new SignAuthWithServerListener() {
            @Override
            public void onLoadSuccess(SignResultData resultData) {
                _signListener.onSignInSuccess(resultData);
                onSignInSuccess();
            }

            @Override
            public void onLoadFail(String errorCode, String message) {
                _signListener.onSignInFail(errorCode, message);
            }
        });
        // Returns false even after authentication has started; the real result arrives only
        // through the listener.
        return false;
    }
}
