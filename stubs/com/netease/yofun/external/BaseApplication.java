// Stand-in for the MuMu SDK (not in this build): the Application base that hands itself to Api.
package com.netease.yofun.external;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Api.getInstance().applicationAttach(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Api.getInstance().applicationCreate(this);
    }
}
