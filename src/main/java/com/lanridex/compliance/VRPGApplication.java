/*
 * Same install and removal receiver blocking as MuMuVRPGApplication, but built on
 * android.app.Application. Each registerReceiver overload asks PackageScanGuard.shouldBlock first.
 * A blocked call returns null without registering; any other call is delegated to super.
 * unregisterReceiver catches the IllegalArgumentException the platform throws for an unknown
 * receiver and logs it, so unregistering a receiver whose registration was refused does not crash.
 */
package com.lanridex.compliance;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public class VRPGApplication extends Application {
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The guard runs before super, so a matching filter is never registered and the receiver
        // gets no broadcasts from it.
        if (PackageScanGuard.shouldBlock(filter)) {
            return null;
        }
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (PackageScanGuard.shouldBlock(filter)) {
            return null;
        }
        return super.registerReceiver(receiver, filter, flags);
    }

    @Override
    public Intent registerReceiver(
        BroadcastReceiver receiver,
        IntentFilter filter,
        String broadcastPermission,
        Handler scheduler
    ) {
        // The overload with a permission and a handler applies the same check; the permission and
        // handler are never used when the call is refused.
        if (PackageScanGuard.shouldBlock(filter)) {
            return null;
        }
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public Intent registerReceiver(
        BroadcastReceiver receiver,
        IntentFilter filter,
        String broadcastPermission,
        Handler scheduler,
        int flags
    ) {
        if (PackageScanGuard.shouldBlock(filter)) {
            return null;
        }
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            PackageScanGuard.logIgnoredUnregister(receiver);
        }
    }
}
