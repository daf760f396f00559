// Stand-in for Google Play Billing's SkuDetails, which no registry here serves: the product
// details read from their JSON text. Nothing here reports a purchase.
package com.android.billingclient.api

import org.json.JSONObject

class SkuDetails(val originalJson: String) {

    private val json = JSONObject(originalJson)

    val sku: String get() = json.optString("productId")

    val price: String get() = json.optString("price")
}
