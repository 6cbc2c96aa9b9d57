// Stand-in for androidx.core (not in this build): the one helper called.
package androidx.core.app;

import android.app.Activity;

public final class ActivityCompat {
    private ActivityCompat() {
    }

    public static void finishAffinity(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
    }
}
