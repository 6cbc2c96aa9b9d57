/*
 * Contract for a sign-in provider. It covers activity-style lifecycle callbacks, sign-in,
 * sign-out, account linking, unbinding, member and player reporting, and exit handling. It also
 * nests a result listener and plain data classes for dialog content and buttons.
 */
package com.lanridex.starsdk.core.sign;

import android.content.Intent;

import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.common.model.NewPlayerInfo;
import com.lanridex.starsdk.common.model.PlayerInfo;
import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignType;

public interface Sign {

    /**
     * Interface constants are implicitly static final, so implementing classes such as SignBase
     * log under this tag without qualifying it.
     */
    String TAG = "STARSDK:Sign:";
    SignType getSignType();

    void onResume();

    void onPause();

    void onStop();

    void onDestory();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    /**
     * Returns a boolean alongside the listener; SignBase's default returns false and never calls
     * the listener.
     */
    boolean signIn(SignListener signListener);

    void signOut();

    /**
     * Account Link for Member SID
     */
    boolean linkIn(Long memberSID, SignListener signListener);

    void unBind(String vType, SimpleListener simpleListener);

    void createStarMember(SimpleListener simpleListener);

    void createPlayer(NewPlayerInfo newPlayerInfo);

    void onPlayerLevelUp(PlayerInfo playerInfo);

    void uploadPlayerInfo(PlayerInfo playerInfo);
    
    boolean exitGame();

    /**
     * Callback set passed to signIn and linkIn; SignBase also fires onSignInOut from its signOut.
     */
    interface SignListener {
        //Sign In 成功
        void onSignInSuccess(SignResultData signResultData);

        //Sign In 失敗
        void onSignInFail(String errCode, String errMsg);
        
        void onSignInOut();
    }

    /**
     * Classes nested in an interface are implicitly public static, so they can be created without
     * any Sign instance.
     */
    class MaintenanceData {
        public String title = "", message = "";
        public ButtonData[] buttons;
    }

    class ButtonData {
        public String msg = "";
        public String type = "";
        public String value = "";
        public String google = "";
        public String apple = "";
        public String one = "";
        public String strong = "";
    }


    interface UnBindListener {
        void onSuccess();
        void onFail();
    }
}
