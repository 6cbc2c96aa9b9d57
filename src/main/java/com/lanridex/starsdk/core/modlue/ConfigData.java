/*
 * Configuration packet bundling app settings, lists of payment codes and achievement codes, and a
 * private string map that is read by key through getAvailable.
 */
package com.lanridex.starsdk.core.modlue;

import com.lanridex.starsdk.common.model.PacketBase;
import com.lanridex.starsdk.common.model.PaymentCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigData extends PacketBase {

    private Map<String, String> available;

    public AppInfoData app_info = new AppInfoData();
    public List<PaymentCode> payment_code = new ArrayList<>();
    public List<AchievementsCode> achievements = new ArrayList<>();

    /**
     * Looks the key up in the available map; a key the map does not hold yields null.
     */
    public String getAvailable(String key) {
        return this.available.get(key);
    }
}
