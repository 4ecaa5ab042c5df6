// Stand-in for Google Play Billing's Purchase. Built only by a test's own call.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    private final List<String> products;
    private final String purchaseToken;
    private final String orderId;
    private final int purchaseState;
    private final boolean acknowledged;

    public Purchase(List<String> products, String purchaseToken, String orderId, int purchaseState,
            boolean acknowledged) {
        this.products = products;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
    }
}
