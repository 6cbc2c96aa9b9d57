/*
 * Describes one purchasable item by code, package name, display text and several price strings.
 * Every field defaults to empty rather than null.
 */
package com.lanridex.starsdk.common.model;

import java.util.Objects;

public class PaymentCode {
    public String code = "";
    public String package_name = "";
    public String display_name = "";
    public String display_price = "";
    public String display_desc = "";
    public String price_dollar_ios = "";
    public String price_dollar_google = "";
    public String price_won = "";
    public String price_number = "";
    public String price_locale = "";
    public String price_localeValue = "";
    public String price_cn = "";

    /**
     * Falls back to price_cn when display_price is null or empty. A blank display price with
     * price_cn "6" returns "6", and price_cn may itself be empty.
     */
    public String getDisplayPrice() {
        if(display_price==null || Objects.equals(display_price, ""))
            return price_cn;
        return display_price;
    }
}
