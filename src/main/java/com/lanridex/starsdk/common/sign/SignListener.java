/*
 * Callbacks for sign-in success with a SignResultData, sign-in failure with a code and message,
 * and sign-out completion.
 */
package com.lanridex.starsdk.common.sign;

import com.lanridex.starsdk.common.model.SignResultData;

public interface SignListener {
    void onSignInSuccess(SignResultData signInResult);
    void onSignInFail(String code, String message);
    // ログアウトが終わった際
    void onSignInOut();
}
