// Stand-in for the Unity engine (not in this build): an empty view with no-op player calls.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    /**
     * Ignores the listener, so its unload and quit callbacks never fire, unlike Unity.
     */
    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
    }

    /**
     * Prints "object.method(message)" on a line of its own and logs the same line.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        // Unity calls the method on the named GameObject; here nothing receives it.
        String line = object + "." + method + "(" + message + ")";
        System.out.println(line);
        Log.i("Unity", line);
    }

    public void newIntent(Intent intent) {
    }

    public void destroy() {
    }

    public void onStop() {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return false;
    }
}
