// Stand-in for the Juliang channel module (its SDK is not in this build).
package com.lanridex.starsdk.juliang;

import android.util.Log;

import com.lanridex.starsdk.core.track.TrackBase;

public class TrackJ extends TrackBase {
    @Override
    public void init() {
        Log.i("STARSDK", "Juliang channel is not in this build");
    }
}
