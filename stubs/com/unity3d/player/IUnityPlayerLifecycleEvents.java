// Stand-in for the Unity engine (not in this build): the player lifecycle callbacks.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
