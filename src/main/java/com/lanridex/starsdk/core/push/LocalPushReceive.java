/*
 * Broadcast receiver that turns an intent into a shown notification. It reads a title, a
 * description and an integer from string extras and passes them, with the fixed argument
 * "Information", to the core's notification helper.
 */
package com.lanridex.starsdk.core.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanridex.starsdk.core.StarSDKCore;

public class LocalPushReceive extends BroadcastReceiver {

   private static final String TAG = "DEVBASE::";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onreceive" );
        String title = intent.getStringExtra("TITLE");
        String desc = intent.getStringExtra("DESC");
        // TYPE must hold a decimal integer string; a missing or non-numeric extra makes parseInt
        // throw NumberFormatException.
        int pushDelayTime = Integer.parseInt(intent.getStringExtra("TYPE"));
        StarSDKCore.ShowPushNotification(context,pushDelayTime, "Information",title,desc);
    }
}
