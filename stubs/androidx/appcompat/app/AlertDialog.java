// Stand-in for androidx.appcompat (not in this build): only named as a field type.
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;

public class AlertDialog extends Dialog {
    public AlertDialog(Context context) {
        super(context);
    }
}
