/*
 * Signs in with an account and password. signIn shows LoginDialog on the main thread, stores the
 * entered account, password and a register flag in SignBase fields, and leaves the outcome to
 * authWithServer. Success goes to the listener before SignBase.onSignInSuccess, failure goes only
 * to the listener, and backing out calls Cancel.
 */
package com.lanridex.starsdk.official;

import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.sign.Sign;
import com.lanridex.starsdk.core.sign.SignBase;
import com.lanridex.starsdk.core.view.LoginDialog;

/**
 * 账号密码登录: LoginDialog collects the account and password (RegistDialog from its link registers
 * a new one), and the server registers or checks them.
 */
public class SignAccount extends SignBase implements Sign {

    public SignAccount() {
        _signType = SignType.ACCOUNT;
    }

    @Override
    public boolean signIn(SignListener listener) {
        // If SignBase.init refuses, false is returned and no dialog is shown.
        if (!init(listener)) {
            return false;
        }
        runOnUiThread(() -> new LoginDialog(StarSDKCore.getInstance().getActivity(), new LoginDialog.RegistListener() {
            @Override
            public void onConfirm(String account, String password, Boolean isRegister) {
                _accountID = account;
                _password = password;
                // _subTpye is 1 for registration and 0 for a sign-in.
                _subTpye = isRegister ? 1 : 0;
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
            }

            @Override
            public void onBack() {
                Cancel();
            }
        }).show());
        // True means only that the dialog was queued, not that sign-in succeeded.
        return true;
    }
}
