/*
 * Signs the user in through the MuMu channel SDK and reports game events to it. signIn() runs the
 * base init with the caller's listener. On the first call it registers the HubAction callback and
 * initialises the SDK; on later calls it requests login directly. The SDK's init and splash
 * callbacks trigger the login, and onLogin stores the user and authenticates with the game server
 * before reporting back to the sign listener. The same HubAction routes pay results to BillingMu
 * and a confirmed quit to application exit.
 */
package com.lanridex.starsdk.mumu;

import android.util.Log;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.GameEventInfo;
import com.netease.yofun.external.GameEventType;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.model.NewPlayerInfo;
import com.lanridex.starsdk.common.model.PlayerInfo;
import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.billing.IBilling;
import com.lanridex.starsdk.core.sign.Sign;
import com.lanridex.starsdk.core.sign.SignBase;
import com.lanridex.starsdk.core.utils.Utils;

// SignMumu gets account info from the MuMu SDK,
// then uses it to login with server, in order to update the status of login User
public class SignMumu extends SignBase {
    public SignMumu() {
        _signType = SignType.MUMU;
    }

    /**
     * Guards one-time registration and SDK initialisation in initMumu; once set it stays true for
     * the life of this object.
     */
    private Boolean _isInited = false;

    @Override
    public boolean signIn(Sign.SignListener listener) {
        // Clears the member id from any earlier session before a new sign-in starts.
        _memberSID = 0;
        Log.d(TAG, "SignMumu!!");
        // If the base init rejects the listener, no SDK call is made and false is returned.
        if (!init(listener)) {
            return false;
        }
        initMumu();
        return true;
    }

    @Override
    public void signOut() { // 登出
        // The logout result arrives later in the HubAction's onLogout.
        StarSDKCore.getInstance().runOnUiThread(() -> Api.getInstance().logout(StarSDKCore.getInstance().getActivity()));
    }

    // 上传玩家信息 cash是账户资产 power是战力值 extra是额外信息 顺序为角色类型#公会名称
    @Override
    public void uploadPlayerInfo(PlayerInfo d) {
        // extra is expected as roleType#partyName, so "mage#Dragons" gives role type "mage" and
        // party "Dragons"; without a '#' the party stays empty. split returns at least one
        // element, so extras[0] exists.
        String [] extras = d.extra.split("#");
        String partyName = "";
        if(extras.length >= 2) {
            partyName = extras[1];
        }
        // Copied into a separate local so the lambda captures an effectively final value.
        String finalPartyName = partyName;
        StarSDKCore.getInstance().runOnUiThread(() -> {
            // 创建游戏事件信息，包括事件类型、角色ID、角色名称等信息
            GameEventInfo gameEventInfo = new GameEventInfo.GameEventInfoBuilder()
                    .eventType(GameEventType.LOGIN_SUCCESS)    // 事件类型
                    .roleId(d.userid)         // 角色ID
                    .roleName(d.nick)       // 角色名称
                    .roleLevel(d.level)      // 等级
                    .serverId(d.serverid)         // 一区一服以上请填写角色的服务器id（同一服务器下serverId保持一致）
                    .serverName(d.serverName)       // 服务器名称
                    .roleType(extras[0])         // 角色类型
                    .partyName(finalPartyName)       // 所属联盟/公会
                    .powerNum(d.power)          // 战力值
                    .gameVipLevel(0L)      // 游戏VIP等级
                    .gameMoney(d.cash)         // 游戏内货币
                    .build();                // 创建游戏事件信息

            // 上传游戏事件信息
            Api.getInstance().uploadGameEventInfo(StarSDKCore.getInstance().getActivity(), gameEventInfo);
        });
    }


    /**
     * Reports role creation with fixed starting values: level 1, no party, and zero VIP level and
     * money; extra is passed whole as the role type.
     */
    @Override
    public void createPlayer(NewPlayerInfo d) {
        StarSDKCore.getInstance().runOnUiThread(() -> {
            // 创建游戏事件信息，包括事件类型、角色ID、角色名称等信息
            GameEventInfo gameEventInfo = new GameEventInfo.GameEventInfoBuilder()
                    .eventType(GameEventType.ROLE_CREATE_SUCCESS)    // 事件类型
                    .roleId(d.userid)         // 角色ID
                    .roleName(d.nickName)       // 角色名称
                    .roleLevel(1)      // 等级
                    .serverId(d.serverid)         // 一区一服以上请填写角色的服务器id（同一服务器下serverId保持一致）
                    .serverName(d.serverName)       // 服务器名称
                    .roleType(d.extra)         // 角色类型
                    .partyName("")       // 所属联盟/公会
                    .powerNum(d.power)          // 战力值
                    .gameVipLevel(0)      // 游戏VIP等级
                    .gameMoney(0)         // 游戏内货币
                    .build();                // 创建游戏事件信息

            // 上传游戏事件信息
            Api.getInstance().uploadGameEventInfo(StarSDKCore.getInstance().getActivity(), gameEventInfo);
        });
    }

    /**
     * Only asks the SDK to show its quit flow; the process ends in onQuit when the user confirms.
     */
    @Override
    public boolean exitGame() {
        // 退出游戏
        Api.getInstance().quit(StarSDKCore.getInstance().getActivity());
        return true;
    }

    @Override
    public void onDestory() {
        // Unregisters once and nulls the field so a repeated destroy call does nothing.
        if (_action != null) {
            Api.getInstance().unregister(_action);
            _action = null;
        }
    }

    /**
     * Receives every asynchronous result from the SDK; it is registered once in initMumu and
     * removed in onDestory.
     */
    private HubAction _action = new HubAction() {
        public void onInit(int result, String msg) {
            // 初始化结果
            if (result == 0) {
                // A successful init leads straight to the login request; any other result fails
                // the sign-in with ERR_SDK_LOGIN_FAIL. Login is also requested when the splash
                // screen completes.
                signIn();
            } else {
                // 登录失败
                _signListener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_FAIL.toString(),
                        ErrorCode.ERR_SDK_LOGIN_FAIL.getErrorMessage());
            }
        }

        public void onSplash() {
            // SDK Splash界面完成
            signIn();
        }

        // On success it stores the SDK user and starts server authentication; on failure the SDK's
        // numeric result is passed on as the error code string.
        public void onLogin(int result, String msg, UserInfo user) {
            // 应用登陆完成
            if (result == 0) {
                // 登录成功
                _nickName = user.getNickName();
                // The SDK's uid and token are stored as the account id and access token before
                // server authentication is started.
                _accountID = user.getUid();
                _accessToken = user.getToken();
                authWithServer(new SignBase.SignAuthWithServerListener() {
                    public void onLoadSuccess(SignResultData data) {
                        _signListener.onSignInSuccess(data);
                        // The listener hears of success first, then the base class's own success
                        // handling runs.
                        onSignInSuccess();
                    }

                    public void onLoadFail(String code, String msg) {
                        _signListener.onSignInFail(code, msg);
                    }
                });
            } else {
                // 登录失败
                _signListener.onSignInFail(Integer.toString(result), msg);
            }
        }

        public void onPay(int result, String msg, PayInfo payInfo) {
            // 应用支付完成
            IBilling starSDKBilling = StarSDKCore.getInstance().getCurrentBilling();
            // Only a BillingMu current billing receives the result; with any other billing, or
            // none, the pay result is dropped.
            if(starSDKBilling != null && starSDKBilling instanceof BillingMu) {
                ((BillingMu) starSDKBilling).onPay(result, msg);
            }
        }

        public void onLogout(int result) {
            // 应用登出
            Log.d(TAG, "==========Mumu onLogout : " + result);
            _signListener.onSignInOut();
        }

        public void onQuit(boolean exit) {
            // 应用退出
            if (exit) {
                // Only a confirmed quit ends the application; exit false leaves the game running.
                Utils.quitApplication();
            }
        }

        public void onIsShowingSdkUi(boolean isShowing) {
            // 当前可见的UI是否由SDK提供
        }
    };

    private void initMumu() {
        if(!_isInited) {
            _isInited = true;
            // Registering before init puts the HubAction in place before the SDK can report
            // onInit.
            runOnUiThread(() -> {
                // 注册回调
                Api.getInstance().register(_action);
                Api.getInstance().setDebugMode(false);
                // 初始化SDK
                Api.getInstance().init(StarSDKCore.getInstance().getActivity());
                // 展示渠道LOGO
                Api.getInstance().displayChannelLogo(StarSDKCore.getInstance().getActivity(),
                        0x00, () -> {

                        });
            });
        } else {
            // Already initialised, so go straight to the login request.
            signIn();
        }
    }

    /**
     * Login runs on the UI thread; its result comes back in HubAction.onLogin.
     */
    private void signIn() {
        StarSDKCore.getInstance().runOnUiThread(() -> Api.getInstance().login(StarSDKCore.getInstance().getActivity()));
    }
}
