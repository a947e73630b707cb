/*
 * Feeds AfrResultHandler a successful result whose headers carry a banner status, and records both
 * what it passes to its callback and the analytics events it logs. A fresh collector is installed
 * per call but writes into the same two lists, so handle("0") then handle("1") leave their results
 * at indexes 0 and 1. The SDK's global analytics is cleared after each test, and the class runs on
 * plain JUnit with no Robolectric runner.
 */
package com.obleno.obfuscated.afr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ad.core.AdSDK;
import com.ad.core.utils.phone.ResultIO;
import com.ad.core.utils.phone.URLDataTask;
import com.obleno.common.SDKError;
import com.obleno.common.analytics.AnalyticsCollectorForModules;
import com.obleno.common.analytics.AnalyticsConnector;
import com.obleno.common.analytics.AnalyticsEvent;
import com.obleno.core.streaming.OblenoAdStreamManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;

import org.junit.After;
import org.junit.Test;

/** A companion request's banner status: 0 passes its result on, another code fails it with AFR_ERROR. */
public class AfrResultHandlerTest {

    private final List<String> logged = new ArrayList<>();
    private final List<ResultIO<?, ?>> results = new ArrayList<>();

    @After
    public void tearDown() {
        AdSDK.setAnalytics(null);
    }

    /**
     * Runs the handler once on an empty body, with the given status as the only value of the
     * banner status header.
     */
    private void handle(String bannerStatus) {
        AdSDK.setAnalytics(new AnalyticsCollectorForModules() {
            @Override public void add(AnalyticsConnector connector) { }
            @Override public void remove(AnalyticsConnector connector) { }
            // Logs each event as its name and its statusCode value, which reads null when the
            // event has none.
            @Override public void log(AnalyticsEvent event) { logged.add(event.getName() + " " + event.getValueParams().get("statusCode")); }
            @Override public void send() { }
        });
        ResultIO<?, ?> result = new ResultIO.Success<>(new Pair<>(new byte[0], Map.of("X-ObleNo-Banner-Status-Code", List.of(bannerStatus))));
        new AfrResultHandler(new OblenoAdStreamManager(), "http://127.0.0.1/afr", "stream", "session", r -> {
            results.add(r);
            return Unit.INSTANCE;
        }).invoke(new URLDataTask("http://127.0.0.1/afr"), result);
        // Status 0 must hand on the very same result object, not a new one.
        if (bannerStatus.equals("0")) {
            assertSame(result, results.get(0));
        }
    }

    @Test
    public void aSizeMismatchFailsTheRequestAndIsLoggedAsCompanionAndAfrErrors() {
        handle("0");
        handle("1");
        // The second result, from status 1, is a failure whose SDKError has code AFR_ERROR.
        assertEquals(SDKError.SDKErrorCode.AFR_ERROR, ((SDKError) results.get(1).getFailure()).getSdkErrorCode());
        // Status 0 logs only the request; status 1 adds a companion error and a request error
        // carrying its status code 1.
        assertEquals(List.of("afr-request null", "ad-companion-error null", "afr-request-error 1"), logged);
    }
}
