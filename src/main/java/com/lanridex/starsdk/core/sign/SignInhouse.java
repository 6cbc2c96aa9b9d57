/*
 * Signs in with an in-house email account in one of two ways. If an email is saved in the core's
 * user data, it and the saved password go straight to the server. Otherwise a login page activity
 * is started for result, and the flow waits for a token through SignInWithToken or the page's
 * close code in onActivityResult. The m_IngSignIn flag marks that the page flow is pending; both
 * paths check it so only one of them finishes it. Direct sign-in and linking differ only in the
 * member id set before starting.
 */
package com.lanridex.starsdk.core.sign;

import android.content.Intent;
import android.util.Log;

import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.StarSDKCore;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @Package: com.lanridex.starsdk.core.sign
 * @ClassName: SignInhouse
 * @Description: 內部信箱登入
 */
public class SignInhouse extends SignBase implements Sign {

    /**
     * True from opening the login page until SignInWithToken or the delayed cancel clears it.
     */
    private boolean m_IngSignIn = false;

    public SignInhouse() {
        _signType = SignType.EMAIL;
    }

    /**
     * 直接登入
     */
    @Override
    public boolean signIn(SignListener listener) {
        _memberSID = 0L;
        return startSignIn(listener);
    }

    /**
     * 連動登入
     */
    @Override
    public boolean linkIn(Long member_sid, SignListener listener) {
        Log.d(TAG, "linkIn" + " Inhouse!");
        _memberSID = member_sid;
        return startSignIn(listener);
    }

    /**
     * 登出
     */
    @Override
    public void signOut() {
        super._memberSID = 0L;
        StarSDKCore.getInstance().setUserData("LAST_EMAIL_ID", "");
        StarSDKCore.getInstance().setUserData("LAST_EMAIL_PW", "");
        super.signOut();
    }

    private boolean startSignIn(SignListener listener) {
        Log.d(TAG, "Start SignEmail!");

        if (!init(listener))
            return false;

        final String email_account = StarSDKCore.getInstance().getUserData("LAST_EMAIL_ID");
        // A saved email skips the login page entirely.
        if (!Objects.equals(email_account, "")) { //有帳號
            SignInPasswd();
            return true;
        }

        m_IngSignIn = true;
        Intent intent = new Intent(StarSDKCore.getInstance().getActivity(), SignInhouseActivity.class);
        StarSDKCore.getInstance().getActivity().startActivityForResult(intent, 0);
        return true;
    }

    private void SignInPasswd() {
        String email_account = StarSDKCore.getInstance().getUserData("LAST_EMAIL_ID");
        String email_password = StarSDKCore.getInstance().getUserData("LAST_EMAIL_PW");
        _accessToken = "PASSWORD_MODE"; //此模式登入時沒提供_accessToken，如需提供_accessToken可修改此語法
        _accountID = email_account;
        _password = email_password;

        authWithServer(new SignAuthWithServerListener() {
            @Override
            public void onLoadSuccess(SignResultData resultData) {
                Log.d(TAG, "onLoadSuccess");
                _signListener.onSignInSuccess(resultData);
                onSignInSuccess();
            }

            @Override
            public void onLoadFail(String errorCode, String message) {
                _signListener.onSignInFail(errorCode, message);
                // A failed password login calls this class's signOut, which wipes the saved email
                // and password so the next sign-in opens the login page instead of retrying them.
                signOut();
            }
        });

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        Log.d(TAG, Integer.toString(resultCode));
        // Cancel is delayed and guarded by a recheck of m_IngSignIn, so a SignInWithToken that
        // arrives within those 100 ms clears the flag and the cancel is skipped.
        if (m_IngSignIn && resultCode == SignInhouseActivity.EMAIL_SIGN_RESULT_FAIL) { //帳號登入視窗關閉，延遲100ms再執行取消
            ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.schedule(new Runnable() {
                @Override
                public void run() {
                    if (m_IngSignIn) {
                        m_IngSignIn = false;
                        Cancel();
                    }
                }
            }, 100, TimeUnit.MILLISECONDS);
            // Shutting down right after scheduling still lets the already scheduled delayed task
            // run under the executor's default policy, and lets its thread end afterwards.
            scheduledExecutorService.shutdown();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 以 Token 登入
     */
    public void SignInWithToken(String account, String token) {
        m_IngSignIn = false;
        // A null token ends the flow through Cancel with no server call.
        if (token != null) {
            try {
                _accountID = account;
                _accessToken = token;
                _password = "";
            } catch (Exception e) {
                Log.w(TAG, "signInResult:" + e.getMessage());
                Cancel();
            }
        } else {
            Cancel();
            return;
        }

        authWithServer(new SignAuthWithServerListener() {
            @Override
            public void onLoadSuccess(SignResultData resultData) {
                Log.d(TAG, "onLoadSuccess");
                // The account is saved so the next startSignIn takes the password path.
                StarSDKCore.getInstance().setUserData("LAST_EMAIL_ID", _accountID);
                if (!Objects.equals(resultData.access_pw, "")) //避免密碼重新登入時，空密碼重新儲存
                    StarSDKCore.getInstance().setUserData("LAST_EMAIL_PW", resultData.access_pw);
                _signListener.onSignInSuccess(resultData);
                onSignInSuccess();
            }

            @Override
            public void onLoadFail(String errorCode, String message) {
                Log.d(TAG, "onLoadFail");
                _signListener.onSignInFail(errorCode, message);
            }
        });

    }
}
