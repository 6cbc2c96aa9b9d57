/*
 * Hosts the Unity player and bridges it to StarSDK. Lifecycle, input and configuration events are
 * forwarded to the UnityPlayer, and most lifecycle events to StarSDK as well. Public methods
 * called from the game drive SDK init, login, player reporting, purchases and ads. Each result is
 * pushed back with UnitySendMessage to the SDKReceiver or Main objects, often as '|'-separated
 * strings. A static _instance exposes the live activity from onCreate until onDestroy, and initSDK
 * must succeed before the cached app values and _isPhone reflect the device.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.google.gson.Gson;
import com.lanridex.compliance.PackageScanGuard;
import com.lanridex.starsdk.StarSDK;
import com.lanridex.starsdk.common.CommonUtils;
import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.common.StarSDKListener;
import com.lanridex.starsdk.common.model.BillingData;
import com.lanridex.starsdk.common.model.NewPlayerInfo;
import com.lanridex.starsdk.common.model.PaymentCode;
import com.lanridex.starsdk.common.model.PlayerInfo;
import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignListener;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.utils.Utils;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
    @Override
    public void onUnityPlayerUnloaded() {
        // Sends the task to the background instead of finishing the activity when Unity unloads.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
    }

    /**
     * Set at the end of onCreate and cleared in onDestroy, so getInstance returns null outside
     * that span.
     */
    private static UnityPlayerActivity _instance = null;

    public static UnityPlayerActivity getInstance() {
        return _instance;
    }

    protected UnityPlayer mUnityPlayer;

    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // The command line is read from the launch intent's "unity" extra, passed through the
        // overridable hook and written back before the player is created.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        _instance = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // To support deep linking, we need to make sure that the client can get access to
        // the last sent intent. The clients access this through a JNI api that allows them
        // to get the intent set on launch. To update that after launch we have to manually
        // replace the intent with the one caught here.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
        // StarSDK also gets the new intent, after Unity has seen it.
        StarSDK.getInstance().onNewIntent(intent);
    }

    // Quit Unity
    @Override
    protected void onDestroy() {
        // Cleared first so callers of getInstance find no instance during teardown; StarSDK is
        // told last, after the activity itself.
        _instance = null;
        mUnityPlayer.destroy();
        super.onDestroy();
        StarSDK.getInstance().onDestroy();
    }

    // Stop Unity
    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.onStop();
        StarSDK.getInstance().onStop();
    }

    // Start Unity
    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.onStart();
    }

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.onPause();
        StarSDK.getInstance().onPause();
    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.onResume();
        StarSDK.getInstance().onResume();
    }

    // Low Memory Unity
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded; lighter trim levels are ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    // For some reason the multiple keyevent type is not supported by the ndk.
    // Force event injection by overriding dispatchKeyEvent().
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts the SDK's exit flow, and the key is still passed on to Unity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            StarSDK.getInstance().exitGame();
        }
        return mUnityPlayer.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.onTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.onGenericMotionEvent(event);
    }

    // This ensures the layout will be correct.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    /**
     * Hook for subclasses; this version returns the arguments unchanged, null included.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to StarSDK after the default handling; onResult and onWechatResult also feed
        // this path.
        StarSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // 付费区---------------------------------------------------------------------------------------
    private List<PaymentCode> _productList;
    /**
     * Stays true until initSDK succeeds and sets it from the emulator check; getId reads it.
     */
    private Boolean _isPhone = true;

    private static final String TAG = "VRPG_DEBUG: ";

    /**
     * Holds the numeric value of the last successful sign-in type; -1 means none yet.
     */
    private int _currentSignType = -1;
    private Boolean _isInited = false;
    private String _appVer = "";
    private String _appKey = "";
    private String _platCode = "";
    public void initSDK() { // 初始化SDK
        // Repeated calls after success resend the cached values without initialising again; until
        // success arrives, each call starts a new init.
        if(_isInited) {
            UnityPlayer.UnitySendMessage("SDKReceiver", "OnInitSDKSuccess", _appVer + "|" + _appKey + "|" + _platCode);
            return;
        }
        // 初始化StarSDK
        StarSDK.getInstance().init(this, this, "mumu", new StarSDKListener() {
            public void onInitSuccess(){
                // 这里处理初始化成功的业务
                Log.d(TAG, "init Success");
                _isInited = true;
                // A device the emulator check flags gets _isPhone false, which makes getId return
                // random ids.
                _isPhone = !CommonUtils.isEmulator(_instance);

                _appVer = Utils.getString(R.string.starsdk_app_ver);
                _appKey = Utils.getString(R.string.starsdk_app_key);
                _platCode = Utils.getString(R.string.starsdk_app_platcode);
                // Sent as appVer|appKey|platCode in one string.
                UnityPlayer.UnitySendMessage("SDKReceiver", "OnInitSDKSuccess", _appVer + "|" + _appKey + "|" + _platCode);
            };
            public void onInitFailure(String errorCode,String message){
                // 这里处理初始化失败的业务
                Log.d(TAG, "init Fail: code: " + errorCode + "message:" + message);
            };

            public void onBillingComplete(BillingData data){
                // 这里处理支付成功的业务
                UnityPlayer.UnitySendMessage("Main" ,"OnBillingSuccess" ,"");
            };
            public void onBillingFail(String errorCode, String message){
                // 这里处理支付失败的业务
                UnityPlayer.UnitySendMessage("Main" ,"OnBillingFail" ,errorCode );
            };

            // The list is cached and immediately sent to Unity as JSON.
            public void onBillingPaymentCodeList(List<PaymentCode> data){
                _productList = data;
                getProductList();
            };


            public void onAdClose(){
                // 这里处理广告关闭的业务
                UnityPlayer.UnitySendMessage("Main" ,"OnADClose" ,"");
            };
            public void onAdError(String errorCode, String message){
                // 这里处理广告错误的业务
                UnityPlayer.UnitySendMessage("Main" ,"OnADOpenFail" ,errorCode );
            };
            public void onAdGetReward(String reward){
                // 这里处理获得广告奖励的业务
                UnityPlayer.UnitySendMessage("Main" ,"OnADReward" ,reward);
            };
        });
    }

    /**
     * Set from the last successful sign-in and cleared on sign-out.
     */
    private String _memberId = "";

    // 开始登录
    public void beginLogin() {
        try {
            String typeArrayStr = "";
            // Offers the last used sign type, or MUMU when there is none, to Unity as a
            // single-entry string.
            SignType lastSignType = StarSDK.getInstance().getLastSignType();
            if(lastSignType != SignType.None) {
                typeArrayStr = lastSignType.toString();
            } else {
                typeArrayStr = SignType.MUMU.toString();
            }
            Log.d("STAR SDK:", "beginLogin typeArrayStr=" + typeArrayStr);

            UnityPlayer.UnitySendMessage("SDKReceiver", "OnBeginLogin", typeArrayStr);
        } catch (Throwable e) {
            // Any throwable is logged and swallowed so the call from Unity never throws back into
            // it.
            Log.e("STAR SDK:", "beginLogin failed", e);
        }
    }

    // 登录指定的账号类型
    public void login(String signType) {
        Log.d("STAR SDK:", "login called type=" + signType);
        try {
            // The string is converted with SignType.getType; failures in conversion or login are
            // only logged.
            SignType t = SignType.getType(signType);
            doLogin(t);
        } catch (Throwable e) {
            Log.e("STAR SDK:", "login failed", e);
        }
    }

    public void loginOut() {
        StarSDK.getInstance().signOut();
    }


    // * 应用服务条款
    public void showRule() {
        StarSDK.getInstance().openTermsURLInternal("term");
    }

    // * 应用隐私政策
    public void showPrivate() {
        StarSDK.getInstance().openTermsURLInternal("priv");
    }

    public void gotoDownload(String url) {
        // Unity is told only when requestUpdate accepts the URL.
        if(StarSDK.getInstance().requestUpdate(url)) {
            Log.d("STAR SDK:", "成功发送消息");
            UnityPlayer.UnitySendMessage("SDKReceiver", "OnCheckDownloadSuccess", url);
        }
    }


    public void enterService(String param) {
        StarSDK.getInstance().enterService(param);
    }


    public void copyText(String content) {
        StarSDK.getInstance().copyText(content);
    }

    // 创建星游会员
    public void createStarMember() {
        StarSDK.getInstance().createStarMember(new SimpleListener() {
            @Override
            public void onComplete(String data, String message) {
                // Success and failure both send data under the same message, so Unity tells them
                // apart only by its content.
                UnityPlayer.UnitySendMessage("Main" ,"OnCreateMember", data);
            }

            @Override
            public void onFail(String data, String message) {
                UnityPlayer.UnitySendMessage("Main" ,"OnCreateMember", data);
            }
        });
    }

    // 取得星游会员信息
    public void getStarMemberInfo() {
        StarSDK.getInstance().getStarMemberInfo(new SimpleListener() {
            @Override
            public void onComplete(String data, String message) {
                // Success sends the message text, failure an empty string.
                UnityPlayer.UnitySendMessage("Main" ,"OnGetMemberInfo", message);
            }

            @Override
            public void onFail(String data, String message) {
                UnityPlayer.UnitySendMessage("Main" ,"OnGetMemberInfo", "");
            }
        });
    }

    // 账号解绑
    public void unbind(String param) {
        StarSDK.getInstance().unBind(param, new SimpleListener() {
            @Override
            public void onComplete(String data, String message) {
                UnityPlayer.UnitySendMessage("Main" ,"OnUnbind", "");
                // After a successful unbind the user is signed out; a failed unbind sends nothing
                // to Unity.
                StarSDK.getInstance().signOut();
            }

            @Override
            public void onFail(String data, String message) {

            }
        });
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Each registerReceiver overload asks PackageScanGuard about the filter first; when
        // blocked it returns null and registers nothing, the same result Android gives when no
        // sticky broadcast matches.
        if (PackageScanGuard.shouldBlock(filter)) {
            return null;
        }
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (PackageScanGuard.shouldBlock(filter)) {
            return null;
        }
        return super.registerReceiver(receiver, filter, flags);
    }

    @Override
    public Intent registerReceiver(
            BroadcastReceiver receiver,
            IntentFilter filter,
            String broadcastPermission,
            Handler scheduler) {
        if (PackageScanGuard.shouldBlock(filter)) {
            return null;
        }
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public Intent registerReceiver(
            BroadcastReceiver receiver,
            IntentFilter filter,
            String broadcastPermission,
            Handler scheduler,
            int flags) {
        if (PackageScanGuard.shouldBlock(filter)) {
            return null;
        }
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Android throws IllegalArgumentException for a receiver that is not registered, such as
        // one the guard blocked; that case is logged instead of crashing.
        try {
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            PackageScanGuard.logIgnoredUnregister(receiver);
        }
    }

    private void ensureYsdk224Started() {
    }

    // 登录
    private void doLogin(SignType signType) {
        ensureYsdk224Started();
        Log.d("SIGN", signType.name());
        // A new listener per login call turns sign results into Unity messages and keeps _memberId
        // and _currentSignType current.
        SignListener listener = new SignListener() {
            @Override
            public void onSignInSuccess(SignResultData data) {
                Log.d(TAG, "Member ID : " + data.member_sid);
                _memberId = data.member_sid;
                _currentSignType = data.sign_type.getValue();
                // The format is back_url|member_sid|sign_type,access_token, with a comma rather
                // than a bar before the token.
                UnityPlayer.UnitySendMessage("SDKReceiver", "OnLoginSuccess", data.back_url + "|" + data.member_sid + "|" + data.sign_type + "," + data.access_token);
            }
            @Override
            public void onSignInFail(String result_code, String message) {
                Log.d(TAG, result_code);
                // Sent as code|message.
                UnityPlayer.UnitySendMessage("SDKReceiver" ,"OnLoginFail" , result_code + "|" + message);
            }
            @Override
            public void onSignInOut() {
                // Sign-out clears the member id before telling Unity.
                _memberId = "";
                Log.d(TAG, "Sign Out");
                UnityPlayer.UnitySendMessage("SDKReceiver" ,"OnLoginOut" , "");
            }
        };
        StarSDK.getInstance().signIn(signType, listener);
    }

    // 上传玩家信息
    public void uploadPlayerInfo(String param){
        try {
            PlayerInfo d = new PlayerInfo();
            // Expects eight '|'-separated fields,
            // userid|serverid|serverName|nick|level|cash|power|extra, e.g.
            // "u1|s1|Server|Hero|10|500|3000|mage#Guild"; a missing field or a non-numeric level,
            // cash or power throws, and only the exception message is logged.
            String[] paramArr = param.split("\\|");
            d.userid = paramArr[0];
            d.serverid = paramArr[1];
            d.serverName = paramArr[2];
            d.nick = paramArr[3];
            d.level = Integer.parseInt(paramArr[4]);
            d.cash = Integer.parseInt(paramArr[5]);
            d.power = Integer.parseInt(paramArr[6]);
            d.extra = paramArr[7]; // Mumu是带行会名称的
            StarSDK.getInstance().uploadPlayerInfo(d);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    // 创建玩家
    public void createPlayer(String param) {
        if(param == null)
            return;

        try {
            // Expects six '|'-separated fields, userid|serverid|nickName|serverName|power|extra;
            // nickName comes before serverName here, the reverse of uploadPlayerInfo. A null
            // parameter returns early, and any parse error is swallowed without a log.
            String[] paramArr = param.split("\\|");
            NewPlayerInfo npi = new NewPlayerInfo();
            npi.userid = paramArr[0];
            npi.serverid = paramArr[1];
            npi.nickName = paramArr[2];
            npi.serverName = paramArr[3];
            npi.power = Integer.parseInt(paramArr[4]);
            npi.extra = paramArr[5];
            StarSDK.getInstance().createPlayer(npi);
        } catch (Exception e) {
        }
    }

    public int getId() {
        // Phones get 0; otherwise nextInt(MAX_VALUE - 2) + 2 yields a fresh random id from 2 to
        // Integer.MAX_VALUE - 1, so 0 and 1 never occur.
        if(_isPhone) {
            return 0;
        }
        Random r = new Random();
        return r.nextInt(Integer.MAX_VALUE - 2) + 2;
    }


    public void crashReport(String param) {
    }


    private class JsonData implements Serializable{
        public List<String> args;
        public String memberId;
    }

    // 获取商品列表
    public void getProductList() {
        String jsonStr = "";
        if(_productList != null && !_productList.isEmpty()) {
            // Unity receives an empty string when no list has arrived or it is empty, otherwise
            // the PaymentCode list as a Gson JSON array.
            jsonStr = new Gson().toJson(_productList);
        }
        UnityPlayer.UnitySendMessage("Main", "OnGetProductList", jsonStr);
    }

    // 开始支付
    public void readyPay(String itemCode, String payCode, String orderId, String userId) {
        // Packs payCode,orderId,userId,itemCode, e.g. "p1,o9,u3,gem", and passes orderId before
        // itemCode to startPay.
        String jsonForThird = String.join(",", payCode, orderId, userId, itemCode);
        StarSDK.getInstance().startPay(orderId, itemCode, jsonForThird);
    }

    // 看广告
    public void goToSeeAD(String adId) {
        // adId is not passed on; showAD takes no argument.
        StarSDK.getInstance().showAD();
    }

    // 评分
    public void evaluateApp() {
        StarSDK.getInstance().requestReview();
    }

    // 推荐用APP
    public void setRecommendAD(String appName) {
        StarSDK.getInstance().setRecommendAD(appName);
    }

    // -----------------------------------------------------------------------------------
    public void restart() {
        // Relaunches the app's launcher activity in a cleared new task, then finishes this one and
        // kills the current process so the app starts over in a fresh process.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void onResult(int result) {
        // Feeds an external result into onActivityResult under the fixed request code 99666 with
        // no data.
        this.onActivityResult(99666, result, null);
    }

    public void onWechatResult(int result, String code) {
        // Wraps the code string in an Intent extra named "code" and feeds it through
        // onActivityResult with request code 99777.
        Intent data = new Intent();
        data.putExtra("code", code);
        this.onActivityResult(99777, result, data);
    }

    public void installApp(String filePath) {
        // Delegates APK installation for the given path to StarSDK.
        StarSDK.getInstance().installApk(filePath);
    }
}
