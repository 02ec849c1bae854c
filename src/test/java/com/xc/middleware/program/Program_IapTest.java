/*
 * Tests the Google Play Billing layer, Program_Iap, first against the real billing library, which
 * has no store here. It then tests against a mocked BillingClient handed out through a mocked
 * static BillingClient.newBuilder. launchWithPlayStore sets that client up to connect at once,
 * captures the purchase-update listener and answers the two product queries. Each paying test then
 * feeds purchases through that listener and completes the consume, acknowledge or purchase-query
 * callbacks by hand. It then checks the messages the game gets through sent() and what reaches the
 * mocked Adjust. The two query notices are the first messages in a store-backed run, which is why
 * later checks look from index 2.
 */
package com.xc.middleware.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.RETURNS_SELF;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustPlayStoreSubscription;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.quaretra.wondernight.GameTestBase;

import org.junit.After;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The Play Store cannot be had here: the real billing library answers that billing is unavailable.
 * Where a test pays, the billing client is mocked and answers as the Play Store would.
 */
public class Program_IapTest extends GameTestBase {
    /**
     * The client every mocked builder hands out; tests verify its listener-taking calls and call
     * their callbacks themselves.
     */
    private final BillingClient client = mock(BillingClient.class);
    /**
     * Left null by tests that keep the real billing library, so close() skips the static mocks
     * then.
     */
    private MockedStatic<BillingClient> billing;
    private MockedStatic<Adjust> adjust;
    private PurchasesUpdatedListener store;
    private Program_Iap iap;

    @After
    public void close() {
        // billing and adjust are opened together in launchWithPlayStore, so checking one is enough
        // to close both.
        if (billing != null) {
            billing.close();
            adjust.close();
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * The token is token- followed by the order id, which the consume and acknowledge checks
     * match. purchaseTime comes back unchanged as a subscription's startTime.
     */
    private static Purchase purchase(String orderId, String productId, boolean acknowledged) throws Exception {
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"packageName\":\"com.quaretra.wondernight\","
                + "\"productId\":\"" + productId + "\",\"purchaseTime\":1765000000000,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-" + orderId + "\",\"quantity\":1,\"acknowledged\":" + acknowledged + "}", "signature");
    }

    /** Launches with a Play Store that sells iap_1 for 1.99 EUR and subs_dy1 for 4.99 EUR a month. */
    private void launchWithPlayStore() throws Exception {
        // RETURNS_SELF makes each chained builder call return the builder, so whatever options the
        // app sets, build() ends in the mocked client.
        BillingClient.Builder builder = mock(BillingClient.Builder.class, RETURNS_SELF);
        when(builder.build()).thenReturn(client);
        billing = mockStatic(BillingClient.class);
        billing.when(() -> BillingClient.newBuilder(any())).thenReturn(builder);
        adjust = mockStatic(Adjust.class);
        // isReady reads this flag, which startConnection sets before reporting an OK setup
        // synchronously, so the client is ready as soon as the app connects.
        boolean[] ready = {false};
        when(client.isReady()).thenAnswer(call -> ready[0]);
        doAnswer(call -> {
            ready[0] = true;
            ((BillingClientStateListener) call.getArgument(0)).onBillingSetupFinished(result(BillingResponseCode.OK));
            return null;
        }).when(client).startConnection(any());
        // Opening the purchase sheet always answers OK. A purchase's outcome arrives only when a
        // test calls the captured listener.
        when(client.launchBillingFlow(any(), any())).thenReturn(result(BillingResponseCode.OK));
        launch();
        // The listener the app registers on the builder is where purchase results arrive; tests
        // call it to play the store's answer.
        iap = activity.GetIapSDK();
        ArgumentCaptor<PurchasesUpdatedListener> listener = ArgumentCaptor.forClass(PurchasesUpdatedListener.class);
        verify(builder).setListener(listener.capture());
        store = listener.getValue();

        ProductDetails coins = product("{\"productId\":\"iap_1\",\"type\":\"inapp\",\"title\":\"Coins\",\"name\":\"Coins\","
                + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":1990000,\"priceCurrencyCode\":\"EUR\","
                + "\"formattedPrice\":\"€1.99\",\"offerIdToken\":\"offer-1\"}}");
        ProductDetails pass = product("{\"productId\":\"subs_dy1\",\"type\":\"subs\",\"title\":\"Pass\",\"name\":\"Pass\","
                + "\"subscriptionOfferDetails\":[{\"basePlanId\":\"monthly\",\"offerIdToken\":\"offer-2\",\"offerTags\":[],"
                + "\"pricingPhases\":[{\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"EUR\",\"formattedPrice\":\"€4.99\","
                + "\"billingPeriod\":\"P1M\",\"recurrenceMode\":1,\"billingCycleCount\":0}]}]}");

        // The one-time products are asked for first, then the subscriptions.
        ArgumentCaptor<ProductDetailsResponseListener> queries = ArgumentCaptor.forClass(ProductDetailsResponseListener.class);
        verify(client, times(2)).queryProductDetailsAsync(any(), queries.capture());
        // Each query is answered with one product: the one-time item at 1990000 micros in EUR,
        // then the monthly subscription at 4990000 micros.
        queries.getAllValues().get(0).onProductDetailsResponse(result(BillingResponseCode.OK), Collections.singletonList(coins));
        queries.getAllValues().get(1).onProductDetailsResponse(result(BillingResponseCode.OK), Collections.singletonList(pass));
    }

    /** Product details as the Play Store sends them. */
    private static ProductDetails product(String json) throws Exception {
        // ProductDetails is built from the store's JSON through its String constructor, reached by
        // reflection with access checks turned off.
        Constructor<ProductDetails> details = ProductDetails.class.getDeclaredConstructor(String.class);
        details.setAccessible(true);
        return details.newInstance(json);
    }

    /**
     * Checks that exactly one consume was started, for the given token, and hands back its
     * listener so the test decides how the consume ends.
     */
    private ConsumeResponseListener consumed(String token) {
        ArgumentCaptor<ConsumeParams> params = ArgumentCaptor.forClass(ConsumeParams.class);
        ArgumentCaptor<ConsumeResponseListener> listener = ArgumentCaptor.forClass(ConsumeResponseListener.class);
        verify(client).consumeAsync(params.capture(), listener.capture());
        assertEquals(token, params.getValue().getPurchaseToken());
        return listener.getValue();
    }

    @Test
    public void unavailableBillingAnswersUnpaid() {
        launch();
        iap = activity.GetIapSDK();
        // With the real library, billing never connects: both purchases answer 3, the two query
        // calls send nothing, and no items are held.
        iap.UserInAppPayment("iap_1");
        iap.UserPaySubscription("subs_dy1");
        iap.AsyncQueryValidUserSubscription();
        iap.QueryAllMissPurchasesAsync();
        assertNull(iap.GetIapItems_Json());
        assertFalse(iap.HasIapItems());
        assertFalse(iap.IsCanIAP());
        assertFalse(iap.IsUserLogin());
        assertEquals(Arrays.asList("[IapSDK].OnUserInAppPaymentResult(3)", "[IapSDK].OnUserPaySubscriptionResult(3)"), sent());
    }

    @Test
    public void aQueryFillsTheItemsAndTellsTheGame() throws Exception {
        launchWithPlayStore();
        // Only the one-time product is listed, with its price in micros, formatted price and
        // currency; the subscription is not part of this list.
        assertEquals("[{\"itemId\":\"iap_1\",\"itemType\":\"inapp\",\"price\":1990000,\"formattedPrice\":\"€1.99\",\"currency\":\"EUR\"}]",
                iap.GetIapItems_Json());
        assertTrue(iap.HasIapItems());
        assertTrue(iap.IsCanIAP());
        assertEquals(Arrays.asList("[IapSDK].OnReceiveShowQueryToIapItems()", "[IapSDK].OnReceiveShowQueryToSubscriptions()"), sent());
        // An id absent from the queried items is answered with 4 and never opens the billing flow.
        iap.UserInAppPayment("iap_99");
        assertEquals("[IapSDK].OnUserInAppPaymentResult(4)", sent().get(2));
        verify(client, never()).launchBillingFlow(any(), any());
    }

    @Test
    public void aPurchaseIsConsumedShippedAndReportedOnceWithItsRevenue() throws Exception {
        launchWithPlayStore();
        iap.UserInAppPayment("iap_1");
        verify(client).launchBillingFlow(eq(activity), any());
        // An unacknowledged one-time purchase is consumed. Only the consume's OK leads to shipping
        // one item and then to result 0.
        store.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase("GPA.11", "iap_1", false)));
        consumed("token-GPA.11").onConsumeResponse(result(BillingResponseCode.OK), "token-GPA.11");

        List<String> sent = sent();
        assertEquals(Arrays.asList("[IapSDK].OnGameShippingItem({\"itemId\":\"iap_1\",\"count\":1})",
                "[IapSDK].OnUserInAppPaymentResult(0)"), sent.subList(2, sent.size()));
        // The Adjust revenue comes from the queried product, 1990000 micros as 1.99 EUR, since the
        // purchase JSON carries no price.
        ArgumentCaptor<AdjustEvent> event = ArgumentCaptor.forClass(AdjustEvent.class);
        adjust.verify(() -> Adjust.trackEvent(event.capture()));
        assertEquals(1.99, event.getValue().revenue, 1e-9);
        assertEquals("EUR", event.getValue().currency);
        assertTrue(event.getValue().orderId.startsWith("GPA.11"));
    }

    @Test
    public void aCancelOrAFailedConsumeReportsItsCodeAndShipsNothing() throws Exception {
        launchWithPlayStore();
        iap.UserInAppPayment("iap_1");
        // The store's code is passed on unchanged: USER_CANCELED gives 1 for both kinds of
        // purchase, and a consume ending in ERROR gives 6.
        store.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        iap.UserPaySubscription("subs_dy1");
        store.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        iap.UserInAppPayment("iap_1");
        store.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase("GPA.12", "iap_1", false)));
        // A failed consume ships nothing and sends no Adjust event.
        consumed("token-GPA.12").onConsumeResponse(result(BillingResponseCode.ERROR), "token-GPA.12");

        List<String> sent = sent();
        assertEquals(Arrays.asList("[IapSDK].OnUserInAppPaymentResult(1)", "[IapSDK].OnUserPaySubscriptionResult(1)",
                "[IapSDK].OnUserInAppPaymentResult(6)"), sent.subList(2, sent.size()));
        adjust.verify(() -> Adjust.trackEvent(any()), never());
    }

    @Test
    public void missedPurchasesAreRecovered() throws Exception {
        launchWithPlayStore();
        iap.QueryAllMissPurchasesAsync();
        ArgumentCaptor<PurchasesResponseListener> queries = ArgumentCaptor.forClass(PurchasesResponseListener.class);
        // The missed-purchase check runs two purchase queries. The answers assume the first is for
        // one-time products and the second for subscriptions.
        verify(client, times(2)).queryPurchasesAsync(any(QueryPurchasesParams.class), queries.capture());
        queries.getAllValues().get(0).onQueryPurchasesResponse(result(BillingResponseCode.OK),
                Collections.singletonList(purchase("GPA.13", "iap_1", false)));
        queries.getAllValues().get(1).onQueryPurchasesResponse(result(BillingResponseCode.OK),
                Collections.singletonList(purchase("GPA.14", "subs_dy1", true)));
        consumed("token-GPA.13").onConsumeResponse(result(BillingResponseCode.OK), "token-GPA.13");
        // The already acknowledged subscription is left alone, while the unacknowledged one-time
        // purchase is consumed and shipped.
        verify(client, never()).acknowledgePurchase(any(), any());
        assertEquals("[IapSDK].OnGameShippingItem({\"itemId\":\"iap_1\",\"count\":1})", sent().get(2));
    }

    @Test
    public void aSubscriptionIsAcknowledgedAndReported() throws Exception {
        launchWithPlayStore();
        iap.UserPaySubscription("subs_dy1");
        verify(client).launchBillingFlow(eq(activity), any());
        Purchase pass = purchase("GPA.15", "subs_dy1", false);
        store.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(pass));
        ArgumentCaptor<AcknowledgePurchaseParams> params = ArgumentCaptor.forClass(AcknowledgePurchaseParams.class);
        ArgumentCaptor<AcknowledgePurchaseResponseListener> acknowledged = ArgumentCaptor.forClass(AcknowledgePurchaseResponseListener.class);
        // A new subscription is acknowledged rather than consumed, using its purchase token.
        verify(client).acknowledgePurchase(params.capture(), acknowledged.capture());
        assertEquals("token-GPA.15", params.getValue().getPurchaseToken());
        acknowledged.getValue().onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));

        ArgumentCaptor<PurchasesResponseListener> valid = ArgumentCaptor.forClass(PurchasesResponseListener.class);
        // After the OK acknowledgement, exactly one purchase query for valid subscriptions
        // follows, and its answer becomes the refresh message.
        verify(client).queryPurchasesAsync(any(QueryPurchasesParams.class), valid.capture());
        valid.getValue().onQueryPurchasesResponse(result(BillingResponseCode.OK), Collections.singletonList(pass));
        List<String> sent = sent();
        // In the refresh message, itemId carries the order id GPA.15 and startTime the
        // purchaseTime as a string.
        assertEquals(Arrays.asList("[IapSDK].OnUserPaySubscriptionResult(0)",
                "[IapSDK].OnRefreshValidUserSubscription([{\"itemId\":\"GPA.15\",\"productId\":\"subs_dy1\",\"startTime\":\"1765000000000\"}])"),
                sent.subList(2, sent.size()));
        ArgumentCaptor<AdjustPlayStoreSubscription> subscription = ArgumentCaptor.forClass(AdjustPlayStoreSubscription.class);
        adjust.verify(() -> Adjust.trackPlayStoreSubscription(subscription.capture()));
        // Adjust receives the product id and the price in micros from the queried pricing phase,
        // 4990000.
        assertEquals("subs_dy1", subscription.getValue().getSku());
        assertEquals(4990000, subscription.getValue().getPrice());
    }
}
