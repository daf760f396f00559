/*
 * Shows the crystal-ball screen. On view creation it loads the ball and rate images, reads the
 * prediction lines, wires the click listeners and starts the ball's scale animation one second
 * later. A ball tap only proceeds when the prediction component's canBeTouch is set and the host
 * activity does not ask for its limit pop-up. It then counts the read, runs the filter's opacity
 * animation and picks a random line whose index is not yet in the stored set of shown indices. It
 * saves that index and hands the line to the prediction component. The shown set and read count
 * persist in shared preferences. A tap on the rate row hides it, stores that the app was rated and
 * opens the in-app review.
 */
package com.taldetix.crystalball.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.taldetix.crystalball.R
import com.taldetix.crystalball.utils.scaleViewAnimation
import com.taldetix.crystalball.utils.showOpacityAnimation
import com.taldetix.crystalball.utils.FirebaseAnalyticsUtils
import com.taldetix.crystalball.utils.launchInAppReview
import com.taldetix.crystalball.utils.readFileLineByLineUsingForEachLine
import com.taldetix.crystalball.utils.SharedPreferencesUtils
import com.taldetix.crystalball.view.activity.ClickInterface
import com.taldetix.crystalball.view.activity.MainActivity
import com.taldetix.crystalball.view.component.PredictionComponent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ClairvoyanceFragment : Fragment() {
    private var clickInterface: ClickInterface? = null
    lateinit var myView: View
    var predictions = arrayListOf<String>()
    /**
     * Set in onCreateView by casting the context, so the host must be a MainActivity or the cast
     * throws; both click handlers use it.
     */
    lateinit var activity: MainActivity

    fun setInterface(clickInterface: ClickInterface) {
        this.clickInterface = clickInterface
    }

    companion object {
        fun newInstance(): ClairvoyanceFragment {
            return ClairvoyanceFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        myView = inflater.inflate(R.layout.fragment_clairvoyance, container, false)
        activity = context as MainActivity

        FirebaseAnalyticsUtils.logEvent(activity, FirebaseAnalyticsUtils.EVENT_FRAGMENT_HOME)

        Glide.with(this).load(R.drawable.crystal_ball_three)
            .into(myView.findViewById<ImageView>(R.id.iv_crystal_ball))

        Glide.with(this).load(R.drawable.ic_star)
            .into(myView.findViewById<ImageView>(R.id.iv_rate))

        // The stored indices are positions in this list.
        context?.let { predictions = readFileLineByLineUsingForEachLine(it) }

        // The coroutine runs on the main thread because it touches the view; the delay holds the
        // animation back for one second after the view is created.
        CoroutineScope(Dispatchers.Main).launch {
            delay(1000)

            myView.findViewById<ImageView>(R.id.iv_crystal_ball).scaleViewAnimation()
        }
        initListener()
        return myView
    }

    fun initListener() {
        myView.findViewById<ImageView>(R.id.iv_crystal_ball)
            .setOnClickListener { ballClick() }
        myView.findViewById<ConstraintLayout>(R.id.cl_rate)
            .setOnClickListener { rateClick() }
    }

    private fun ballClick() {
        if (activity.findViewById<PredictionComponent>(R.id.component_prediction).canBeTouch) {
            if (activity.haveToShowLimitPopUp()) {
                activity.showLimitPopUp()
            } else {
                context?.let {
                    SharedPreferencesUtils.increaseNbPredRead(it)
                    FirebaseAnalyticsUtils.logNbPredReadEvent(it, SharedPreferencesUtils.getNbPredRead(it))
                }

                activity.findViewById<ConstraintLayout>(R.id.filter).showOpacityAnimation(
                    1500
                )

                // Picks from 0 to size minus one; with 10 lines this is 0..9.
                var randomIndex = (0..predictions.size - 1).random()


                context?.let {
                    var lineRead = SharedPreferencesUtils.getLineAlreadyReads(it)

                    // Once every prediction has been shown, start over. A set saved for a longer
                    // list counts as all shown.
                    if (lineRead.size >= predictions.size) {
                        lineRead = mutableSetOf()
                    }

                    // Draws again until the index is unshown; with 10 lines and 9 stored indices,
                    // only the single missing index ends the loop.
                    while (lineRead.contains(randomIndex.toString())) {
                        randomIndex = (0..predictions.size - 1).random()
                    }

                    val prediction = predictions[randomIndex]
                    // toMutableSet makes a new set, so the set that was read is not changed in
                    // place before it is saved.
                    val setMutable = lineRead.toMutableSet()
                    setMutable.add(randomIndex.toString())

                    SharedPreferencesUtils.setLineAlreadyReads(it, setMutable)

                    activity.findViewById<PredictionComponent>(R.id.component_prediction).setPrediction(
                        prediction
                    )
                    activity.findViewById<PredictionComponent>(R.id.component_prediction).show()
                    // Cleared only once a prediction is shown, not when the limit pop-up is shown
                    // instead.
                    activity.onePredictionFree = false
                }


            }
        }
    }

    private fun rateClick() {
        // The row is hidden at once, and the stored flag records that the app was rated.
        myView.findViewById<ConstraintLayout>(R.id.cl_rate).visibility = View.GONE
        context?.let { SharedPreferencesUtils.setAlreadyRateApp(it) }

        launchInAppReview(activity)
    }
}
