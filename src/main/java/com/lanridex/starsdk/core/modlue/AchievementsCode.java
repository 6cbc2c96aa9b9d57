/*
 * Plain data holder for an achievement code and two keys, all empty by default.
 */
package com.lanridex.starsdk.core.modlue;

public class AchievementsCode {
    public String am_code = "";
    public String am_aos_key = "";
    public String am_ios_key = "";
}
