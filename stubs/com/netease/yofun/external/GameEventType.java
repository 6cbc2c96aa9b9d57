// Stand-in for the MuMu SDK (not in this build): the game event kinds reported.
package com.netease.yofun.external;

public enum GameEventType {
    LOGIN_SUCCESS,
    ROLE_CREATE_SUCCESS
}
