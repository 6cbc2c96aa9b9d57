// Stand-in for the MuMu SDK (not in this build): the implementation behind Api. Sign-in gives a
// per-install user, and pay always comes back cancelled, since nothing can be paid in this build.
package com.netease.yofun.a;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.yofun.external.GameEventInfo;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.HubApi;
import com.netease.yofun.external.data.ApiInfo;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class a implements HubApi {
    private static final String TAG = "MuMuSDK";
    private static final int PAY_CANCEL = 9002;

    private volatile HubAction _action;
    private Application _application;
    private final Map<String, String> _features = new HashMap<>();

    @Override
    public void init(Activity activity) {
        answer(action -> action.onInit(0, "init success"));
    }

    @Override
    public void login(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("mumu_stub", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = "mumu_" + UUID.randomUUID();
            prefs.edit().putString("uid", uid).apply();
        }
        UserInfo user = new UserInfo(uid, UUID.randomUUID().toString(),
                "MuMu玩家" + uid.substring(uid.length() - 4));
        answer(action -> action.onLogin(0, "login success", user));
    }

    @Override
    public void logout(Activity activity) {
        answer(action -> action.onLogout(0));
    }

    @Override
    public void pay(Activity activity, PayInfo info) {
        answer(action -> action.onPay(PAY_CANCEL, "cancelled", info));
    }

    @Override
    public void quit(Activity activity) {
        answer(action -> action.onQuit(true));
    }

    @Override
    public void register(HubAction action) {
        _action = action;
    }

    @Override
    public void unregister(HubAction action) {
        if (_action == action) {
            _action = null;
        }
    }

    @Override
    public ApiInfo getInfo() {
        return new ApiInfo();
    }

    @Override
    public Application getApplication() {
        return _application;
    }

    @Override
    public boolean isPlugin() {
        return false;
    }

    @Override
    public void uploadGameEventInfo(Activity activity, GameEventInfo info) {
        Log.i(TAG, "game event: " + info);
    }

    @Override
    public void setDebugMode(boolean debug) {
    }

    @Override
    public void splashCreate(Activity activity) {
    }

    @Override
    public void applicationAttach(Application application) {
        _application = application;
    }

    @Override
    public void applicationCreate(Application application) {
        _application = application;
    }

    @Override
    public synchronized void setClientFeature(String key, String value) {
        _features.put(key, value);
    }

    @Override
    public synchronized Map<String, String> clientFeature() {
        return new HashMap<>(_features);
    }

    /**
     * Posts the answer to the main looper. It goes to the action registered when it runs, if any.
     */
    private void answer(Consumer<HubAction> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            HubAction action = _action;
            if (action != null) {
                call.accept(action);
            }
        });
    }
}
