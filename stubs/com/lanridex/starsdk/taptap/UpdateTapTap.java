// Stand-in for the TapTap channel module (its SDK is not in this build).
package com.lanridex.starsdk.taptap;

import android.util.Log;

import com.lanridex.starsdk.core.update.IUpdateHandler;

public class UpdateTapTap implements IUpdateHandler {
    @Override
    public void requestUpdate() {
        Log.i("STARSDK", "TapTap channel is not in this build");
    }
}
