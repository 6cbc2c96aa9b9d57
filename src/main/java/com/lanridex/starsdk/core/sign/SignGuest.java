/*
 * Signs in as a guest with credentials kept in preferences. A stored id and token are reused, or a
 * placeholder id is sent and the id and password the server returns are saved. Calls less than
 * half a second apart are refused, and an auth failure resets the stored id. Account linking is
 * refused.
 */
package com.lanridex.starsdk.core.sign;

import android.content.Intent;
import android.util.Log;

import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.utils.Utils;

/**
 * @Package: com.lanridex.starsdk.core.sign
 * @ClassName: SignGuest
 * 遊客模式，不支援連動
 */
public class SignGuest extends SignBase implements Sign {

    private double lastInvocationTime = 0;
    private boolean isSignInProcess = false;

    public SignGuest() {
        _signType = SignType.GUEST;
    }

    /**
     * 登出
     */
    @Override
    public void signOut() {
    }

    /**
     * 遊客模式登入
     */
    @Override
    public boolean signIn(SignListener listener) {

        if (!init(listener)) return false;

        // Time is in seconds as a double. The first call compares against 0, so it always passes;
        // a second call 0.3 s later gives diff 0.3 and is rejected with a message.
        double nowTime = System.currentTimeMillis() / 1000.0;
        double diff_time = nowTime - lastInvocationTime;
        if (diff_time < 0.5) {
            Utils.showMessageBox(Utils.getString(R.string.ids_sign_processing));
            return false;
        }
        lastInvocationTime = nowTime;
        isSignInProcess = true;
        Log.d(TAG, "SignGuest!");

        // "#CREATE#" marks that no guest is stored, and the success callback checks _accountID
        // against it to decide whether to save the returned credentials.
        _accountID = Utils.getPreferences("GUEST_ID", "#CREATE#");
        _accessToken = Utils.getPreferences("GUEST_TOKEN", "");

        Log.d(TAG, "Start Guest SignIn");
        authWithServer(new SignAuthWithServerListener() {
            @Override
            public void onLoadSuccess(SignResultData resultData) {
                isSignInProcess = false;
                if (_accountID.equals("#CREATE#")) {
                    Utils.savePreferenceData("GUEST_ID", resultData.access_id);
                    Utils.savePreferenceData("GUEST_TOKEN", resultData.access_pw);
                }
                _signListener.onSignInSuccess(resultData);
                onSignInSuccess();
            }

            @Override
            public void onLoadFail(String errorCode, String message) {
                isSignInProcess = false;
                Log.d(TAG, "onLoadFail" + "_GuestSign");
                _signListener.onSignInFail(errorCode, message);

                // Only the id is reset and the old token stays stored, but the next sign-in sends
                // the marker again, as on first use.
                if (errorCode.equals("IDS_ERROR_LOGIN_AUTH")) {
                    Log.d(TAG, "onLoadFail" + "_GuestSign: " + "IDS_ERROR_LOGIN_AUTH");
                    Utils.savePreferenceData("GUEST_ID", "#CREATE#");
                }
            }
        });
        return false;
    }

    @Override
    public boolean linkIn(Long member_sid, SignListener listener) {
        Utils.showMessageBox("Guest mode does not support account linking.");
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
