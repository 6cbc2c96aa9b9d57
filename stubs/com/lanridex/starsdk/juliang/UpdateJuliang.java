// Stand-in for the Juliang channel module (its SDK is not in this build).
package com.lanridex.starsdk.juliang;

import android.util.Log;

import com.lanridex.starsdk.core.update.IUpdateHandler;

public class UpdateJuliang implements IUpdateHandler {
    @Override
    public void requestUpdate() {
        Log.i("STARSDK", "Juliang channel is not in this build");
    }
}
