// Stand-in for Google Play Billing's ProductDetails (one-time products). Built only by a test's own call.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String title;
    private final String name;
    private final String description;
    private final OneTimePurchaseOfferDetails offer;

    public ProductDetails(String productId, String title, String name, String description,
            OneTimePurchaseOfferDetails offer) {
        this.productId = productId;
        this.title = title;
        this.name = name;
        this.description = description;
        this.offer = offer;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String offerToken;

        public OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros,
                String priceCurrencyCode, String offerToken) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.offerToken = offerToken;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
