/*
 * Base sign-in provider that gives every Sign method a default and supplies the shared server
 * login step. A subclass fills the protected credential fields, stores a SignListener through
 * init, and calls authWithServer. That method posts a "login" packet through WebRequest, maps the
 * SignData reply into a SignResultData, and installs it as the core's sign info on the UI thread
 * before notifying the listener. onSignInSuccess stores the sign type in preferences, where
 * getLastSignType reads it back.
 */
package com.lanridex.starsdk.core.sign;

import android.content.Intent;
import android.util.Log;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.common.model.NewPlayerInfo;
import com.lanridex.starsdk.common.model.PacketBase;
import com.lanridex.starsdk.common.model.PlayerInfo;
import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.networking.WebRequest;
import com.lanridex.starsdk.core.track.ITrack;
import com.lanridex.starsdk.core.utils.RootDetection;
import com.lanridex.starsdk.core.utils.Utils;

import java.util.Map;

import okhttp3.FormBody;

public class SignBase implements Sign {


    /**
     * Starts as None until a subclass sets it; its toString is sent as m_strSignType and saved as
     * the last sign type.
     */
    protected SignType _signType = SignType.None;
    /**
     * Set only through init; signOut, Cancel and the no-argument authWithServer all report through
     * it.
     */
    protected SignListener _signListener = null;
    /**
     * Credentials sent in the login packet; null values go out as empty strings through
     * safeString.
     */
    protected String _accountID = "";
    protected String _accessToken = "";
    protected String _nickName = "";
    protected String _password = "";
    /**
     * Overwritten with the core's hash info on each login attempt.
     */
    protected String m_clientinfo = "";
    /**
     * Sent as m_nLinkSID; it stays 0 unless a subclass sets it.
     */
    protected long _memberSID = 0;
    /**
     * An int that defaults to 0; it is sent as its decimal string in m_strSubType.
     */
    protected int _subTpye;
    /**
     * Filled with the root-detection detail string only when the device is reported rooted.
     * Otherwise it keeps its previous value, null at first, which is sent as an empty string.
     */
    protected String _checkDetails;

    /**
     * Reads the saved LAST_SIGN_TYPE preference, defaulting to "0", and maps it through
     * SignType.getType. Before SDK init it only logs and returns None.
     */
    public static SignType getLastSignType() {
        if (StarSDKCore.getInstance().isInitSdk()) {
            return SignType.getType(Utils.getPreferences("LAST_SIGN_TYPE", "0"));
        } else {
            Log.e(TAG, "DevbaseCN is not init");
        }

        return SignType.None;
    }

    public SignType getSignType() {
        return _signType;
    }

    /**
     * Fails when the SDK is not initialised, reporting ERROR_NOT_INIT if a listener was given. The
     * listener is stored only on success, so a failed init leaves any earlier listener in place.
     */
    public boolean init(SignListener signListener) {
        if (!StarSDKCore.getInstance().isInitSdk()) {
            if (signListener == null)
                return false;
            signListener.onSignInFail("ERROR_NOT_INIT", Utils.getString(R.string.ids_not_init));
            return false;
        }

        this._signListener = signListener;
        return true;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public boolean signIn(SignListener signListener) {
        return false;
    }

    /**
     * The key written here is the one getLastSignType reads, and the value is _signType's
     * toString, which SignType.getType parses back.
     */
    protected void onSignInSuccess() {
        // 記下最後登入的SignType
        Utils.savePreferenceData("LAST_SIGN_TYPE", _signType.toString());
    }

    /**
     * Reports a user cancel as a sign-in failure carrying ERR_SDK_LOGIN_CANCEL; it does nothing
     * when no listener was stored.
     */
    public void Cancel() {

        if (_signListener == null) {
            return;
        }

        _signListener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_CANCEL.toString(), ErrorCode.ERR_SDK_LOGIN_CANCEL.getErrorMessage());
    }

    @Override
    public void signOut() {
        _signListener.onSignInOut();
    }

    /**
     * Account Link for Member SID
     */
    @Override
    public boolean linkIn(Long memberSID, SignListener signListener) {
        Log.d(TAG, "SIGN BASE!");
        return false;
    }


    @Override
    public void unBind(String type, SimpleListener simpleListener) {
        simpleListener.onComplete("", "");
    }

    @Override
    public void createStarMember(SimpleListener simpleListener) {

    }

    @Override
    public void createPlayer(NewPlayerInfo newPlayerInfo) {

    }

    @Override
    public void onPlayerLevelUp(PlayerInfo playerInfo) {

    }

    @Override
    public void uploadPlayerInfo(PlayerInfo playerInfo) {

    }


    /**
     * Delegates to the core so that subclasses can post work to the UI thread.
     */
    protected void runOnUiThread(Runnable runnable) {
        StarSDKCore.getInstance().runOnUiThread(runnable);
    }

    @Override
    public boolean exitGame() {
        return false;
    }


    public long getMemberSID() {
        return _memberSID;
    }

    /**
     * Public entry for subclasses that routes the server result straight to the listener stored by
     * init.
     */
    public void authWithServer() {
        authWithServer(new SignAuthWithServerListener() {
            @Override
            public void onLoadSuccess(SignResultData signResultData) {
                _signListener.onSignInSuccess(signResultData);
            }

            @Override
            public void onLoadFail(String s_code, String err_desc) {
                _signListener.onSignInFail(s_code, err_desc);
            }
        });
    }

    /**
     * Same as the two-argument form with no extra parameters.
     */
    protected void authWithServer(final SignAuthWithServerListener signServerListener) {
        authWithServer(signServerListener, null);
    }

    /**
     * Builds the login packet from the protected fields and adds the optional platform code,
     * caller params and tracking fields. It then posts the packet as a retryable request that
     * expects SignData; WebRequest appends the shared app and session fields.
     */
    protected void authWithServer(final SignAuthWithServerListener signServerListener, Map<String, String> params) {
        Log.d(TAG, "Send to Server : LOGIN" + _memberSID);

        if (RootDetection.isDeviceRooted() == 1) {
            _checkDetails = RootDetection.getDetailString();
        }
        m_clientinfo = StarSDKCore.getInstance().getHashInfo();
        FormBody.Builder builder = WebRequest.packet("login");
        // Every string value passes through safeString, so unset fields are sent as empty strings;
        // the sub-type is sent as text, for example "0" by default.
        builder.add("m_strSignType", _signType.toString()).add("m_strSubType", safeString(Integer.toString(_subTpye))).add("m_strAccountID", safeString(_accountID)).add("m_strNickName", safeString(_nickName)).add("m_strAccessToken", safeString(_accessToken)).add("m_strPassword", safeString(_password)).add("m_strClientInfo", safeString(m_clientinfo)).add("m_nLinkSID", Long.toString(_memberSID)).add("m_strCheckDetails", safeString(_checkDetails));

        String platCode = StarSDKCore.getInstance().getStringValue(R.string.starsdk_app_platcode);
        // The platform code is sent only when its resource value is non-empty.
        if (null != platCode && !platCode.equals("")) {
            builder.add("m_strPlatType", platCode);
        }
        // Caller params are appended after the standard fields; FormBody.Builder.add appends a
        // pair, so a duplicate key adds a second field rather than replacing the first.
        if (null != params && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        ITrack track = StarSDKCore.getInstance().getTrack();

        // Tracking fields are added only when a track object exists: the sub-channel only when
        // non-empty, the Android id whenever a track exists.
        if (track != null) {
            String sub_channel = track.getSubChannel();
            if (sub_channel != null && !sub_channel.equals("")) {
                builder.add("m_strPlatTypeTwo", sub_channel);
            }
            String androidId = track.getAndroidId();
            builder.add("m_strAndroid_id", androidId);
        }

        Log.d("登录信息","m_strSignType" + _signType.toString());
        Log.d("登录信息","m_strSubType" + safeString(Integer.toString(_subTpye)));
        Log.d("登录信息","m_strAccountID" + safeString(_accountID));
        Log.d("登录信息","m_strNickName" + safeString(_nickName));
        // The token and password are masked in the log, while the other fields are logged as sent.
        Log.d("登录信息","m_strAccessToken" + "***");
        Log.d("登录信息","m_strPassword" + "***");

        // With retry enabled, network failures take WebRequest's automatic retry and dialog path;
        // a reply with an ERROR_CODE arrives in onLoadFail instead.
        WebRequest.get().getContents(builder, new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T mdata) {
                // The cast holds because SignData.class is the parse target. The account and
                // member parts must be present, since they are read without null checks.
                SignData signData = (SignData) mdata;
                final SignResultData signResultData = new SignResultData();
                signResultData.account_sid = signData.account.ac_sid;
                signResultData.member_state = signData.member.mb_state;
                // member_sid comes from the account part's mb_sid, not from member.mb_sid.
                signResultData.member_sid = signData.account.mb_sid;
                signResultData.access_token = signData.member.access_token;
                signResultData.access_id = signData.account.ac_id;
                signResultData.access_pw = signData.account.ac_pw;
                signResultData.mb_logindate = signData.member.mb_logindate;
                signResultData.cms_token = signData.member.cms_token;
                signResultData.is_new = signData.member.is_new;
                Log.d(TAG,"MEMBER.LASTSERVER = " + signData.member.last_server);
                signResultData.last_server = signData.member.last_server;
                signResultData.last_area = signData.member.last_area;
                signResultData.country = signData.member.country;
                signResultData.extraInfo1 = signData.member.extra_info1;
                signResultData.extraInfo2 = signData.member.extra_info2;
                signResultData.extraInfo3 = signData.member.extra_info3;
                signResultData.notifych1 = signData.member.notifych1;
                signResultData.notifych2 = signData.member.notifych2;
                signResultData.notifych3 = signData.member.notifych3;
                // user_name is the local nickname, not a value from the reply.
                signResultData.user_name = _nickName;
                signResultData.mb_tester = signData.member.mb_tester;
                // sign_type is taken from the reply's sn_code rather than from _signType.
                signResultData.sign_type = SignType.getType(signData.account.sn_code);
                signResultData.back_url = signData.back_url;
                signResultData.is_realname = signData.is_realname;

                // 在MainThread執行AuthListener
                StarSDKCore.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The core's sign info is replaced before onSignInComplete and the
                        // listener run, so both already see the new session data.
                        StarSDKCore.getInstance()._signInfo = signResultData;
                        StarSDKCore.getInstance().onSignInComplete();
                        signServerListener.onLoadSuccess(signResultData);
                        // 顯示登入資訊
                        if (!signResultData.is_new.equals("")) {
                            ITrack track = StarSDKCore.getInstance().getTrack();
                            if (track != null) {
                                track.onRegist();
                            }
                            Utils.showToast(signResultData.is_new);
                        }

                    }
                });
            }

            @Override
            public void onLoadFail(String s_code, String err_desc) {
                Log.e(TAG, "Sign:onLoadFail" + s_code);
                // Maintenance and kicked-account codes show the maintenance message and return, so
                // the listener is not called for them.
                if (s_code.equals("ERROR_MAINTENANCE_ING") || s_code.equals("ERROR_MAINTENANCE_UPDATE") || s_code.equals("IDS_ERROR_KICKED_ACCOUNT")) {
                    Log.d(TAG, err_desc);
                    Utils.showMaintenanceMessage(err_desc);
                    return;
                }
                else if (s_code.equals("IDS_ERROR_UNQUALIFIED_ACCOUNT")) {
                    Log.d(TAG, err_desc);
                    Utils.showMessageBox(err_desc, new Utils.MessageBoxListener() {
                        @Override
                        public void onOK() {
                            Utils.quitApplication();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, Utils.MESSAGEBOX_TYPE.OK);
                    return;
                }
                // Every other failure, including FAIL from WebRequest, reaches the listener on the
                // UI thread.
                StarSDKCore.getInstance().runOnUiThread(() -> signServerListener.onLoadFail(s_code, err_desc));
            }
        }, SignData.class, true);

    }

    // null 轉成空字串
    protected String safeString(String value) {
        if (value == null) {
            return "";
        }

        return value;
    }

    /**
     * Result callback for authWithServer; both methods are posted through the core's
     * runOnUiThread.
     */
    public interface SignAuthWithServerListener {
        void onLoadSuccess(SignResultData signResultData);

        void onLoadFail(String s_code, String err_desc);
    }

    /**
     * Gson target for the login reply. back_url and is_realname have no initializer and stay null
     * when the reply omits them.
     */
    public static class SignData extends PacketBase {
        public String back_url;
        public String is_realname;
        public SignData_Account account;
        public SignData_Member member;
    }

    /**
     * Fields keep their empty-string initializers when the reply omits them, because Gson builds
     * this class through its no-arg constructor.
     */
    public static class SignData_Member {
        public String mb_sid = "";
        public String mb_state = "";
        public String mb_logindate = "";
        public String access_token = "";
        public String cms_token = "";
        public String is_new = "";
        public String mb_tester = "";
        public String last_server = "";
        public String last_area = "";
        public String country = "";
        public String extra_info1 = "";
        public String extra_info2 = "";
        public String extra_info3 = "";
        public String notifych1 = "";
        public String notifych2 = "";
        public String notifych3 = "";

    }

    /**
     * ac_sid, mb_sid, ac_id, ac_pw and sn_code are copied into SignResultData; they default to
     * empty strings when absent.
     */
    public static class SignData_Account {
        public String ac_sid = "";
        public String ac_state = "";
        public String mb_sid = "";
        public String sn_code = "";
        public String ac_id = "";
        public String ac_pw = "";
    }
}
