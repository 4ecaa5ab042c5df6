/*
 * Exposes Google Play Billing for one-time in-app products to React Native JavaScript under the
 * module name ZulaBilling. All methods share one lazily built BillingClient: connect opens it,
 * getProducts fetches product details into productCache, and buy reads that cache, so getProducts
 * must run before buy. A purchase result does not come back from launchBillingFlow but through
 * onPurchasesUpdated, so buy parks its promise in pendingBuy and the listener settles it.
 * getPurchases lists owned items, consume spends a purchase token, and the client is ended when
 * the React instance is destroyed.
 */
package com.brateren.zulalive.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap

class BillingModule(private val reactCtx: ReactApplicationContext)
    : ReactContextBaseJavaModule(reactCtx), PurchasesUpdatedListener {

    override fun getName() = "ZulaBilling"

    /**
     * Built on first use by client() and cleared in onCatalystInstanceDestroy, so the next call
     * after teardown builds a fresh client.
     */
    private var billingClient: BillingClient? = null
    /**
     * Holds the promise of the buy in flight; while it is non-null, another buy is rejected with
     * BUSY until onPurchasesUpdated or a failed launch clears it.
     */
    private var pendingBuy: Promise? = null
    /**
     * Keyed by product id and filled only by getProducts; buy needs the full ProductDetails object
     * to launch a flow, so an id that was never fetched fails with NO_PRODUCT. Entries are
     * overwritten by later queries and never removed.
     */
    private val productCache = HashMap<String, ProductDetails>()

    /**
     * Builds the client without connecting it and registers this module as listener, so purchase
     * results arrive in onPurchasesUpdated.
     */
    private fun client(): BillingClient {
        val c = billingClient
        if (c != null) return c
        val newC = BillingClient
            .newBuilder(reactCtx)
            .setListener(this)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            )
            .build()
        billingClient = newC
        return newC
    }

    @ReactMethod
    fun connect(promise: Promise) {
        val c = client()
        // An already ready client is not started again and reports true at once.
        if (c.isReady) { promise.resolve(true); return }
        c.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // A setup failure resolves false instead of rejecting, so JavaScript always gets a
                // boolean.
                promise.resolve(result.responseCode == BillingResponseCode.OK)
            }
            override fun onBillingServiceDisconnected() {
            }
        })
    }

    @ReactMethod
    fun getProducts(productIds: ReadableArray, promise: Promise) {
        val productList = mutableListOf<QueryProductDetailsParams.Product>()
        for (i in 0 until productIds.size()) {
            // Null entries are skipped instead of failing the whole query.
            val id = productIds.getString(i) ?: continue
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            )
        }
        // With no usable ids Play is not called, e.g. [] or [null] both resolve to an empty array.
        if (productList.isEmpty()) { promise.resolve(Arguments.createArray()); return }

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList).build()

        client().queryProductDetailsAsync(params) { result, queryResult ->
            if (result.responseCode != BillingResponseCode.OK) {
                promise.reject("PRODUCTS", "Ürünler alınamadı: ${result.debugMessage}")
                return@queryProductDetailsAsync
            }
            val arr = Arguments.createArray()
            // Ids that Play does not know are simply absent, so the result can be shorter than the
            // input.
            for (pd in queryResult.productDetailsList) {
                productCache[pd.productId] = pd
                val offer = pd.oneTimePurchaseOfferDetails
                val m = Arguments.createMap().apply {
                    putString("productId", pd.productId)
                    putString("title", pd.title)
                    putString("name", pd.name)
                    putString("description", pd.description)
                    // A product without a one-time offer gets empty price and currency strings and
                    // 0 micros.
                    putString("price", offer?.formattedPrice ?: "")
                    putString("currency", offer?.priceCurrencyCode ?: "")
                    // Micros are millionths of the currency unit, e.g. 12.99 arrives as 12990000,
                    // sent as a double through the bridge map.
                    putDouble("priceAmountMicros", (offer?.priceAmountMicros ?: 0L).toDouble())
                }
                arr.pushMap(m)
            }
            promise.resolve(arr)
        }
    }

    @ReactMethod
    fun buy(productId: String, promise: Promise) {
        // All checks run before pendingBuy is set, so an early reject leaves no promise behind.
        val activity = reactCtx.currentActivity
        if (activity == null) { promise.reject("NO_ACTIVITY", "Aktivite yok"); return }
        val details = productCache[productId]
        if (details == null) {
            promise.reject("NO_PRODUCT", "Önce getProducts çağır: $productId"); return
        }
        if (pendingBuy != null) {
            promise.reject("BUSY", "Devam eden bir satın alma var"); return
        }
        pendingBuy = promise
        val token = details.oneTimePurchaseOfferDetails?.offerToken
        val pBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        // The offer token is only set when the product has a one-time offer.
        if (token != null) pBuilder.setOfferToken(token)
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(pBuilder.build())).build()
        val res = client().launchBillingFlow(activity, flowParams)
        // A failed launch clears pendingBuy so the next buy is not blocked as BUSY.
        if (res.responseCode != BillingResponseCode.OK) {
            pendingBuy = null
            promise.reject("FLOW", "Ödeme açılamadı: ${res.debugMessage}")
        }
    }

    @ReactMethod
    fun getPurchases(promise: Promise) {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP).build()
        client().queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode != BillingResponseCode.OK) {
                // A failed query resolves an empty array, so JavaScript cannot tell it apart from
                // owning nothing.
                promise.resolve(Arguments.createArray()); return@queryPurchasesAsync
            }
            val arr = Arguments.createArray()
            for (p in purchases) {
                // Pending and unspecified purchases are left out; only completed ones are listed.
                if (p.purchaseState != Purchase.PurchaseState.PURCHASED) continue
                // Unlike purchase updates, the listed purchases carry no purchaseState
                val m = Arguments.createMap().apply {
                    // Only the first product id of a purchase is reported.
                    putString("productId", p.products.firstOrNull() ?: "")
                    putString("purchaseToken", p.purchaseToken)
                    putString("orderId", p.orderId ?: "")
                    putBoolean("acknowledged", p.isAcknowledged)
                }
                arr.pushMap(m)
            }
            promise.resolve(arr)
        }
    }

    @ReactMethod
    fun consume(purchaseToken: String, promise: Promise) {
        client().consumeAsync(
            ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        ) { result, _ ->
            if (result.responseCode == BillingResponseCode.OK) promise.resolve(true)
            else promise.reject("CONSUME", "Tüketilemedi: ${result.debugMessage}")
        }
    }

    private fun purchaseToMap(p: Purchase): WritableMap = Arguments.createMap().apply {
        putString("productId", p.products.firstOrNull() ?: "")
        putString("purchaseToken", p.purchaseToken)
        putString("orderId", p.orderId ?: "")
        // The raw integer state constant from Purchase.PurchaseState.
        putInt("purchaseState", p.purchaseState)
        putBoolean("acknowledged", p.isAcknowledged)
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // The slot is taken and cleared before branching, so every outcome frees it; when no buy
        // is waiting the promise is null and the update is dropped.
        val promise = pendingBuy
        pendingBuy = null
        when {
            result.responseCode == BillingResponseCode.USER_CANCELED ->
                promise?.reject("CANCELLED", "Kullanıcı iptal etti")
            result.responseCode == BillingResponseCode.OK && !purchases.isNullOrEmpty() -> {
                // Only the first purchase of the update is reported.
                val map = purchaseToMap(purchases[0])
                promise?.resolve(map)
            }
            else ->
                promise?.reject("PURCHASE", "Satın alma başarısız: ${result.debugMessage}")
        }
    }

    override fun onCatalystInstanceDestroy() {
        // Errors from endConnection are ignored so teardown still clears the field.
        try { billingClient?.endConnection() } catch (_: Exception) {}
        billingClient = null
    }
}
