/*
 * Response packet that adds one string field, vip_info, to PacketBase.
 */
package com.lanridex.starsdk.core.modlue;

import com.lanridex.starsdk.common.model.PacketBase;

public class MemberInfo extends PacketBase {
    public String vip_info;
}
