// Stand-in for the MuMu SDK (not in this build): the hub configuration getInfo returns (empty here).
package com.netease.yofun.external.data;

public class ApiInfo {
}
