/*
 * Pairs the BillingResult of a purchases query with its non-null list of purchases.
 */
package billing.query

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

data class PurchasesResult(
    val billingResult: BillingResult,
    val purchasesList: List<Purchase>
)
