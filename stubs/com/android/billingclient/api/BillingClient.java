// Stand-in for Google Play Billing's BillingClient. There is no Play Store here: the store answers unpaid.
// Its catalog and owned purchases are empty unless a test's own call fills testProducts / testPurchases;
// every billing flow ends cancelled, and consuming a token the store does not hold fails.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    /** Products the store offers; filled only by tests. */
    public static final List<ProductDetails> testProducts = new CopyOnWriteArrayList<>();
    /** Purchases the user owns; filled only by tests. */
    public static final List<Purchase> testPurchases = new CopyOnWriteArrayList<>();

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product p : params.productList) {
                for (ProductDetails d : testProducts) {
                    if (d.getProductId().equals(p.productId) && ProductType.INAPP.equals(p.productType)) found.add(d);
                }
            }
        }
        l.onProductDetailsResponse(notReadyOr(), new QueryProductDetailsResult(found));
    }

    /** Opens no purchase sheet: the flow starts and the user's answer arrives as a cancel. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return notReadyOr();
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "No payment made"), null));
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        l.onQueryPurchasesResponse(notReadyOr(), ready ? new ArrayList<>(testPurchases) : new ArrayList<>());
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        boolean owned = false;
        for (Purchase p : testPurchases) {
            if (p.getPurchaseToken().equals(params.purchaseToken)) owned = testPurchases.remove(p);
        }
        l.onConsumeResponse(!ready ? notReadyOr() : owned ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken);
    }

    private BillingResult notReadyOr() {
        return ready ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service not connected");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }
}
