/*
 * Shows horoscope predictions in a ViewPager, one inflated page per list entry, each page filling
 * six text fields from that entry's prediction. instantiateItem builds a page, attaches it to the
 * pager and returns the page view itself as its key. isViewFromObject matches pages by comparing
 * that view, and destroyItem detaches it. After updateHoroscopes swaps the list, getItemPosition
 * reports every page as stale, so the pager rebuilds all pages from the new data.
 */
package com.taldetix.crystalball.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.taldetix.crystalball.R
import com.taldetix.crystalball.model.response.HoroscopePredictionResponse

class HoroscopeViewPagerAdapter(private val mContext: Context,
                                private var horoscopes: ArrayList<HoroscopePredictionResponse>
) : PagerAdapter() {

    override fun getCount(): Int {
        return horoscopes.size
    }

    /**
     * Keeps a reference to the caller's list instead of copying it, so later changes to that list
     * also change what getCount reports.
     */
    fun updateHoroscopes(horoscopes: ArrayList<HoroscopePredictionResponse>) {
        this.horoscopes = horoscopes
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(parent: ViewGroup, pos: Int): Any {
        val container =
            LayoutInflater.from(mContext).inflate(R.layout.item_daily_horoscope, parent, false)
        val item = horoscopes[pos]
        with(item) {
            container.findViewById<TextView>(R.id.tv_personal_life).text = prediction.personalLife
            container.findViewById<TextView>(R.id.tv_emotions).text = prediction.emotions
            container.findViewById<TextView>(R.id.tv_profession).text = prediction.profession
            container.findViewById<TextView>(R.id.tv_health).text = prediction.health
            container.findViewById<TextView>(R.id.tv_travel).text = prediction.travel
            container.findViewById<TextView>(R.id.tv_luck).text = prediction.luck
        }
        parent.addView(container)
        return container
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page instead of
     * keeping pages that show stale predictions.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

}
