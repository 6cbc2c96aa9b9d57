// Stand-in for the MuMu SDK (not in this build): the calls Api forwards to its implementation.
package com.netease.yofun.external;

import android.app.Activity;
import android.app.Application;

import com.netease.yofun.external.data.ApiInfo;
import com.netease.yofun.external.data.PayInfo;

import java.util.Map;

public interface HubApi {
    void init(Activity activity);

    void login(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity, PayInfo info);

    void quit(Activity activity);

    void register(HubAction action);

    void unregister(HubAction action);

    ApiInfo getInfo();

    Application getApplication();

    boolean isPlugin();

    void uploadGameEventInfo(Activity activity, GameEventInfo info);

    void setDebugMode(boolean debug);

    void splashCreate(Activity activity);

    void applicationAttach(Application application);

    void applicationCreate(Application application);

    void setClientFeature(String key, String value);

    Map<String, String> clientFeature();
}
