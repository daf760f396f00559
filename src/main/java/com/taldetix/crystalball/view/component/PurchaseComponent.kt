/*
 * Builds a purchase screen with three cards fixed to the BASIC, CLASSIC and PREMIUM tiers, and
 * turns back and card taps into calls on a caller-supplied PurchaseComponentInterface. Prices come
 * later, when the caller passes billing SkuDetails to setPurchaseList. That method matches each
 * SKU id to a card. The listener is a lateinit field, so setInterface must run before the first
 * tap; otherwise reading it throws UninitializedPropertyAccessException.
 */
package com.taldetix.crystalball.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.billingclient.api.SkuDetails
import com.bumptech.glide.Glide
import com.taldetix.crystalball.R
import com.taldetix.crystalball.utils.PurchaseEnum
import java.util.Locale

class PurchaseComponent : ConstraintLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) :
        super(context, attributeSet, defStyle)

    lateinit var view: View

    lateinit var purchaseComponentInterface: PurchaseComponentInterface

    lateinit var purchaseCardComponentOne: PurchaseCardComponent
    lateinit var purchaseCardComponentTwo: PurchaseCardComponent
    lateinit var purchaseCardComponentThree: PurchaseCardComponent


    /**
     * Runs for every constructor, after the ConstraintLayout superclass is built, so the cards
     * exist before any caller can reach them.
     */
    init {
        init()
    }

    private fun init() {

        // With attachToRoot true, the layout's children are added to this component and inflate
        // returns this component itself.
        view = LayoutInflater.from(context).inflate(R.layout.component_purchase, this, true)

        purchaseCardComponentOne = view.findViewById(R.id.component_purchase_card_one)
        purchaseCardComponentTwo = view.findViewById(R.id.component_purchase_card_two)
        purchaseCardComponentThree = view.findViewById(R.id.component_purchase_card_three)
        purchaseCardComponentOne.setType(PurchaseEnum.BASIC)
        purchaseCardComponentTwo.setType(PurchaseEnum.CLASSIC)
        purchaseCardComponentThree.setType(PurchaseEnum.PREMIUM)

        Glide.with(context)
            .load(R.drawable.ic_round_arrow_back_ios)
            .into(view.findViewById<ImageView>(R.id.iv_purchase_back))

        // The listener field is read only when the tap happens, so setInterface may be called any
        // time after construction but before user input.
        view.findViewById<ConstraintLayout>(R.id.cl_purchase_back).setOnClickListener {
            purchaseComponentInterface.onBackPress()
        }
        purchaseCardComponentOne.setOnClickListener {
            purchaseComponentInterface.onClickPurchaseCard(PurchaseEnum.BASIC)
        }

        purchaseCardComponentTwo.setOnClickListener {
            purchaseComponentInterface.onClickPurchaseCard(PurchaseEnum.CLASSIC)
        }

        purchaseCardComponentThree.setOnClickListener {
            purchaseComponentInterface.onClickPurchaseCard(PurchaseEnum.PREMIUM)
        }

        initListeners()
    }

    fun setInterface(purchaseComponentInterface: PurchaseComponentInterface) {
        this.purchaseComponentInterface = purchaseComponentInterface
    }

    /**
     * Ids are compared with each enum's toString lowercased under Locale.ROOT, so BASIC matches
     * "basic" in any device locale. SKUs that match no case are ignored, and cards with no
     * matching entry keep their current price.
     */
    fun setPurchaseList(purchaseList: ArrayList<SkuDetails>) {
        purchaseList.forEach {
            when (it.sku) {
                PurchaseEnum.BASIC.toString().lowercase(Locale.ROOT) -> {
                    purchaseCardComponentOne.setPrice(it.price)
                }
                PurchaseEnum.CLASSIC.toString().lowercase(Locale.ROOT) -> {
                    purchaseCardComponentTwo.setPrice(it.price)
                }
                PurchaseEnum.PREMIUM.toString().lowercase(Locale.ROOT) -> {
                    purchaseCardComponentThree.setPrice(it.price)
                }
            }
        }
    }

    private fun initListeners() {
    }
}
