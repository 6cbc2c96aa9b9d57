/*
 * Callback pair reporting failure or completion, each with a string code and message.
 */
package com.lanridex.starsdk.common;

public interface SimpleListener {
    void onFail(String code, String message);
    void onComplete(String code, String message);
}
