/*
 * Wraps the Play Billing client in coroutines to check ownership of products, query their details
 * and run purchase flows, with public entry points that hand the suspend work to launchToSingle.
 * Every query first goes through getReadyClient, which connects the one lazily built client under
 * a mutex and shares a pending connection among callers. A purchase follows a fixed order: return
 * an existing purchase if one is found, fetch product details, launch the flow, wait on a channel
 * fed by the client's purchase listener, then verify and acknowledge. checkResult turns billing
 * errors into exceptions, and user cancellation gets its own type.
 */
package com.fenvolia.common.billing

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.fenvolia.common.Util
import com.fenvolia.reactive.rx.util.launchToSingle
import com.fenvolia.reactive.rx.util.zip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import l2.o
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object BillingHelper {
    // Pending or finished connection of the client, shared by all callers while it lasts
    private var connection: Deferred<BillingClient>? = null
    /**
     * Rendezvous channel that carries flow results from the listener to the launchPurchase
     * suspended in receive; it has no buffer, so nothing is queued for later.
     */
    private val purchaseChannel = Channel<PurchaseResult>()

    /**
     * OK returns silently, USER_CANCELED always becomes UserCancelledException without calling the
     * message lambda, and any other code becomes a RuntimeException combining the lambda's text
     * for that code, the debug message and the code.
     */
    private fun checkResult(billingResult: BillingResult, message: (Int) -> String){
        if (billingResult.responseCode==BillingClient.BillingResponseCode.OK) return
        if (BillingClient.BillingResponseCode.USER_CANCELED == billingResult.responseCode) throw UserCancelledException()
        throw RuntimeException("${message(billingResult.responseCode)}. Response: ${billingResult.debugMessage} (code ${billingResult.responseCode})")
    }


    private val purchaseListener = PurchasesUpdatedListener { billingResult: BillingResult, purchases: MutableList<Purchase>? ->
        try {
            // trySend never suspends, so the billing callback is not blocked; if no launchPurchase
            // is waiting in receive, this result is dropped.
            purchaseChannel.trySend(PurchaseResult(billingResult, purchases))
        } catch (e: Throwable){
            Log.e("IAP4", "Couldn't send purchase result")
        }
    }

    /**
     * Built on first access with the shared purchase listener; because pending purchases are
     * enabled, results can arrive in PENDING state, which launchPurchase rejects.
     */
    private val client: BillingClient by lazy {
        BillingClient.newBuilder(Util.getContext())
            .setListener(purchaseListener)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .enablePrepaidPlans()
                    .build()
            )
            .build()
    }

    class UserCancelledException : RuntimeException("User Cancelled Purchase")
    class PurchaseNotMadeException(skuId: String) : RuntimeException("User didn't purchase $skuId")

    /**
     * Guards the connection field and serialises connection attempts in getReadyClient.
     */
    private val mutex = Mutex()
    /**
     * As a SupervisorJob, a failed connection attempt does not cancel the scope, so later attempts
     * can still be launched in it.
     */
    private val parentJob = SupervisorJob()
    private val scope = CoroutineScope(parentJob + Dispatchers.IO)

    /**
     * Copies the ids into an ArrayList and builds one product entry per id, all with the same
     * product type.
     */
    private suspend fun queryDetails(skuIds: List<String>, type: String?): ProductDetailsResult =
        withContext(Dispatchers.IO) {
            suspend fun query(skus: ArrayList<String>, productType: String): ProductDetailsResult {
                val products = skus.map {
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it)
                        .setProductType(productType)
                        .build()
                }
                val queryParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(products)
                    .build()
                val client = getReadyClient()
                return client.queryProductDetails(queryParams)
            }

            val skus = ArrayList<String>()
            skus.addAll(skuIds)
            /**
             * With a type, a single query is made and its result is returned unchanged.
             */
            if (type != null) return@withContext query(skus, type)
            // Without a type both in-app products and subscriptions are queried
            val inAppResult = query(skus, BillingClient.ProductType.INAPP)
            val subsResult = query(skus, BillingClient.ProductType.SUBS)
            /**
             * The lists are merged with in-app details first. For example, ["a"] where "a" is a
             * subscription gives an empty in-app list plus one subscription detail, so one item.
             * The billing result comes from the subscription query alone.
             */
            ProductDetailsResult(
                subsResult.billingResult,
                (inAppResult.productDetailsList ?: listOf()) + (subsResult.productDetailsList ?: listOf())
            )
        }


    @JvmStatic
    fun getPurchaseForSku(coroutineScope: CoroutineScope, sku: Sku): o<Purchase> =
        getPurchase(coroutineScope, sku.id)

    /**
     * Fails with PurchaseNotMadeException only when no in-app purchase for the SKU exists; a found
     * purchase is returned in whatever state it has, pending included.
     */
    @JvmStatic
    fun getPurchase(coroutineScope: CoroutineScope, skuId: String): o<Purchase> = launchToSingle(coroutineScope){
        findInAppPurchase(skuId) ?: throw PurchaseNotMadeException(skuId)
    }

    private fun isPurchased(purchase: Purchase) =
        purchase.purchaseState == Purchase.PurchaseState.PURCHASED

    /**
     * Matches only on the first product id of each purchase; a null list gives null.
     */
    private fun findPurchaseBySku(purchaseList: List<Purchase>?, sku: String) =
        purchaseList?.find { it.skus.getOrNull(0) == sku }

    /**
     * Asks the ready client for the owned purchases of this type and picks the one for the SKU,
     * logging the outcome.
     */
    private suspend fun findPurchase(sku: String, type: String): Purchase? {
        val client = getReadyClient()
        val purchasesResult = client.queryPurchasesAsync(buildParams(type))
        return findPurchaseBySku(purchasesResult.purchasesList, sku).also {
            Log.d("IAP4", "Checked purchase of type $type for $sku: $it")
        }
    }

    suspend fun findInAppPurchase(skuId: String) = findPurchase(skuId, BillingClient.ProductType.INAPP)

    private suspend fun getPurchaseState(skuId: String, type: String): Int =
        withContext(Dispatchers.IO) {
            // A missing purchase maps to 0, which is not PURCHASED, so checkPurchased reports
            // false.
            findPurchase(skuId, type)?.purchaseState ?: 0
        }

    private suspend fun checkPurchased(skuId: String, type: String) =
        getPurchaseState(skuId, type) == Purchase.PurchaseState.PURCHASED

    private fun checkPurchase(coroutineScope: CoroutineScope, skuId: String, type: String) =
        launchToSingle(coroutineScope) {
            checkPurchased(skuId, type)
        }

    suspend fun getReadyClient(): BillingClient {
        // Fast path without the lock once the client is connected.
        if (client.isReady) return client
        return mutex.withLock {
            // Checked again because another caller may have connected while this one waited for
            // the lock.
            if (client.isReady) return@withLock client
            // If a previous attempt has finished but its cleanup has not yet run, await returns
            // its client at once or rethrows its failure.
            connection?.let { return@withLock it.await() }
            // Started in the helper's own scope, so cancelling one awaiting caller does not cancel
            // a connection that others may also await.
            val newConnection = scope.async {
                suspendCancellableCoroutine<BillingClient> { continuation ->
                    client.startConnection(object : BillingClientStateListener {
                        override fun onBillingSetupFinished(billingResult: BillingResult) {
                            val responseCode = billingResult.responseCode
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                continuation.resume(client)
                            } else continuation.resumeWithException(RuntimeException("Could not connect to Google Play. (Code: $responseCode)"))
                        }

                        // Clearing connection makes the next call start a new connection; the
                        // callback cannot suspend, so it launches a coroutine to take the lock.
                        override fun onBillingServiceDisconnected() {
                            scope.launch {
                                mutex.withLock {
                                    connection = null
                                }
                            }
                        }
                    })
                }
            }
            // The handler runs on success or failure and cannot suspend, so it launches the locked
            // cleanup; the equality check stops it from clearing a newer connection stored in the
            // meantime.
            newConnection.invokeOnCompletion {
                scope.launch {
                    mutex.withLock {
                        if (connection == newConnection) connection = null
                    }
                }
            }
            connection = newConnection
            // Awaited while the lock is still held, so concurrent callers queue on the mutex until
            // this attempt ends.
            newConnection.await()
        }
    }

    private suspend fun findProductDetails(sku: String, type: String): ProductDetails {
        val detailsResult = queryDetails(arrayListOf(sku), type)
        checkResult(detailsResult.billingResult) { "Can't get details for $sku" }
        // Only the first detail is used; a null or empty list means the product was not found for
        // this type.
        return detailsResult.productDetailsList?.getOrNull(0)
            ?: throw RuntimeException("Invalid sku: $sku")
    }

    private fun buildParams(type: String): QueryPurchasesParams =
        QueryPurchasesParams.newBuilder().setProductType(type).build()

    private fun purchaseAsync(coroutineScope: CoroutineScope, activity: Activity, sku: String, type: String): o<Purchase> =
        launchToSingle(coroutineScope){
            launchPurchase(activity, sku, type)
        }

    private suspend fun launchPurchase(
        activity: Activity,
        sku: String,
        type: String
    ): Purchase {
        // An already owned product is returned as it is, without showing the flow or acknowledging
        // it.
        findPurchase(sku, type)?.let {
            return it
        }
        val productDetails = findProductDetails(sku, type)
        val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
        // Subscriptions need an offer token, and the first offer listed is used; in-app products
        // need none.
        if (type == BillingClient.ProductType.SUBS) {
            productDetailsParamsBuilder.setOfferToken(
                productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
                    ?: throw RuntimeException("No token for subscription $sku")
            )
        }
        val flowParams = BillingFlowParams
            .newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    productDetailsParamsBuilder.build()
                )
            )
            .build()

        val client = getReadyClient()
        client.launchBillingFlow(activity, flowParams).apply {
            // This only checks that the flow could start; the outcome arrives later through the
            // listener and the channel.
            checkResult(this){ "Can't start purchase for $sku" }
        }
        // 6 * 60 * 1000 ms is six minutes; after that the caller gets a timeout error and stops
        // waiting for the result.
        val purchaseResult = withTimeoutOrNull(6 * 60 * 1000L) {
            purchaseChannel.receive()
        } ?: throw RuntimeException("Purchase timed out. Please try again.")

        purchaseResult.billingResult.apply {
            // A cancelled flow surfaces as UserCancelledException; other failure codes get the
            // purchase error message.
            checkResult(this){ code ->
                when (code) {
                    BillingClient.BillingResponseCode.USER_CANCELED -> "User cancelled purchase"
                    else -> "Error purchasing $sku"
                }
            }
        }
        val purchase =
            findPurchaseBySku(purchaseResult.purchases, sku)
                ?: throw RuntimeException("No purchase for $sku found in the result")
        // A purchase in any state other than PURCHASED, such as pending, fails here and is not
        // acknowledged.
        if (!isPurchased(purchase)) throw RuntimeException("$sku was not purchased")
        if (purchase.isAcknowledged)
            return purchase
        // Acknowledged only when this flow produced a purchase that is not yet acknowledged; a
        // failed acknowledgement throws, although the purchase itself went through.
        withContext(Dispatchers.IO) {
            client.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            )
        }.apply {
            checkResult(this){ "Could not acknowledge purchase. Please try again" }
        }
        return purchase
    }

    private class PurchaseResult(
        val billingResult: BillingResult,
        val purchases: MutableList<Purchase>?,
    )

    /**
     * Starts one purchase check per SKU of the given type, then combines the per-SKU results into
     * a single Boolean.
     */
    private fun checkMultiplePurchases(
        coroutineScope: CoroutineScope,
        skuIds: Array<out String>,
        type: String
    ): o<Boolean> =
        skuIds.map { skuId ->
            checkPurchase(coroutineScope, skuId, type).also {
                Log.d("IAP4", "Purchased Multiple Check: $skuId")
            }
        }.zip { results ->
            results.map { it as Boolean }
        }.q { listResults ->
            Log.d("IAP4", "Purchased Multiple Result: ${listResults.joinToString(", ")}")
            // True as soon as any listed SKU is in PURCHASED state.
            listResults.any { it }
        }

    @JvmStatic
    fun getInAppPurchases(coroutineScope: CoroutineScope, vararg skuIds: String): o<Boolean> =
        checkMultiplePurchases(coroutineScope, skuIds, BillingClient.ProductType.INAPP)

    @JvmStatic
    fun getSubscriptions(coroutineScope: CoroutineScope, vararg skuIds: String): o<Boolean> =
        checkMultiplePurchases(coroutineScope, skuIds, BillingClient.ProductType.SUBS)

    /**
     * A Sku is always bought through the in-app product path, by its id.
     */
    @JvmStatic
    fun purchase(coroutineScope: CoroutineScope, activity: Activity, sku: Sku): o<Purchase> {
        return purchaseInApp(coroutineScope, activity, sku.id)
    }

    @JvmStatic
    fun purchaseInApp(coroutineScope: CoroutineScope, activity: Activity, skuId: String): o<Purchase> {
        return purchaseAsync(coroutineScope, activity, skuId, BillingClient.ProductType.INAPP)
    }

    @JvmStatic
    fun purchaseSubs(coroutineScope: CoroutineScope, activity: Activity, skuId: String): o<Purchase> {
        return purchaseAsync(coroutineScope, activity, skuId, BillingClient.ProductType.SUBS)
    }

}
