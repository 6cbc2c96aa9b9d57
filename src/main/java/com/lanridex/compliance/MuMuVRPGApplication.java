/*
 * Refuses receiver registrations that would listen for app install, replace or removal broadcasts,
 * and otherwise registers normally through BaseApplication. Each of the four registerReceiver
 * overloads first asks PackageScanGuard.shouldBlock about the filter. A refused call returns null
 * without registering, the same value the platform returns when no sticky broadcast matches, so
 * callers see no error. unregisterReceiver tolerates receivers that were never registered, so a
 * caller whose registration was refused can still unregister without an exception escaping.
 */
package com.lanridex.compliance;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.netease.yofun.external.BaseApplication;

public class MuMuVRPGApplication extends BaseApplication {
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Checked before super, so a blocked filter never reaches the system; a null filter is not
        // blocked and goes to super unchanged.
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
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        if (PackageScanGuard.shouldBlock(filter)) {
            return null;
        }
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        if (PackageScanGuard.shouldBlock(filter)) {
            return null;
        }
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            // The platform throws IllegalArgumentException for a receiver it does not know, which
            // is the case for every receiver refused above.
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // The exception is logged and swallowed, so unregisterReceiver returns normally.
            PackageScanGuard.logIgnoredUnregister(receiver);
        }
    }
}
