/*
 * Callbacks a purchase screen uses to report tier selection and back navigation.
 */
package com.taldetix.crystalball.view.component

import com.taldetix.crystalball.utils.PurchaseEnum

interface PurchaseComponentInterface {

    fun onClickPurchaseCard(classic: PurchaseEnum)

    fun onBackPress()
}
