/*
 * Shows the astrology screen as a RecyclerView with three entries: numerology, daily nakshatra
 * prediction and horoscope. onCreateView inflates the layout, casts the host to MainActivity, logs
 * an analytics event and builds the list. On each click, the host's handleInterstitialAndRateApp
 * runs first. The item is then forwarded to the AstrologyFragmentInterface given through
 * setInterface; if no listener was set, only the host call happens.
 */
package com.taldetix.crystalball.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldetix.crystalball.R
import com.taldetix.crystalball.model.AstrologyMenuItem
import com.taldetix.crystalball.utils.AstrologyMenuItemEnum
import com.taldetix.crystalball.utils.FirebaseAnalyticsUtils
import com.taldetix.crystalball.view.activity.MainActivity
import com.taldetix.crystalball.view.adapter.AstrologyAdapter
import com.taldetix.crystalball.view.adapter.AstrologyAdapterInterface

class AstrologyFragment : Fragment(){

    /**
     * Assigned only in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var myView: View
    lateinit var activity : MainActivity

    private var astrologyFragmentInterface: AstrologyFragmentInterface? = null

    fun setInterface(astrologyFragmentInterface: AstrologyFragmentInterface) {
        this.astrologyFragmentInterface = astrologyFragmentInterface
    }

    companion object {
        fun newInstance(): AstrologyFragment {
            return AstrologyFragment()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        myView = inflater.inflate(R.layout.fragment_astrology, container, false)
        // Throws ClassCastException unless the fragment is hosted by MainActivity.
        activity = context as MainActivity
        FirebaseAnalyticsUtils.logEvent(activity, FirebaseAnalyticsUtils.EVENT_FRAGMENT_ASTROLOGY)

        initListener()
        initRecyclerView()
        return myView
    }

    private fun initRecyclerView() {
        val menuItems = arrayListOf<AstrologyMenuItem>()
        // Items are added only while attached. When detached, both blocks are skipped and the
        // RecyclerView gets no adapter.
        context?.let {
            menuItems.add(AstrologyMenuItem(AstrologyMenuItemEnum.NUMEROLOGY))
            menuItems.add(AstrologyMenuItem(AstrologyMenuItemEnum.DAILY_NAKSHATRA_PREDICTION))
            menuItems.add(AstrologyMenuItem(AstrologyMenuItemEnum.HOROSCOPE))
        }
        context?.let {
            val adapter = AstrologyAdapter(it, menuItems)
            adapter.setInterface(object : AstrologyAdapterInterface{
                // The click handler casts the adapter's context to MainActivity, so it requires
                // that host; the host call runs before the listener sees the item.
                override fun onMenuItemClicked(astrologyMenuItem: AstrologyMenuItem) {
                    (it as MainActivity).handleInterstitialAndRateApp()
                    // The safe call makes the click a no-op for the listener when setInterface was
                    // never called.
                    astrologyFragmentInterface?.onMenuItemClicked(astrologyMenuItem)
                }
            }
            )
            myView.findViewById<RecyclerView>(R.id.rv_astrology).layoutManager = LinearLayoutManager(it)
            myView.findViewById<RecyclerView>(R.id.rv_astrology).adapter = adapter
            myView.findViewById<RecyclerView>(R.id.rv_astrology).isNestedScrollingEnabled = false
        }


    }

    fun initListener() {
    }
}
