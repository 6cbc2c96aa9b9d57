/*
 * One billing record, with every field a string that defaults to empty rather than null.
 */
package com.lanridex.starsdk.common.model;

public class BillingItem {
    public String orderid = "";
    public String sku = "";
    public String timestamp = "";
    public String state = "";
    public String st_code = "";
}
