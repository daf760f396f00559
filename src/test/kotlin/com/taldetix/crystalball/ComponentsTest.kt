/*
 * Builds single view components on a launched MainActivity and checks that taps reach the listener
 * or interface each one exposes. Each callback appends a tag to calls, so one assertion checks
 * both which callbacks ran and in what order. The rate and city tests wait on the main thread,
 * since those components report only after it runs on, while the others report within the click
 * itself.
 */
package com.taldetix.crystalball

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.android.billingclient.api.SkuDetails
import com.taldetix.crystalball.model.response.Place
import com.taldetix.crystalball.utils.PurchaseEnum
import com.taldetix.crystalball.view.component.CityComponent
import com.taldetix.crystalball.view.component.CommentComponent
import com.taldetix.crystalball.view.component.GoToPlayStoreComponent
import com.taldetix.crystalball.view.component.MenuComponent
import com.taldetix.crystalball.view.component.PurchaseComponent
import com.taldetix.crystalball.view.component.PurchaseComponentInterface
import com.taldetix.crystalball.view.component.RateComponent
import org.junit.Assert.assertEquals
import org.junit.Test

class ComponentsTest : AppTest() {

    /**
     * JUnit makes a new instance for each test method, so each test starts with this list empty.
     */
    private val calls = mutableListOf<String>()

    @Test
    fun rateComponentSendsLowMarksToCommentAndHighOnesToTheStore() {
        val rate = RateComponent(launchMain())
        rate.setListener(object : RateComponent.RateComponentListener {
            override fun onLaunchPlayStore() { calls += "store" }
            override fun onComment() { calls += "comment" }
        })
        // Three stars lead to comment and four to the store, so the split lies between them; each
        // result is awaited, as it comes after the click.
        rate.findViewById<View>(R.id.iv_star_3).performClick()
        Host.waitFor { calls.size == 1 }
        rate.findViewById<View>(R.id.iv_star_4).performClick()
        Host.waitFor { calls.size == 2 }
        assertEquals(listOf("comment", "store"), calls)
    }

    @Test
    fun commentMenuAndStoreComponentsHandTheirTapsOn() {
        val activity = launchMain()
        val comment = CommentComponent(activity)
        comment.setListener(object : CommentComponent.CommentComponentListener {
            override fun onSendClick() { calls += "send" }
            override fun onCancelClick() { calls += "cancel" }
        })
        comment.findViewById<View>(R.id.cl_send_review).performClick()
        comment.findViewById<View>(R.id.cl_cancel).performClick()

        val store = GoToPlayStoreComponent(activity)
        store.setListener(object : GoToPlayStoreComponent.GoToPlayStoreComponentListener {
            override fun onClick() { calls += "store" }
        })
        store.findViewById<View>(R.id.main_container).performClick()

        val menu = MenuComponent(activity)
        menu.setListener(object : MenuComponent.MenuComponentListener {
            override fun OnLangClicked() {}
            override fun onRateClicked() { calls += "rate" }
        })
        menu.hide()
        assertEquals(View.GONE, menu.visibility)
        menu.show()
        assertEquals(View.VISIBLE, menu.visibility)
        menu.findViewById<View>(R.id.cl_rate).performClick()
        assertEquals(listOf("send", "cancel", "store", "rate"), calls)
        // This row opens its store page through an ACTION_VIEW intent and calls no listener.
        menu.findViewById<View>(R.id.cl_yanoki).performClick()
        assertEquals("market://details?id=com.taldetix.yanoki", openedPage(activity))
    }

    @Test
    fun cityComponentAsksForPlacesWhileTypingAndSelectsOne() {
        val city = CityComponent(launchMain())
        city.setListener(object : CityComponent.ComponentCityListener {
            override fun onCityEdited(city: String) { calls += city }
            override fun onCityClicked(place: Place) { calls += "picked ${place.placeName}" }
        })
        val field = city.findViewById<EditText>(R.id.et_city)
        field.setText("Pa")
        // Two edits follow each other quickly and only the last, "Par", is expected; the sleep and
        // idle then check that no call for "Pa" comes later.
        field.setText("Par")
        Host.waitFor { calls.isNotEmpty() }
        Thread.sleep(700)
        Host.idleFor(50)
        assertEquals(listOf("Par"), calls)

        val paris = Place("Paris", 48.85341, 2.3488, "Europe/Paris", "FR")
        // Suggestions are handed in directly; tapping the first row reports the place and keeps it
        // as city.place.
        city.updateCitySuggestion(arrayListOf(paris))
        laidOut(city.findViewById(R.id.rv_city_suggestion)).getChildAt(0).performClick()
        assertEquals("picked Paris", calls.last())
        assertEquals(paris, city.place)
    }

    @Test
    fun purchaseComponentShowsThreeTiersWithStorePrices() {
        val purchase = PurchaseComponent(launchMain())
        purchase.setInterface(object : PurchaseComponentInterface {
            override fun onClickPurchaseCard(classic: PurchaseEnum) { calls += classic.name }
            override fun onBackPress() { calls += "back" }
        })
        // The three cards show Basic, Classic and Premium titles from the start.
        assertEquals(listOf("Basic", "Classic", "Premium"), listOf(R.id.component_purchase_card_one, R.id.component_purchase_card_two, R.id.component_purchase_card_three)
            .map { purchase.findViewById<View>(it).findViewById<TextView>(R.id.tv_purchase_card_main_title).text.toString() })
        // Prices are matched to cards by productId: "classic" fills the second card, and the
        // unknown id changes no checked card.
        purchase.setPurchaseList(arrayListOf(
            SkuDetails("""{"productId":"classic","price":"€4.99"}"""),
            SkuDetails("""{"productId":"unknown","price":"€9.99"}""")))
        assertEquals("€4.99", purchase.purchaseCardComponentTwo.title.text.toString())
        // The first card, which no entry matched, keeps an empty title.
        assertEquals("", purchase.purchaseCardComponentOne.title.text.toString())
        // A card tap reports its PurchaseEnum, CLASSIC for the second card, and the back button
        // reports onBackPress.
        purchase.purchaseCardComponentTwo.performClick()
        purchase.findViewById<View>(R.id.cl_purchase_back).performClick()
        assertEquals(listOf("CLASSIC", "back"), calls)
    }
}
