/*
 * Sign-in result passed to SignListener.onSignInSuccess. It holds member and account ids, the sign
 * type, access fields and tokens, flags, and extra and notify slots. Almost all are strings
 * defaulting to empty, while sign_type starts at None.
 */
package com.lanridex.starsdk.common.model;

import com.lanridex.starsdk.common.sign.SignType;

public class SignResultData {
    public String member_sid = "";
    public String member_state = "";
    public String account_sid = "";
    public String user_name = "";
    public SignType sign_type = SignType.None;
    public String access_token = "";
    public String access_id = "";
    public String access_pw = "";
    public String back_url = "";
    public String is_realname = "";
    public String mb_tester = "";
    public String mb_logindate = "";

    public String cms_token = "";

    public String is_new = "";

    public String last_server = "";
    public String last_area = "";
    public String country = "";
    public String extraInfo1 = "";
    public String extraInfo2 = "";
    public String extraInfo3 = "";

    public String notifych1 = "";
    public String notifych2 = "";
    public String notifych3 = "";

    /**
     * Parses member_sid with Long.parseLong. The empty default or any non-numeric text throws
     * NumberFormatException, so call this only after member_sid has been filled with digits.
     */
    public long getMemberSID() {
        return Long.parseLong(member_sid);
    }
}
