/*
 * Lists SDK error codes, each pairing a number with a description, grouped by leading digit: 1xxxx
 * init, 2xxxx login, 3xxxx payment, 4xxxx ads.
 */
package com.lanridex.starsdk.common;

public enum ErrorCode {
    // SDK init
    ERR_SDK_INIT_FAIL(10001, "SDK初始化失败"),

    // SDK Login
    ERR_SDK_LOGIN_FAIL(20001, "登录失败"),
    ERR_SDK_LOGIN_CANCEL(20002, "用户取消登录"),

    // 支付相关
    ERR_PAY_NOT_VALID(30001, "支付不可用"),
    ERR_PAY_CANCEL(30101, "用户取消操作"),
    ERR_PAY_FAIL(30102, "支付失败"),
    ERR_PAY_ING(30103, "支付正在进行中"),
    ERR_PAY_ERROR(39999, "支付错误"),

    // 广告
    ERR_AD_INVALID(40001,"广告功能无法使用"),
    ERR_AD_LOAD_FAIL(40002,""),
    ERR_AD_PLAY_FAIL(40003,"")
    ;


    private final int _errcodeValue;
    private final String _errorDesc;

    ErrorCode(int value, String desc) {
        this._errcodeValue = value;
        this._errorDesc = desc;
    }

    /**
     * Returns the number rather than the constant name, so ERR_PAY_FAIL prints as "30102". Text
     * comes from getErrorMessage, which is empty for the two ad load and play codes.
     */
    public String toString() {
        return Integer.toString(_errcodeValue);
    }

    public int getValue() {
        return _errcodeValue;
    }

    public String getErrorMessage() {
        return this._errorDesc;
    }
}
