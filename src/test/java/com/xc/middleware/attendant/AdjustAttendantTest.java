/*
 * Checks AdjustAttendant's organic-user query against a local MockWebServer. Status 1 marks the
 * user non-organic, stores that, and stops the timer. Any other answer leaves everything unmarked
 * and the timer keeps ticking. Bad settings, a second start, or a failed request each call onFail.
 */
package com.xc.middleware.attendant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;

import com.adjust.sdk.Adjust;
import com.quaretra.wondernight.GameTestBase;
import com.xc.middleware.kit.PreferencesKit;
import com.xc.middleware.operation.SdkCurr_Operation;
import com.xc.middleware.status.AppStatus;

import org.junit.After;
import org.junit.Test;
import org.mockito.MockedStatic;

import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class AdjustAttendantTest extends GameTestBase {
    /**
     * JUnit creates a new test instance for each test, so each test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();

    /**
     * The query as Program_Adjust starts it on launch, with the timer ticking at once and then every
     * 100 ms instead of every minute, and the id that Adjust's backend would give.
     */
    private AdjustAttendant launchWithQuery() {
        SdkCurr_Operation.IsUse = true;
        SdkCurr_Operation.app_id = "7";
        SdkCurr_Operation.app_sercret = "S3cret";
        SdkCurr_Operation.query_url = server.url("/check").toString();
        AdjustAttendant attendant = AdjustAttendant.getInstance();
        // Only the three-argument schedule is overridden. The field is replaced before the launch,
        // so the query the launch starts runs on this timer.
        attendant.timer = new Timer() {
            @Override
            public void schedule(TimerTask task, long delay, long period) {
                super.schedule(task, 0, 100);
            }
        };
        // The static mock lasts only for the try block. getAdid returns ADID9 inside it, and every
        // other Adjust method runs its real code.
        try (MockedStatic<Adjust> adjust = mockStatic(Adjust.class, CALLS_REAL_METHODS)) {
            adjust.when(Adjust::getAdid).thenReturn("ADID9");
            attendant.adjustGetAdId();
        }
        launch();
        return attendant;
    }

    @After
    public void stop() throws Exception {
        // Cancelling the timer stops ticks from running on into the next test.
        AdjustAttendant.getInstance().timer.cancel();
        server.shutdown();
    }

    @Test
    public void statusOneMarksTheUserNonOrganicAndStopsTheTicks() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"err_code\":0,\"result\":{\"status\":1}}"));
        launchWithQuery();
        // takeRequest waits up to five seconds and returns null on timeout, which fails the test
        // at getRequestUrl.
        HttpUrl url = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("ADID9", url.queryParameter("adjust_id"));
        assertEquals("7", url.queryParameter("app_id"));
        assertEquals("com.quaretra.wondernight", url.queryParameter("package"));
        // The request carries a computed sign, and the secret itself must not appear anywhere in
        // the URL.
        assertEquals("785af2b3c240be50f40f6803939fbed2", url.queryParameter("sign"));
        assertFalse(url.toString().toLowerCase().contains("s3cret"));
        // The answer is handled off the test thread, so the test polls for up to 250 × 20 ms = 5
        // s.
        for (int i = 0; i < 250 && !AppStatus.IsNonOrganicUser; i++) {
            Thread.sleep(20);
        }
        assertTrue(AppStatus.IsNonOrganicUser);
        assertTrue(PreferencesKit.ReadBool("Adjust_isNon_organic"));
        // 400 ms is about four ticks. A request count that is still 1 shows the timer stopped.
        Thread.sleep(400);
        assertEquals(1, server.getRequestCount());

        // Marking the user non-organic sends nothing by itself. sent() collects every message so
        // far, so a single-item list after two GameMain calls shows that only the first call sends
        // OnNoWithTheWind.
        assertTrue(sent().isEmpty());
        activity.GetGameSDK().wonderu3d_GameMain();
        activity.GetGameSDK().wonderu3d_GameMain();
        assertEquals(Collections.singletonList("[Channel].OnNoWithTheWind()"), sent());
    }

    @Test
    public void otherAnswersMarkNothingAndTheTicksGoOn() throws Exception {
        // The four answers are status 0, a nonzero err_code, text that is not JSON, and JSON with
        // no result.
        server.enqueue(new MockResponse().setBody("{\"err_code\":0,\"result\":{\"status\":0}}"));
        server.enqueue(new MockResponse().setBody("{\"err_code\":5,\"result\":{\"status\":1}}"));
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        server.enqueue(new MockResponse().setBody("{\"err_code\":0}"));
        launchWithQuery();
        // A fifth request arriving shows the ticks went on after all four answers.
        for (int i = 0; i < 5; i++) {
            assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        }
        assertFalse(AppStatus.IsNonOrganicUser);
        assertFalse(PreferencesKit.ReadBool("Adjust_isNon_organic"));
    }

    @Test
    public void missingSettingsASecondStartAndAFailedRequestFail() throws Exception {
        AdjustAttendant attendant = launchWithQuery();
        // With the server shut down, the query the launch started fails on its next request.
        server.shutdown();
        AtomicInteger fails = new AtomicInteger();
        AdjustAttendant_IdQueryListener listener = new AdjustAttendant_IdQueryListener() {
            @Override
            public void onSuccess() {
                throw new AssertionError("no success expected");
            }

            @Override
            public void onFail() {
                fails.incrementAndGet();
            }
        };
        // An empty app id fails straight away, on this thread.
        attendant.StartAdjustQuery("", "com.quaretra.wondernight", "S3cret", listener);
        assertEquals(1, fails.get());
        // A start while a query is already running also fails straight away, which makes the count
        // 2.
        attendant.StartAdjustQuery("7", "com.quaretra.wondernight", "S3cret", listener);
        assertEquals(2, fails.get());
        // The third failure comes from the timer's request to the closed server, so the test has
        // to poll for it.
        for (int i = 0; i < 250 && fails.get() < 3; i++) {
            Thread.sleep(20);
        }
        assertTrue(fails.get() >= 3);
        assertFalse(AppStatus.IsNonOrganicUser);
    }
}
