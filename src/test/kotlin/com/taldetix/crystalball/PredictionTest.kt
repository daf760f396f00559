/*
 * Drives the crystal ball on MainActivity. A tap shows a PredictionComponent with a line not yet
 * read, stores its index through SharedPreferencesUtils and logs a ShowPrediction event. A tap on
 * the filter closes it only once canBeTouch is true. The helpers are meant to run as tapBall then
 * dismiss: dismiss waits for canBeTouch and then idles through the fade-out, so the next tap
 * starts from a closed component. Further tests cover how read lines rotate and how the limit
 * pop-up, the review flow and the rewarded ad gate the ball.
 */
package com.taldetix.crystalball

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.review.ReviewManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.taldetix.crystalball.utils.SharedPreferencesUtils
import com.taldetix.crystalball.utils.readFileLineByLineUsingForEachLine
import com.taldetix.crystalball.view.activity.MainActivity
import com.taldetix.crystalball.view.component.PredictionComponent
import com.taldetix.crystalball.view.component.PredictionLimitComponent
import com.taldetix.crystalball.view.component.SecretTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

class PredictionTest : AppTest() {

    private fun prediction(activity: MainActivity) = activity.findViewById<PredictionComponent>(R.id.component_prediction)

    /**
     * Idles 1600 after the click, so the prediction views are filled before the caller reads them.
     */
    private fun tapBall(activity: MainActivity) {
        activity.findViewById<View>(R.id.iv_crystal_ball).performClick()
        Host.idleFor(1600)
    }

    /** Closes the prediction once it can be touched, and lets it fade out. */
    private fun dismiss(activity: MainActivity) {
        // The test waits on the flag rather than a fixed time because a filter tap before
        // canBeTouch is ignored. The 2100 of idling afterwards lets the component reach GONE.
        Host.waitFor { prediction(activity).canBeTouch }
        activity.findViewById<View>(R.id.filter).performClick()
        Host.idleFor(2100)
    }

    private fun tapBallAndDismiss(activity: MainActivity) {
        tapBall(activity)
        dismiss(activity)
    }

    @Test
    fun ballShowsAnUnreadPredictionThatRevealsSharesAndHides() {
        val activity = launchMain()
        tapBall(activity)

        val component = prediction(activity)
        assertEquals(View.VISIBLE, component.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.filter).visibility)
        val read = SharedPreferencesUtils.getLineAlreadyReads(context)
        val text = activity.findViewById<SecretTextView>(R.id.secret_text_view).text.toString()
        // The single stored index picks the line from readFileLineByLineUsingForEachLine, so the
        // shown text must be that entry.
        assertEquals(readFileLineByLineUsingForEachLine(context)[read.single().toInt()], text)
        assertEquals(1, SharedPreferencesUtils.getNbPredRead(context))
        // NbPrediction carries the count including this prediction, which is 1 after the first
        // tap.
        assertEquals(1, FirebaseAnalytics.events.last { it.first == "ShowPrediction" }.second!!.getInt("NbPrediction"))

        // After 3100 more of idling, the secret text is expected to be fully opaque.
        Host.idleFor(3100)
        assertEquals(1f, activity.findViewById<SecretTextView>(R.id.secret_text_view).alpha)

        activity.findViewById<View>(R.id.cl_share).performClick()
        // The shared text must begin with prediction_for formatted with the shown line.
        assertTrue(sharedText(activity).startsWith(string(R.string.prediction_for, text)))

        // A tap on the filter before the text has had its time does nothing.
        activity.findViewById<View>(R.id.filter).performClick()
        Host.idleFor(2100)
        assertEquals(View.VISIBLE, component.visibility)
        dismiss(activity)
        assertEquals(View.GONE, component.visibility)
    }

    @Test
    fun readLinesAreNotShownAgainUntilAllWereRead() {
        val activity = launchMain()
        // Lines are decoded: backslashes removed and HTML entities resolved.
        SharedPreferencesUtils.setLineAlreadyReads(context, (0..7).map { it.toString() }.toSet() - "4")
        // With every index from 0 to 7 marked read except 4, index 4 is the only choice, so the
        // shown line is known in advance. Afterwards all eight indices are stored.
        tapBall(activity)
        assertEquals("Don't decide today; the stars favour waiting.", activity.findViewById<SecretTextView>(R.id.secret_text_view).text.toString())
        assertEquals(8, SharedPreferencesUtils.getLineAlreadyReads(context).size)

        dismiss(activity)
        // Only index 7 is left unread, which fixes the next line.
        SharedPreferencesUtils.setLineAlreadyReads(context, (0..6).map { it.toString() }.toSet())
        tapBall(activity)
        assertEquals("Say what you feel & the knot will come undone.", activity.findViewById<SecretTextView>(R.id.secret_text_view).text.toString())

        dismiss(activity)
        // All eight were read: the ball starts over.
        tapBall(activity)
        // After the reset, the set holds only the index just shown.
        assertEquals(1, SharedPreferencesUtils.getLineAlreadyReads(context).size)

        dismiss(activity)
        // A set saved for a longer list counts as all read too.
        SharedPreferencesUtils.setLineAlreadyReads(context, (0..8).map { it.toString() }.toSet())
        tapBall(activity)
        // Nine stored indices are more than the eight lines, and the set is again cut back to the
        // one just shown.
        assertEquals(1, SharedPreferencesUtils.getLineAlreadyReads(context).size)
    }

    @Test
    fun everyFourthPredictionLimitsTheBallUntilARewardedAd() {
        val activity = launchMain()
        // The review counter is read first, so the later assertion checks exactly one new review
        // flow.
        val reviews = ReviewManager.flowsLaunched
        // Four predictions in a row set the limit date, mark the review limit as reached and
        // launch one review flow. The fifth tap then meets the limit pop-up.
        repeat(4) { tapBallAndDismiss(activity) }
        assertNotNull(SharedPreferencesUtils.getLimitDate(context))
        assertTrue(SharedPreferencesUtils.getInAppReviewReach(context))
        assertEquals(reviews + 1, ReviewManager.flowsLaunched)

        tapBall(activity)
        val limit = activity.findViewById<PredictionLimitComponent>(R.id.component_prediction_limit)
        assertEquals(View.VISIBLE, limit.visibility)
        assertTrue(limit.timerTV.text.startsWith("0 h 0 m "))
        assertEquals(View.GONE, limit.progressBar.visibility)

        // The pop-up lists the promoted apps; a tap opens the app's store page.
        Host.idleFor(100)
        val apps = activity.findViewById<RecyclerView>(R.id.rv_app_promotion)
        // The pop-up lists two promoted apps. Clicking the first row opens the tarot app's store
        // page.
        assertEquals(2, apps.adapter!!.itemCount)
        laidOut(apps).getChildAt(0).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.example.tarot", openedPage(activity))

        // Watching the rewarded ad closes the pop-up and sets onePredictionFree. The next tap
        // spends it and shows a prediction.
        activity.findViewById<View>(R.id.cl_prediction_limit_watch_ad).performClick()
        Host.idleFor(100)
        assertEquals(View.GONE, limit.visibility)
        assertTrue(activity.onePredictionFree)
        tapBall(activity)
        assertEquals(View.VISIBLE, prediction(activity).visibility)
        assertFalse(activity.onePredictionFree)
    }

    @Test
    fun limitPopUpRules() {
        val activity = launchMain()
        val hour = 3600_000L
        // Within three hours of the limit date the ball is limited, unless a prediction is free.
        SharedPreferencesUtils.setLimitDate(context, Date(System.currentTimeMillis() - 3 * hour + 60_000))
        assertTrue(activity.haveToShowLimitPopUp())
        activity.onePredictionFree = true
        assertFalse(activity.haveToShowLimitPopUp())
        activity.onePredictionFree = false

        // Once the window is over, the counter is reset a single time.
        SharedPreferencesUtils.setLimitDate(context, Date(System.currentTimeMillis() - 3 * hour - 60_000))
        SharedPreferencesUtils.setInAppReviewReach(context, true)
        activity.cptInterstitial = 5
        // With the review flag set and cptInterstitial at 5, the call returns false and sets the
        // counter to 0.
        assertFalse(activity.haveToShowLimitPopUp())
        assertEquals(0, activity.cptInterstitial)
        activity.cptInterstitial = 4
        // With the counter at 4 and the review flag still set, the pop-up is due again and the
        // counter keeps its value.
        assertTrue(activity.haveToShowLimitPopUp())
        assertEquals(4, activity.cptInterstitial)

        // Without the review limit reached, four predictions are not enough.
        SharedPreferencesUtils.setInAppReviewReach(context, false)
        // Same expired date and counter of 4, but with the review flag false, so the call returns
        // false.
        assertFalse(activity.haveToShowLimitPopUp())
    }
}
