/*
 * Holds the SDK's single shared state: activity, context, listener, server config, and the current
 * sign-in, billing, ad and tracking implementations. init derives SERVER_URL, then loads the
 * config at once when the agreement was stored as "1", or only after the UserAgreementDialog is
 * confirmed; the result reaches the listener on the main thread. signIn records the Sign
 * implementation, and later lifecycle, unbind, player and exit calls are forwarded to it. Billing
 * and ad events are routed to the same listener, while device, crash and member requests go
 * through WebRequest packets. The methods that use _activity, _context or _listener rely on init
 * having run first.
 */
package com.lanridex.starsdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.lanridex.starsdk.common.CommonUtils;
import com.lanridex.starsdk.common.Constants;
import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.common.StarSDKListener;
import com.lanridex.starsdk.common.model.BillingData;
import com.lanridex.starsdk.common.model.NewPlayerInfo;
import com.lanridex.starsdk.common.model.PacketBase;
import com.lanridex.starsdk.common.model.PlayerInfo;
import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.adv.IAdv;
import com.lanridex.starsdk.core.billing.IBilling;
import com.lanridex.starsdk.core.modlue.ConfigData;
import com.lanridex.starsdk.core.modlue.MemberInfo;
import com.lanridex.starsdk.core.networking.WebRequest;
import com.lanridex.starsdk.core.review.IReview;
import com.lanridex.starsdk.core.sign.Sign;
import com.lanridex.starsdk.core.sign.SignBase;
import com.lanridex.starsdk.core.sign.SignInhouse;
import com.lanridex.starsdk.core.track.ITrack;
import com.lanridex.starsdk.core.update.IUpdateHandler;
import com.lanridex.starsdk.core.utils.RootDetection;
import com.lanridex.starsdk.core.utils.Utils;
import com.lanridex.starsdk.core.view.NameAuthDialog;
import com.lanridex.starsdk.core.view.UserAgreementDialog;

import java.io.File;

import okhttp3.FormBody;

/**
 * Core of the SDK: keeps the activity, the server config and the current sign-in, billing, ad and
 * tracking, and talks to the server through WebRequest. StarSDK is its facade.
 */
public class StarSDKCore {
    private static final String TAG = "STAR SDK:CORE:";
    /**
     * Created on first getInstance() call; every caller then shares this one object.
     */
    private static StarSDKCore _instance = null;

    /**
     * Set at init from starsdk_host_prefix and starsdk_host_uri.
     */
    public static String SERVER_URL = "";
    /**
     * The token of the last deep link that reached onNewIntent.
     */
    public static String LAST_DEEPLINK_TOKEN = "";

    /**
     * Reset to a fresh empty object on sign-out, not null, so readers like openCustomerServiceURL
     * can still read member_sid.
     */
    public SignResultData _signInfo = new SignResultData();
    /**
     * Null until loadConfig succeeds. openCustomerServiceURL checks for null, but initBilling
     * reads payment_code directly, so billing must be set up after onInitSuccess.
     */
    public ConfigData _configData = null;

    /**
     * Bound to the main looper, so both runOnUiThread overloads queue work on the main thread
     * whatever thread calls them; post always queues, even from the main thread.
     */
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private Activity _activity = null;
    private Context _context = null;
    private String _projectId = "";
    private StarSDKListener _listener = null;
    /**
     * Set true only on the main thread, after _configData is stored and just before onInitSuccess.
     */
    private boolean _isInitSdk = false;
    /**
     * Set true in onSignInComplete and cleared by the wrapped onSignInOut callback; a failed
     * sign-in leaves it unchanged.
     */
    private boolean _isSignIn = false;
    private PlayerInfo _playerInfo = new PlayerInfo();

    /**
     * Keeps the last Sign passed to signIn, even after sign-out. Each forwarding method does
     * nothing when it is null.
     */
    private Sign _currentSign = null;
    private IBilling _billing = null;
    private IAdv _adv = null;
    private ITrack _track = null;
    /**
     * Kept in a field so the dialog's own onFail callback can dismiss it.
     */
    private NameAuthDialog _nameAuthDialog = null;

    /**
     * Each field defaults to "" and becomes a query parameter in openCustomerServiceURL.
     */
    public static class CustomerServiceURLInfo {
        public String lang = "";
        public String playername = "";
        public String serverid = "";
    }

    public static StarSDKCore getInstance() {
        if (_instance == null) {
            _instance = new StarSDKCore();
        }
        return _instance;
    }

    //region 初始化
    public void init(Activity activity, Context context, String appID, final StarSDKListener listener) {
        _activity = activity;
        _context = context;
        _projectId = appID;
        _listener = listener;

        String host = getStringValue(R.string.starsdk_host_uri);
        // A full http or https host is used as-is. Otherwise the URL is HTTPS_PREFIX + prefix +
        // "api." + host; for example, prefix "dev-" and host "game.test" give HTTPS_PREFIX +
        // "dev-api.game.test".
        if (host.startsWith(Constants.HTTP_PREFIX) || host.startsWith(Constants.HTTPS_PREFIX)) {
            SERVER_URL = host;
        } else {
            SERVER_URL = Constants.HTTPS_PREFIX + getStringValue(R.string.starsdk_host_prefix) + "api." + host;
        }
        Log.d(TAG, "SERVER_URL : " + SERVER_URL);

        // 用户协议同意后才向服务器取得设定
        if ("1".equals(Utils.getPreferences("USER_AGREEMENT", ""))) {
            // The agreement was accepted earlier, so the dialog is skipped; the return keeps it
            // from being shown as well.
            loadConfig();
            return;
        }
        // Built and shown through the main-thread handler. Rejecting reports ERR_SDK_INIT_FAIL,
        // and the config is then never requested.
        runOnUiThread(() -> new UserAgreementDialog(_activity, _activity, new UserAgreementDialog.UserAgreementListener() {
            @Override
            public void onConfirm() {
                loadConfig();
            }

            @Override
            public void onReject() {
                listener.onInitFailure(ErrorCode.ERR_SDK_INIT_FAIL.toString(), ErrorCode.ERR_SDK_INIT_FAIL.getErrorMessage());
            }
        }).show());
    }

    private void loadConfig() {
        // Both outcomes are posted to the main thread, so the listener always runs there. On
        // success, _configData and _isInitSdk are set before onInitSuccess.
        WebRequest.get().getContents(WebRequest.packet("config"), new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T data) {
                runOnUiThread(() -> {
                    // The cast holds because ConfigData.class is passed as the expected result
                    // type.
                    _configData = (ConfigData) data;
                    _isInitSdk = true;
                    _listener.onInitSuccess();
                });
            }

            @Override
            public void onLoadFail(String code, String desc) {
                runOnUiThread(() -> _listener.onInitFailure(code, desc));
            }
        }, ConfigData.class, true);
    }

    public boolean isInitSdk() {
        return _isInitSdk;
    }

    public Activity getActivity() {
        return _activity;
    }

    public Context getContext() {
        return _context;
    }

    public String getProjectId() {
        return _projectId;
    }

    public void runOnUiThread(Runnable runnable) {
        _handler.post(runnable);
    }

    public void runOnUiThread(Runnable runnable, int delayMs) {
        _handler.postDelayed(runnable, delayMs);
    }

    public String getStringValue(int id) {
        return Utils.getString(id);
    }

    public void setUserData(String key, String value) {
        Utils.savePreferenceData(key, value);
    }

    public String getUserData(String key) {
        // Missing keys come back as "".
        return Utils.getPreferences(key, "");
    }

    public PlayerInfo getPlyerInfo() {
        return _playerInfo;
    }

    /**
     * MD5 of the app's signing certificate, "" when it can't be read.
     */
    public String getHashInfo() {
        try {
            // Only the first signature is hashed. Any exception, including one from a null
            // _context before init, is logged and turns into "".
            PackageInfo info = _context.getPackageManager().getPackageInfo(_context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                return Utils.md5(info.signatures[0].toCharsString());
            }
        } catch (Exception e) {
            Log.e(TAG, "getHashInfo : " + e.getMessage());
        }
        return "";
    }
    //endregion

    //region 登录
    public void signIn(SignType type, Sign sign, final Sign.SignListener listener) {
        Log.d(TAG, "signIn : " + type);
        // Stored before sign.signIn runs, so lifecycle calls and signOut already reach this Sign
        // during its sign-in flow.
        _currentSign = sign;
        sign.signIn(new Sign.SignListener() {
            @Override
            public void onSignInSuccess(SignResultData signResultData) {
                listener.onSignInSuccess(signResultData);
            }

            @Override
            public void onSignInFail(String errCode, String errMsg) {
                listener.onSignInFail(errCode, errMsg);
            }

            @Override
            public void onSignInOut() {
                _isSignIn = false;
                _signInfo = new SignResultData();
                listener.onSignInOut();
            }
        });
    }

    /**
     * SignBase calls this after _signInfo is set. A member that is not real-name verified gets
     * the real-name dialog; closing it signs out.
     */
    public void onSignInComplete() {
        _isSignIn = true;
        // Only an is_realname of exactly "0" opens the dialog; "1", null or any other value just
        // return. The "0".equals form keeps a null value safe.
        if (!"0".equals(_signInfo.is_realname)) {
            return;
        }
        _nameAuthDialog = new NameAuthDialog(_activity, _activity, new NameAuthDialog.NameAuthListener() {
            @Override
            public void onSuccess() {
                // Marks the session verified in memory only.
                _signInfo.is_realname = "1";
            }

            @Override
            public void onFail() {
                _nameAuthDialog.dismiss();
                // Sign-out goes through _currentSign, whose onSignInOut callback in signIn clears
                // _isSignIn and _signInfo.
                signOut();
            }
        });
        _nameAuthDialog.show();
    }

    public boolean isSignIn() {
        return _isSignIn;
    }

    public SignType getLastSignType() {
        // Read statically from SignBase, so it works before any signIn in this session.
        return SignBase.getLastSignType();
    }

    public void signOut() {
        if (_currentSign != null) {
            _currentSign.signOut();
        }
    }

    public void unBind(String openID, SimpleListener listener) {
        if (_currentSign == null) {
            listener.onFail("ERROR_NOT_LOGIN", getStringValue(R.string.ids_not_login));
            return;
        }
        _currentSign.unBind(openID, listener);
    }

    public void uploadPlayerInfo(PlayerInfo playerInfo) {
        // Stored even when no Sign is active, so getPlyerInfo returns it.
        _playerInfo = playerInfo;
        if (_currentSign != null) {
            _currentSign.uploadPlayerInfo(playerInfo);
        }
    }

    public void createPlayer(NewPlayerInfo playerInfo) {
        if (_currentSign != null) {
            _currentSign.createPlayer(playerInfo);
        }
    }

    public void exitGame() {
        // exitGame returning true means the Sign handles the exit itself. Without a Sign, or when
        // it returns false, the app quits; the short-circuit avoids calling exitGame on null.
        if (_currentSign == null || !_currentSign.exitGame()) {
            Utils.quitApplication();
        }
    }
    //endregion

    //region 生命周期
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (_currentSign != null) {
            _currentSign.onActivityResult(requestCode, resultCode, data);
        }
        if (_billing != null) {
            _billing.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A deep link's token is kept; with an account too, it finishes a pending email sign-in.
     */
    public void onNewIntent(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null && uri.isHierarchical() && uri.getQueryParameter("token") != null) {
            LAST_DEEPLINK_TOKEN = uri.getQueryParameter("token");
            String account = uri.getQueryParameter("account");
            if (_currentSign instanceof SignInhouse && account != null) {
                ((SignInhouse) _currentSign).SignInWithToken(account, LAST_DEEPLINK_TOKEN);
            }
        }
        // The Sign receives every intent, whether or not it carried a token.
        if (_currentSign != null) {
            _currentSign.onNewIntent(intent);
        }
    }

    public void onPause() {
        if (_currentSign != null) {
            _currentSign.onPause();
        }
    }

    public void onResume() {
        if (_currentSign != null) {
            _currentSign.onResume();
        }
    }

    public void onStop() {
        if (_currentSign != null) {
            _currentSign.onStop();
        }
    }

    /**
     * Forwarded to sign, billing and ads; the tracker is not told.
     */
    public void onDestory() {
        if (_currentSign != null) {
            _currentSign.onDestory();
        }
        if (_billing != null) {
            _billing.onDestory();
        }
        if (_adv != null) {
            _adv.onDestory();
        }
    }
    //endregion

    //region 支付
    public void initBilling(IBilling billing) {
        // Assigned even when null, so startPay then reports ERR_PAY_NOT_VALID.
        _billing = billing;
        if (billing == null) {
            return;
        }
        billing.init(_activity);
        billing.setBillingEvent(new IBilling.BillingEventListener() {
            @Override
            public void onBillingComplete(BillingData billingData) {
                _listener.onBillingComplete(billingData);
            }

            @Override
            public void onBillingFail(String code, String desc) {
                _listener.onBillingFail(code, desc);
            }
        }, paymentCodeList -> _listener.onBillingPaymentCodeList(paymentCodeList));
        // Initial codes go from the config both to the billing implementation and straight to the
        // game.
        billing.setPaymentCodeList(_configData.payment_code);
        _listener.onBillingPaymentCodeList(_configData.payment_code);
    }

    public IBilling getCurrentBilling() {
        return _billing;
    }

    public void startPay(String productId, String uuid, String kv) {
        if (_billing == null) {
            _listener.onBillingFail(ErrorCode.ERR_PAY_NOT_VALID.toString(), ErrorCode.ERR_PAY_NOT_VALID.getErrorMessage());
            return;
        }
        _billing.start(productId, uuid, kv);
    }
    //endregion

    //region 广告
    public void initAD(IAdv adv) {
        // Assigned even when null, so showAD then reports ERR_AD_INVALID.
        _adv = adv;
        if (adv == null) {
            return;
        }
        adv.init();
        adv.setAdListener(new IAdv.AdvEventListener() {
            @Override
            public void onAdError(String code, String desc) {
                _listener.onAdError(code, desc);
            }

            @Override
            public void onAdClose() {
                _listener.onAdClose();
            }

            @Override
            public void onGetReward(String type) {
                _listener.onAdGetReward(type);
            }
        });
    }

    public void showAD() {
        // A missing or invalid ad reports ERR_AD_INVALID without calling showAD.
        if (_adv == null || !_adv.getIsValid()) {
            _listener.onAdError(ErrorCode.ERR_AD_INVALID.toString(), ErrorCode.ERR_AD_INVALID.getErrorMessage());
            return;
        }
        _adv.showAD();
    }

    public void setRecommendAD(String style) {
        // Saved even when no ad implementation exists yet; only the value "1" turns recommendation
        // on.
        Utils.savePreferenceData("AD_RECOMMEND", style);
        if (_adv != null) {
            _adv.setRecommend("1".equals(style));
        }
    }
    //endregion

    //region 打点、评价、更新
    public void initTrack(ITrack track) {
        // The tracker is initialised before it is stored.
        track.init();
        _track = track;
    }

    public ITrack getTrack() {
        return _track;
    }

    public void requestReview(IReview review) {
        review.requestReview();
    }

    public void requestUpdate(IUpdateHandler handler) {
        handler.requestUpdate();
    }
    //endregion

    //region 服务器
    public void loadDeviceInfo() {
        // Emulator state is sent as "1" or "0", and the root check result as its integer string.
        // The reply is only logged.
        FormBody.Builder builder = WebRequest.packet("device")
                .add("m_strModel", CommonUtils.safeString(Build.MODEL))
                .add("m_strOsVersion", CommonUtils.safeString(Build.VERSION.RELEASE))
                .add("m_strEmulator", CommonUtils.isEmulator(_context) ? "1" : "0")
                .add("m_strRoot", Integer.toString(RootDetection.checkRootMethod0()));
        WebRequest.get().getContents(builder, new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T result) {
                Log.d(TAG, "device info sent");
            }

            @Override
            public void onLoadFail(String code, String desc) {
                Log.d(TAG, "device info fail : " + code);
            }
        }, PacketBase.class, true);
    }

    public void sendCrashReport(String report, final SimpleListener listener) {
        // The listener is optional here; both callbacks check it for null. createStarMember and
        // getStarMemberInfo need a non-null listener.
        WebRequest.get().getContents(WebRequest.packet("crash").add("m_strReport", CommonUtils.safeString(report)), new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T result) {
                if (listener != null) {
                    listener.onComplete("", "");
                }
            }

            @Override
            public void onLoadFail(String code, String desc) {
                if (listener != null) {
                    listener.onFail(code, desc);
                }
            }
        }, PacketBase.class, false);
    }

    public void createStarMember(final SimpleListener listener) {
        WebRequest.get().getContents(WebRequest.packet("member").add("m_strMode", "create"), new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T result) {
                listener.onComplete("", "");
            }

            @Override
            public void onLoadFail(String code, String desc) {
                listener.onFail(code, desc);
            }
        }, PacketBase.class, true);
    }

    public void getStarMemberInfo(final SimpleListener listener) {
        WebRequest.get().getContents(WebRequest.packet("member").add("m_strMode", "info"), new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T result) {
                // The member's vip_info is passed as the second argument, and the first is always
                // "".
                listener.onComplete("", ((MemberInfo) result).vip_info);
            }

            @Override
            public void onLoadFail(String code, String desc) {
                listener.onFail(code, desc);
            }
        }, MemberInfo.class, true);
    }
    //endregion

    //region 页面与系统功能
    public void openURL(String url) {
        // A bare host is prefixed, so "help.example.org" becomes HTTPS_PREFIX +
        // "help.example.org".
        if (!url.startsWith(Constants.HTTP_PREFIX) && !url.startsWith(Constants.HTTPS_PREFIX)) {
            url = Constants.HTTPS_PREFIX + url;
        }
        // Started from _activity, so init must have run.
        _activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openTermsURL(String page) {
        // Builds SERVER_URL + "rest/terms/?page=<page>&appid=<id>". The path is added unencoded,
        // while the query values are encoded.
        openURL(Uri.parse(SERVER_URL).buildUpon().appendEncodedPath("rest/terms/")
                .appendQueryParameter("page", page)
                .appendQueryParameter("appid", getStringValue(R.string.starsdk_app_id)).build().toString());
    }

    /**
     * Shows the bundled assets/<page>.html in an in-app viewer.
     */
    public void openTermsURLInternal(String page) {
        runOnUiThread(() -> {
            WebView webView = new WebView(_activity);
            webView.loadUrl("file:///android_asset/" + page + ".html");
            Dialog dialog = new Dialog(_activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            dialog.setContentView(webView);
            dialog.show();
        });
    }

    public void openCustomerServiceURL(CustomerServiceURLInfo info) {
        // cpid stays "" until the config has loaded.
        String cpid = _configData == null ? "" : _configData.app_info.app_cs_cpid;
        openURL(Uri.parse(SERVER_URL).buildUpon().appendEncodedPath("rest/cs/")
                .appendQueryParameter("cpid", cpid)
                .appendQueryParameter("lang", info.lang)
                .appendQueryParameter("player", info.playername)
                .appendQueryParameter("server", info.serverid)
                .appendQueryParameter("member", _signInfo.member_sid).build().toString());
    }

    public void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public void installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        _activity.startActivity(intent);
    }

    /**
     * Static, so callers without the singleton, such as a receiver, can post. Reusing an id
     * replaces the earlier notification, and auto-cancel removes it when tapped.
     */
    public static void ShowPushNotification(Context context, int id, String channelName, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O on; the channel name also serves as its id.
            manager.createNotificationChannel(new NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelName);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
    //endregion
}
