/*
 * Exercises the billing path by driving UnityPlayerActivity through the GameTestBase helpers and
 * then reading the codes reported to Unity from the logged Unity messages. Most tests sign in
 * first with loginMumu, because pay calls made before sign-in or after loginOut fail with their
 * own codes. billingRules calls BillingMu and BillingBase directly with a Reported listener, so
 * its codes collect in a list instead of the Unity log. The last test checks securePacking against
 * a fixed expected hash.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;

import com.lanridex.starsdk.common.model.BillingData;
import com.lanridex.starsdk.common.model.PaymentCode;
import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;
import com.lanridex.starsdk.core.networking.WebRequest;
import com.lanridex.starsdk.core.utils.Utils;
import com.lanridex.starsdk.mumu.BillingMu;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;

public class BillingTest extends GameTestBase {
    /**
     * Counts the logged Unity messages for one object and method; the "(" suffix stops the prefix
     * from matching a longer method name.
     */
    private static long count(String objectMethod) {
        return unity().stream().filter(m -> m.startsWith(objectMethod + "(")).count();
    }

    @Test
    public void mumuPayUnpaidFailsAndAPaidOneSucceeds() throws Exception {
        loginMumu();
        game.readyPay("gem_60", "gem_60", "order1", "u1");
        // The first order is reported as failed with 30101 before any paid answer is injected
        // below.
        assertEquals("30101", waitForUnity("Main.OnBillingFail"));

        // The MuMu pay screen answering paid: only a test can say so.
        Object sdk = field(Api.class, "instance").get(null);
        HubAction action = (HubAction) field(sdk.getClass(), "_action").get(sdk);
        // Status 0 with "paid" is treated as a completed payment, and the success message then
        // carries an empty payload.
        action.onPay(0, "paid", null);
        idle();
        assertEquals("", lastUnity("Main.OnBillingSuccess"));
    }

    @Test
    public void secondPayWhileOneRunsAndPaySignedOutFail() {
        loginMumu();
        game.readyPay("gem_300", "gem_300", "order2", "u1");
        game.readyPay("gem_300", "gem_300", "order3", "u1");
        // The second readyPay is rejected at once with BILLING_ING while the first is still
        // running, so lastUnity can read it without waiting.
        assertEquals("BILLING_ING", lastUnity("Main.OnBillingFail"));
        // The first order's own failure comes later; waiting for a count of two tells it apart
        // from the BILLING_ING message already logged.
        waitUntil(() -> count("Main.OnBillingFail") == 2);
        assertEquals("30101", lastUnity("Main.OnBillingFail"));

        game.loginOut();
        waitForUnity("SDKReceiver.OnLoginOut");
        game.readyPay("gem_300", "gem_300", "order4", "u1");
        // After sign-out the pay failure is reported without waiting, with -102.
        assertEquals("-102", lastUnity("Main.OnBillingFail"));
    }

    @Test
    public void payBeforeAnySignInIsNotValid() {
        initSdk();
        game.readyPay("gem_60", "gem_60", "order1", "u1");
        assertEquals("30001", lastUnity("Main.OnBillingFail"));
    }

    /** BillingMu with the events it reports. */
    static class Reported implements IBilling.BillingEventListener {
        final List<String> got = new ArrayList<>();

        @Override
        public void onBillingComplete(BillingData billingData) {
            got.add("complete");
        }

        @Override
        public void onBillingFail(String code, String desc) {
            got.add(code);
        }
    }

    @Test
    public void billingRules() {
        loginMumu();
        Reported reported = new Reported();
        BillingMu billing = new BillingMu();
        billing.setBillingEvent(reported, null);
        // Each onPay status maps to one failure code: 9002 gives 30101, 9003 and 9006 both give
        // 30102, and an unlisted status such as 1 gives 39999.
        billing.onPay(9002, "");
        billing.onPay(9003, "");
        billing.onPay(9006, "");
        billing.onPay(1, "");
        assertEquals(Arrays.asList("30101", "30102", "30102", "39999"), reported.got);

        BillingBase base = new BillingBase();
        base.setBillingEvent(reported, null);
        base.setPaymentCodeList(new ArrayList<>());
        assertEquals(false, base.isBillingAvailable());
        PaymentCode code = new PaymentCode();
        code.code = "gem_60";
        base.setPaymentCodeList(new ArrayList<>(Collections.singletonList(code)));
        assertEquals(false, base.isBillingAvailable());
        // Across the two setPaymentCodeList calls the shared listener grows from four entries to
        // six, and billing stays unavailable for both the empty list and the one-item list; the
        // newest entry is -102.
        assertEquals(6, reported.got.size());
        assertEquals("-102", reported.got.get(5));

        // StoreType's toString gives the store's numeric code as text, including -1 for STEST.
        assertEquals("100", IBilling.StoreType.ST.toString());
        assertEquals("1200", IBilling.StoreType.MU.toString());
        assertEquals("-1", IBilling.StoreType.STEST.toString());
    }

    @Test
    public void securePackingHashesTheListedFieldsInListOrder() {
        initSdk();
        // m_strAppID is never added to the packet here, so it has to come from packet or from the
        // initialized SDK; the expected hash is the md5 of a fixed string, not something
        // recomputed from these fields.
        FormBody body = WebRequest.securePacking(WebRequest.packet("settings").add("m_strParam", "p").add("m_strMode", "m"),
                Arrays.asList("m_strMode", "m_strParam", "m_strAppID")).build();
        assertEquals(Utils.md5("DEVBASE!!mpvrpg_mumu@@ESABVED"), WebRequest.getValueFromBody(body, "m_strHash"));
    }
}
