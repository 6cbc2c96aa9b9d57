/*
 * Billing result packet that adds an array of purchased items to the inherited error fields.
 */
package com.lanridex.starsdk.common.model;

public class BillingData extends PacketBase {
    public BillingItem[] item_list;
}
