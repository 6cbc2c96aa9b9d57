package com.lanridex.starsdk.common;

public final class R {
    private R() {
    }
}
