package com.unity3d.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InitTest extends GameTestBase {
    @Test
    public void initSdkAcceptsAgreementAndAnswers() {
        initSdk();
        assertEquals("1.0.0|vrpg|MUMU", lastUnity("SDKReceiver.OnInitSDKSuccess"));
    }
}
