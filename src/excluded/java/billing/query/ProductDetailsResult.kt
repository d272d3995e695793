/*
 * Pairs the BillingResult of a product details query with the returned list, which may be null.
 */
package billing.query

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails

data class ProductDetailsResult(
    val billingResult: BillingResult,
    val productDetailsList: List<ProductDetails>?
)
