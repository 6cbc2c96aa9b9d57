// Stand-in for the Tiktok channel module (its SDK is not in this build).
package com.lanridex.starsdk.tiktok;

import android.util.Log;

import com.lanridex.starsdk.core.update.IUpdateHandler;

public class UpdateTiktok implements IUpdateHandler {
    @Override
    public void requestUpdate() {
        Log.i("STARSDK", "Tiktok channel is not in this build");
    }
}
