// Stand-in for the MuMu SDK (not in this build): the callbacks a registered action receives.
package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public interface HubAction {
    void onInit(int result, String msg);

    void onSplash();

    void onLogin(int result, String msg, UserInfo user);

    void onPay(int result, String msg, PayInfo payInfo);

    void onLogout(int result);

    void onQuit(boolean exit);

    void onIsShowingSdkUi(boolean isShowing);
}
