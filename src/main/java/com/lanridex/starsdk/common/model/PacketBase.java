/*
 * Base for response packets, carrying an error code and description that both default to empty.
 */
package com.lanridex.starsdk.common.model;

public class PacketBase {
    public String ERROR_CODE = "";
    public String ERROR_DESC = "";
}
