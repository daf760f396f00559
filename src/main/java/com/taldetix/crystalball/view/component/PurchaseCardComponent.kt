/*
 * Purchase-tier card view: each constructor inflates the card layout into this ConstraintLayout
 * and caches its child views, so every field is ready before any other call. setType then fills
 * the card for one tier. It loads one to three language-specific screenshots through Glide, shows
 * just that many image slots, and sets the description, main title and container background.
 * setPrice writes the price-bearing title on its own, so it can be called before or after setType.
 * setInterface only stores a PurchaseCardComponentInterface, which the shown code does not call.
 */
package com.taldetix.crystalball.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.taldetix.crystalball.R
import com.taldetix.crystalball.utils.LangEnum
import com.taldetix.crystalball.utils.PurchaseEnum
import com.taldetix.crystalball.utils.Utils

class PurchaseCardComponent : ConstraintLayout {

    /**
     * Holds the inflate result; with attachToRoot true, inflate returns the root, which is this
     * component itself.
     */
    lateinit var view: View

    /**
     * Stays unset until setInterface runs; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var purchaseCardComponentInterface: PurchaseCardComponentInterface

    lateinit var title: TextView
    lateinit var mainTitle: TextView
    lateinit var description: TextView
    /**
     * The three image slots map to tier size: BASIC uses ivOne, CLASSIC adds ivTwo, PREMIUM adds
     * ivThree.
     */
    lateinit var ivOne: ImageView
    lateinit var ivTwo: ImageView
    lateinit var ivThree: ImageView
    lateinit var mainContainer: ConstraintLayout

    /**
     * All three constructors run init, so the child views are bound whether the card is built in
     * code or inflated from XML.
     */
    constructor(context: Context) : super(context) { init() }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) { init() }
    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) { init() }

    private fun init() {
        // Attaching to this adds the layout's children beneath the card, so the findViewById calls
        // below search only inside this card.
        view = LayoutInflater.from(context).inflate(R.layout.component_purchase_card, this, true)
        title = view.findViewById(R.id.tv_purchase_card_title)
        mainTitle = view.findViewById(R.id.tv_purchase_card_main_title)
        description = view.findViewById(R.id.tv_purchase_card_desc)
        ivOne = view.findViewById(R.id.iv_purchase_card_one)
        ivTwo = view.findViewById(R.id.iv_purchase_card_two)
        ivThree = view.findViewById(R.id.iv_purchase_card_three)
        // The background is set on this inner root container in setType, not on the component
        // itself.
        mainContainer = view.findViewById(R.id.cl_purchase_card_root)

        initListeners()
    }

    fun setInterface(purchaseCardComponentInterface: PurchaseCardComponentInterface) {
        this.purchaseCardComponentInterface = purchaseCardComponentInterface
    }

    /**
     * Each branch sets all three visibilities, both texts and the background, so a later call
     * fully replaces an earlier tier. A PurchaseEnum value not listed here falls to an empty else
     * and leaves the card unchanged.
     */
    fun setType(purchaseEnum: PurchaseEnum) {
        when (purchaseEnum) {
            PurchaseEnum.BASIC -> {
                // The language is read at call time, so a language change shows only after setType
                // is called again. Any language other than FR or ES gets the English screenshots.
                when (Utils.currentLang) {
                    LangEnum.FR -> {
                        Glide.with(context)
                            .load(R.drawable.screenshot_fr_numerology)
                            .into(ivOne)
                    }
                    LangEnum.ES -> {
                        Glide.with(context)
                            .load(R.drawable.screenshot_es_numerology)
                            .into(ivOne)
                    }
                    else -> {
                        Glide.with(context)
                            .load(R.drawable.screenshot_en_numerology)
                            .into(ivOne)
                    }
                }

                // BASIC shows one slot; hiding ivTwo and ivThree with GONE removes images left
                // from an earlier, larger tier and frees their layout space.
                ivOne.visibility = View.VISIBLE
                ivTwo.visibility = View.GONE
                ivThree.visibility = View.GONE

                description.text = context.getString(R.string.purchase_basic_desc)
                mainTitle.text = context.getString(R.string.purchase_basic_main_title)

                mainContainer.background = ContextCompat.getDrawable(context, R.drawable.purchase_card_background_basic)
            }
            PurchaseEnum.CLASSIC -> {
                when (Utils.currentLang) {
                    LangEnum.FR -> {
                        Glide.with(context)
                            .load(R.drawable.screenshot_fr_numerology)
                            .into(ivOne)

                        Glide.with(context)
                            .load(R.drawable.screenshot_fr_prediction)
                            .into(ivTwo)
                    }
                    LangEnum.ES -> {
                        Glide.with(context)
                            .load(R.drawable.screenshot_es_numerology)
                            .into(ivOne)

                        Glide.with(context)
                            .load(R.drawable.screenshot_es_prediction)
                            .into(ivTwo)
                    }
                    else -> {
                        Glide.with(context)
                            .load(R.drawable.screenshot_en_numerology)
                            .into(ivOne)

                        Glide.with(context)
                            .load(R.drawable.screenshot_en_prediction)
                            .into(ivTwo)
                    }
                }

                // CLASSIC shows the numerology and prediction screenshots and hides only the third
                // slot.
                ivOne.visibility = View.VISIBLE
                ivTwo.visibility = View.VISIBLE
                ivThree.visibility = View.GONE

                description.text = context.getString(R.string.purchase_classic_desc)
                mainTitle.text = context.getString(R.string.purchase_classic_main_title)

                mainContainer.background = ContextCompat.getDrawable(context, R.drawable.purchase_card_background_basic_classic)
            }
            PurchaseEnum.PREMIUM -> {
                when (Utils.currentLang) {
                    LangEnum.FR -> {
                        Glide.with(context)
                            .load(R.drawable.screenshot_fr_numerology)
                            .into(ivOne)

                        Glide.with(context)
                            .load(R.drawable.screenshot_fr_prediction)
                            .into(ivTwo)

                        Glide.with(context)
                            .load(R.drawable.screenshot_fr_horoscope)
                            .into(ivThree)
                    }
                    LangEnum.ES -> {
                        Glide.with(context)
                            .load(R.drawable.screenshot_es_numerology)
                            .into(ivOne)

                        Glide.with(context)
                            .load(R.drawable.screenshot_es_prediction)
                            .into(ivTwo)

                        Glide.with(context)
                            .load(R.drawable.screenshot_es_horoscope)
                            .into(ivThree)
                    }
                    else -> {
                        Glide.with(context)
                            .load(R.drawable.screenshot_en_numerology)
                            .into(ivOne)

                        Glide.with(context)
                            .load(R.drawable.screenshot_en_prediction)
                            .into(ivTwo)

                        Glide.with(context)
                            .load(R.drawable.screenshot_en_horoscope)
                            .into(ivThree)
                    }
                }

                // PREMIUM is the only tier that loads into ivThree and shows all three slots.
                ivOne.visibility = View.VISIBLE
                ivTwo.visibility = View.VISIBLE
                ivThree.visibility = View.VISIBLE

                description.text = context.getString(R.string.purchase_premium_desc)
                mainTitle.text = context.getString(R.string.purchase_premium_main_title)

                mainContainer.background = ContextCompat.getDrawable(context, R.drawable.purchase_card_background_basic_premium)
            }
            else -> { }
        }
    }

    fun setPrice(price: String) {
        // The price is passed as the format argument of purchase_basic_title, so every tier uses
        // that same title string with its own price.
        title.text = context.getString(R.string.purchase_basic_title, price)
    }

    private fun initListeners() {

    }
}
