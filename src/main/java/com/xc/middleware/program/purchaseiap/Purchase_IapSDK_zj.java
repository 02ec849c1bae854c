/*
 * Connects to Google Play Billing, queries the configured products and hands purchases back to the
 * game. BindCallBack and InitIAP must run before anything else, because the callbacks use
 * mCallBack and every public method uses mBillingClient. Queries fill mProductDetails, the
 * one-time product queries also fill mIapItems, and a purchase can only be launched for an id
 * found there. Results reach onPurchasesUpdated, which passes each completed purchase to
 * HandlePurchase. QueryAllMissPurchasesAsync sends purchases that are still open through the same
 * path.
 */
package com.xc.middleware.program.purchaseiap;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.quaretra.wondernight.UnityPlayerActivity;
import com.xc.middleware.kit.JsonKit;
import com.xc.middleware.operation.SdkApp_Operation;
import com.xc.middleware.program.Program_Iap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Google Play Billing layer that Program_Iap drives. One-time products (SdkApp_Operation.IAPItemList)
 * are consumed and shipped, subscriptions (SdkApp_Operation.SubsItemList) acknowledged; every result
 * goes back to the game through the bound Program_Iap.
 */
public class Purchase_IapSDK_zj implements PurchasesUpdatedListener {
    private static final String Tag = "[Purchase_IapSDK_zj]";

    /**
     * Every billing callback calls into this, so it must be bound before InitIAP starts the
     * connection.
     */
    private Program_Iap mCallBack;
    /**
     * Created in InitIAP. Until then IsUserLogin and every method that calls it would dereference
     * null.
     */
    private BillingClient mBillingClient;
    /**
     * Response code of the last connection attempt; a purchase asked for while not connected is
     * answered with it.
     */
    private int mSetupCode = BillingResponseCode.SERVICE_DISCONNECTED;
    /**
     * Both the one-time and the subscription queries write to this map, keyed by product id, and a
     * later answer for the same id replaces the older entry. An id that was never returned by a
     * query gives null here.
     */
    private final Map<String, ProductDetails> mProductDetails = new ConcurrentHashMap<>();
    // Replaced on the billing callback's thread, read on the game's.
    private volatile List<Purchase_IapItem> mIapItems = new ArrayList<>();
    // Which result a failed or cancelled flow is reported as.
    private boolean mIsPayingSubs = false;

    public void BindCallBack(Program_Iap callBack) {
        mCallBack = callBack;
    }

    /**
     * The client uses this object as its purchase listener, so every purchase outcome comes back
     * through onPurchasesUpdated.
     */
    public void InitIAP() {
        mBillingClient = BillingClient.newBuilder(UnityPlayerActivity.SUPActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        UserLogin();
    }

    public void DisposeIAP() {
        // After this, isReady is false, so the query methods return without doing anything.
        mBillingClient.endConnection();
    }

    public boolean IsUserLogin() {
        return mBillingClient.isReady();
    }

    /**
     * Connects to the Play Store; once connected, the products and subscriptions are queried.
     */
    public void UserLogin() {
        // Returning when the client is already connected avoids starting a second connection.
        if (IsUserLogin()) { return; }
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The code is stored before it is checked, so a failed setup code (or a later
                // disconnect) becomes the answer that LaunchBillingFlow gives while the client is
                // not ready.
                mSetupCode = billingResult.getResponseCode();
                Log.d(Tag, "onBillingSetupFinished: " + mSetupCode + " " + billingResult.getDebugMessage());
                if (mSetupCode == BillingResponseCode.OK) {
                    // Both queries run only after a successful connection. Only the one-time query
                    // rebuilds mIapItems.
                    AsyncQueryIapItems();
                    QueryProducts(ProductType.SUBS, SdkApp_Operation.SubsItemList);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect is started here. Connecting again takes another call to UserLogin.
                mSetupCode = BillingResponseCode.SERVICE_DISCONNECTED;
            }
        });
    }

    /**
     * True only when the client is connected and the last one-time query returned at least one
     * product.
     */
    public boolean IsCanIAP() {
        return IsUserLogin() && HasIapItems();
    }

    public Boolean HasIapItems() {
        return !mIapItems.isEmpty();
    }

    /**
     * Returns the live reference. A query replaces the whole list and never changes the old one,
     * so a list the caller already holds stays the same.
     */
    public List<Purchase_IapItem> GetIapItems() {
        return mIapItems;
    }

    public void AsyncQueryIapItems() {
        QueryProducts(ProductType.INAPP, SdkApp_Operation.IAPItemList);
    }

    /**
     * If the client is not connected, nothing is sent and no callback follows. All the ids go out
     * in one request, each with the same product type.
     */
    private void QueryProducts(final String productType, List<String> productIds) {
        if (!IsUserLogin()) { return; }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId).setProductType(productType).build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        mBillingClient.queryProductDetailsAsync(params, (billingResult, detailsList) -> {
            // On failure nothing is stored and the game is not told anything.
            if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                Log.d(Tag, "queryProductDetails " + productType + ": " + billingResult.getResponseCode());
                return;
            }
            // Details are stored for both product types before the code splits by type.
            for (ProductDetails details : detailsList) {
                mProductDetails.put(details.getProductId(), details);
            }
            // For subscriptions the game is only told that the query finished. No item list is
            // built.
            if (ProductType.SUBS.equals(productType)) {
                mCallBack.OnReceiveShowQueryToSubscriptions();
                return;
            }
            // A fresh list is built. Prices are in micros, so a price of 0.99 arrives as 990000.
            List<Purchase_IapItem> items = new ArrayList<>();
            for (ProductDetails details : detailsList) {
                ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
                Purchase_IapItem item = new Purchase_IapItem();
                item.itemId = details.getProductId();
                item.itemType = details.getProductType();
                item.price = offer.getPriceAmountMicros();
                item.formattedPrice = offer.getFormattedPrice();
                item.currency = offer.getPriceCurrencyCode();
                items.add(item);
            }
            // The list is swapped in before the notice, so a GetIapItems call made inside the
            // game's handler sees the new items.
            mIapItems = items;
            mCallBack.OnReceiveShowQueryToIapItems();
        });
    }

    public void UserInAppPayment(String productId) {
        LaunchBillingFlow(productId, false);
    }

    public void UserPaySubscription(String productId) {
        LaunchBillingFlow(productId, true);
    }

    private void LaunchBillingFlow(String productId, boolean isSubs) {
        // The flag is set before any early return, so a later onPurchasesUpdated failure goes to
        // the callback for this kind of purchase.
        mIsPayingSubs = isSubs;
        ProductDetails details = mProductDetails.get(productId);
        if (!IsUserLogin() || details == null) {
            // Example: if the client is not ready after a disconnect, the answer is
            // SERVICE_DISCONNECTED. If the client is ready but the id was never queried, the
            // answer is ITEM_UNAVAILABLE.
            OnPayResult(isSubs, IsUserLogin() ? BillingResponseCode.ITEM_UNAVAILABLE : mSetupCode);
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details);
        if (isSubs) {
            // A subscription purchase needs an offer token, and the token of the first offer is
            // used.
            product.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(product.build())).build();
        // This code only says whether the purchase screen started. A non-OK code is reported now,
        // and the real outcome arrives later in onPurchasesUpdated.
        int code = mBillingClient.launchBillingFlow(UnityPlayerActivity.SUPActivity, params).getResponseCode();
        if (code != BillingResponseCode.OK) {
            OnPayResult(isSubs, code);
        }
    }

    private void OnPayResult(boolean isSubs, int code) {
        if (isSubs) {
            mCallBack.OnUserPaySubscriptionResult(code);
        } else {
            mCallBack.OnUserInAppPaymentResult(code);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A failure such as USER_CANCELED goes to the callback of the kind that was last launched.
        // A successful result is reported later, from the consume or acknowledge callback inside
        // HandlePurchase.
        int code = billingResult.getResponseCode();
        if (code != BillingResponseCode.OK) {
            OnPayResult(mIsPayingSubs, code);
            return;
        }
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                HandlePurchase(purchase);
            }
        }
    }

    /**
     * Finishes a purchase: a subscription is acknowledged, a one-time product consumed, shipped to
     * the game and its revenue reported to Adjust.
     */
    private void HandlePurchase(final Purchase purchase) {
        // A pending purchase is skipped. A later QueryAllMissPurchasesAsync run handles it once
        // its state is PURCHASED.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) { return; }
        // Only the first product id is used. Whether that id is in SubsItemList decides how the
        // purchase is finished.
        final String productId = purchase.getProducts().get(0);
        final ProductDetails details = mProductDetails.get(productId);

        if (SdkApp_Operation.SubsItemList.contains(productId)) {
            // An already acknowledged subscription is not reported again, so running the
            // open-purchase query again does not repeat the result.
            if (purchase.isAcknowledged()) { return; }
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();
            mBillingClient.acknowledgePurchase(params, billingResult -> {
                int code = billingResult.getResponseCode();
                // The result is sent before the OK check, so the game also hears about failed
                // acknowledgements.
                mCallBack.OnUserPaySubscriptionResult(code);
                if (code != BillingResponseCode.OK) { return; }
                // On success the game's subscription list is refreshed and revenue is tracked from
                // the first pricing phase of the first offer. If the details were never queried,
                // the amount is 0 and the currency is an empty string.
                AsyncQueryValidUserSubscription();
                long micros = 0;
                String currency = "";
                if (details != null) {
                    ProductDetails.PricingPhase phase = details.getSubscriptionOfferDetails().get(0)
                            .getPricingPhases().getPricingPhaseList().get(0);
                    micros = phase.getPriceAmountMicros();
                    currency = phase.getPriceCurrencyCode();
                }
                UnityPlayerActivity.SUPActivity.goAdjustSDK.AdjustSubsPayTracking(micros, currency, productId,
                        purchase.getOrderId(), purchase.getPurchaseToken(), purchase.getPackageName(), micros);
            });
            return;
        }

        // Consuming the purchase lets the same product be bought again.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        mBillingClient.consumeAsync(params, (billingResult, purchaseToken) -> {
            int code = billingResult.getResponseCode();
            if (code == BillingResponseCode.OK) {
                // Items are shipped only after the consume succeeds, so a failed consume ships
                // nothing. Revenue is price times quantity, for example 990000 × 2 = 1980000
                // micros.
                Purchase_IapShippingItem item = new Purchase_IapShippingItem();
                item.itemId = productId;
                item.count = purchase.getQuantity();
                mCallBack.OnGameShippingItem(JsonKit.ToJson(item));
                long micros = 0;
                String currency = "";
                if (details != null) {
                    ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
                    micros = offer.getPriceAmountMicros() * item.count;
                    currency = offer.getPriceCurrencyCode();
                }
                UnityPlayerActivity.SUPActivity.goAdjustSDK.AdjustInAppPayEvent(micros, currency, purchase.getOrderId());
            }
            // The result is sent for every code, and on success it comes after the shipping call.
            mCallBack.OnUserInAppPaymentResult(code);
        });
    }

    /**
     * The user's current subscriptions reach the game as a JSON list of Purchase_IapSubscriptionItem.
     */
    public void AsyncQueryValidUserSubscription() {
        // If the client is not connected, no callback is made and the game's list is left
        // unchanged.
        if (!IsUserLogin()) { return; }
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(ProductType.SUBS).build();
        mBillingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            // A failed query does not reach the game.
            if (billingResult.getResponseCode() != BillingResponseCode.OK) { return; }
            List<Purchase_IapSubscriptionItem> items = new ArrayList<>();
            for (Purchase purchase : purchases) {
                // Pending purchases are left out. itemId holds the order id, startTime holds the
                // purchase time in milliseconds as text, and endTime is never set.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) { continue; }
                Purchase_IapSubscriptionItem item = new Purchase_IapSubscriptionItem();
                item.itemId = purchase.getOrderId();
                item.productId = purchase.getProducts().get(0);
                item.startTime = String.valueOf(purchase.getPurchaseTime());
                items.add(item);
            }
            mCallBack.OnRefreshValidUserSubscription(JsonKit.ToJson(items));
        });
    }

    /**
     * Purchases made but not yet consumed or acknowledged (an app closed mid-purchase) are
     * finished as a new purchase would be.
     */
    public void QueryAllMissPurchasesAsync() {
        if (!IsUserLogin()) { return; }
        // Two separate queries are started, and their callbacks may arrive in either order.
        // Consumed one-time products are no longer owned, so they are not returned.
        for (String productType : new String[]{ProductType.INAPP, ProductType.SUBS}) {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(productType).build();
            mBillingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
                if (billingResult.getResponseCode() != BillingResponseCode.OK) { return; }
                for (Purchase purchase : purchases) {
                    // Subscriptions that were already acknowledged come back here too, but
                    // HandlePurchase returns early for them.
                    HandlePurchase(purchase);
                }
            });
        }
    }
}
