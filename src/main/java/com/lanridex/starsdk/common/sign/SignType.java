/*
 * Lists sign-in channels, each with a numeric value and a lowercase name. toString gives the
 * number as text, which getType(String) reads back into a constant.
 */
package com.lanridex.starsdk.common.sign;

public enum SignType {

    STEST(-1, "stest"),
    None(0, "none"),				    // 値なし
    APPLE(200, "apple"),				// AppleSignIn
    PHONE(300, "phone"),				// 電話番号
    ACCOUNT(400, "account"),				// メールログイン
    HUAWEI(1000, "huawei"),				// HUAWEI
    NINEGAME(1100, "ninegame"),			// 9game
    YYB(1200, "yyb"),					// 應用宝
    OPPO(1300, "oppo"),					// OPPO
    VIVO(1400, "vivo"),					// VIVO
    XIAOMI(1500, "mi"),				// XIAOMI
    BILIBILI(1600, "bilibili"),			// bilibili
    C4399(1700, "4399"),					// 4399
    TAPTAP(1800, "taptap"),				// taptap
    HONOR(1900, "hornor"),					// HONOR
    MUMU(2000, "mumu"),
    TIKTOK(2100, "tiktok"),
    WECHAT(2300, "wechat"),
    QQ(2400, "qq"),
    TIKTOK_TRANSFER(2500, "tiktok_transfer"),

    EMAIL(98, "email"),				// Email
    GUEST(99, "guest"),				// 체험계정
    DIRECT(100, "direct"),
    DEEPLINK(101, "deeplink"),			// 딥링크

	;

    private final int signTypeValue;
    /**
     * Label returned by getSignTypeName. It can differ from the constant name: XIAOMI has "mi" and
     * C4399 has "4399".
     */
    private final String signTypeName;

    SignType(int signTypeValue, String signTypeName) {
        this.signTypeValue = signTypeValue;
        this.signTypeName = signTypeName;
    }

    public int getValue() {
        return signTypeValue;
    }
    /**
     * Maps a number back to a constant through an explicit switch. Values with no case return
     * None: 0, 98, 99, 100, 101 and 2500. So getType(99) gives None, not GUEST, and a new constant
     * is reachable only if it has its own case.
     */
    public static SignType getType(int signTypeValue) {
        switch (signTypeValue) {
            case -1:
                return STEST;
            case 200:
                return APPLE;
            case 300:
                return PHONE;
            case 400:
                return ACCOUNT;
            case 1000:
                return HUAWEI;
            case 1100:
                return NINEGAME;
            case 1200:
                return YYB;
            case 1300:
                return OPPO;
            case 1400:
                return VIVO;
            case 1500:
                return XIAOMI;
            case 1600:
                return BILIBILI;
            case 1700:
                return C4399;
            case 1800:
                return TAPTAP;
            case 1900:
                return HONOR;
            case 2000:
                return MUMU;
            case 2100:
                return TIKTOK;
            case 2300:
                return WECHAT;
            case 2400:
                return QQ;
            default:
                return None;
        }
    }

    /**
     * Parses decimal text and then uses the int lookup, so "400" gives ACCOUNT. Null or
     * non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    public static SignType getType(String signTypeValue) {
        int value = Integer.parseInt(signTypeValue);
        return getType(value);
    }


    /**
     * Prints the numeric value, so PHONE becomes "300", and getType("300") returns PHONE again.
     */
    public String toString() {
        return Integer.toString(signTypeValue);
    }

    public String getSignTypeName() {
        return signTypeName;
    }

}
