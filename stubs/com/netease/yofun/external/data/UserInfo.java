// Stand-in for the MuMu SDK (not in this build): the signed-in user onLogin reports.
package com.netease.yofun.external.data;

public class UserInfo {
    private final String uid;
    private final String token;
    private final String nickName;

    public UserInfo(String uid, String token, String nickName) {
        this.uid = uid;
        this.token = token;
        this.nickName = nickName;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }
}
