/*
 * Player profile holder. Ids default to the string "0", other text fields to empty, and power to
 * 0.
 */
package com.lanridex.starsdk.common.model;

public class NewPlayerInfo {
    public String userid = "0";
    public String serverid = "0";
    public String serverName = "";
    public String nickName = "";
    public int power = 0;
    public String extra = "";
}
