/*
 * Turns three callback-based BillingClient calls into suspend functions. Each one creates a
 * CompletableDeferred and passes a listener that completes it with the callback's results, then
 * awaits it. The caller suspends until the billing library calls that listener.
 */
package billing.query

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CompletableDeferred

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult {
    val deferred = CompletableDeferred<BillingResult>()
    this.acknowledgePurchase(params) { billingResult ->
        deferred.complete(billingResult)
    }
    return deferred.await()
}

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult {
    val deferred = CompletableDeferred<ProductDetailsResult>()
    // The second callback argument is a wrapper object, and its productDetailsList property is the
    // list that is stored in the result.
    this.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
        val productList = productDetailsList.productDetailsList
        deferred.complete(ProductDetailsResult(billingResult, productList))
    }
    return deferred.await()
}

suspend fun BillingClient.queryPurchases(params: QueryPurchasesParams): PurchasesResult {
    val deferred = CompletableDeferred<PurchasesResult>()
    this.queryPurchasesAsync(params) { billingResult, purchasesList ->
        deferred.complete(PurchasesResult(billingResult, purchasesList))
    }
    return deferred.await()
}
