/*
 * Covers the promotion features around MainActivity. The highlighted app pop-up opens the app's
 * store page and stays hidden on later launches. The promotion list follows the current language,
 * with English as the fallback. The rate button hides itself, stores that the app was rated and
 * starts one review flow.
 */
package com.taldetix.crystalball

import android.view.View
import android.widget.TextView
import com.google.android.play.core.review.ReviewManager
import com.taldetix.crystalball.repository.AppsPromotionRepository
import com.taldetix.crystalball.utils.LangEnum
import com.taldetix.crystalball.utils.SharedPreferencesUtils
import com.taldetix.crystalball.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RateAndPromotionTest : AppTest() {

    @Test
    fun highlightedAppShowsOncePerPackage() {
        val activity = launchMain()
        val highlighted = activity.findViewById<View>(R.id.app_highlighted_component)
        assertEquals(View.VISIBLE, highlighted.visibility)
        assertEquals("Dream Dictionary", activity.findViewById<TextView>(R.id.tv_app_highlighted_title).text)
        activity.findViewById<View>(R.id.cl_app_highlighted_install).performClick()
        assertEquals(View.GONE, highlighted.visibility)
        // Installing from the pop-up hides it and opens the dreams app's store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.dreams", openedPage(activity))

        // A second launch finds the highlighted component GONE, because the dreams package was
        // already shown.
        val again = launchMain()
        assertEquals(View.GONE, again.findViewById<View>(R.id.app_highlighted_component).visibility)
    }

    @Test
    fun promotionsComeInTheCurrentLanguageElseInEnglish() {
        // Both Utils fields are set before the call because the list depends on the language and,
        // per the comment below, on this app's own package.
        Utils.currentPackageName = context.packageName
        Utils.currentLang = LangEnum.FR
        AppsPromotionRepository.getAppsPromotion()
        // Waiting on the first item's lang tells the French answer apart from a list left by an
        // earlier call.
        Host.waitFor { AppsPromotionRepository.appsPromotionList.value?.firstOrNull()?.lang == "fr" }
        assertEquals(listOf("com.example.tarot"), AppsPromotionRepository.appsPromotionList.value!!.map { it.packageName })

        // DE has no promotions here, so the wait is for an English list.
        Utils.currentLang = LangEnum.DE
        AppsPromotionRepository.getAppsPromotion()
        Host.waitFor { AppsPromotionRepository.appsPromotionList.value?.firstOrNull()?.lang == "en" }
        // The English fallback leaves this app out too.
        assertEquals(listOf("com.example.tarot", "com.example.dreams"),
            AppsPromotionRepository.appsPromotionList.value!!.map { it.packageName })
    }

    @Test
    fun rateButtonHidesItselfAndStartsTheReview() {
        val activity = launchMain()
        // The counter is read before the click, so exactly one new review flow is checked.
        val reviews = ReviewManager.flowsLaunched
        activity.findViewById<View>(R.id.cl_rate).performClick()
        Host.idleFor(100)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_rate).visibility)
        assertTrue(SharedPreferencesUtils.isAlreadyRateTheApp(context))
        assertEquals(reviews + 1, ReviewManager.flowsLaunched)
    }
}
