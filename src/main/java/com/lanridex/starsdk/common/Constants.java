/*
 * Plain and TLS web address scheme prefixes, shared as string constants.
 */
package com.lanridex.starsdk.common;

public class Constants {

    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
}
