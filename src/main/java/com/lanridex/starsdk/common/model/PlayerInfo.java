/*
 * Player profile with level, cash and power counters. Ids default to "0", text fields to empty.
 */
package com.lanridex.starsdk.common.model;

public class PlayerInfo {
    public String userid = "0";
    public String serverid = "0";
    public String serverName = "";
    public String nick = "";
    public int level = 0;
    public int cash = 0;
    public int power = 0;
    public String extra = "";
}
