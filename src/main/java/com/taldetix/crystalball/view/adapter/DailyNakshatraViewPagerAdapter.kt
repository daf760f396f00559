/*
 * Feeds a ViewPager with one page per NakshatraPredictionResponse, and each page shows six
 * prediction texts. instantiateItem inflates and fills a page, adds it to the container and
 * returns the view itself as the page key. isViewFromObject and destroyItem depend on that key.
 * updateNakshatras swaps the list, and because getItemPosition marks every page as gone, the pager
 * rebuilds all pages with the new data.
 */
package com.taldetix.crystalball.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.taldetix.crystalball.R
import com.taldetix.crystalball.model.response.NakshatraPredictionResponse

import java.util.ArrayList

class DailyNakshatraViewPagerAdapter(
    private val mContext: Context,
    private var nakshatras: ArrayList<NakshatraPredictionResponse>
) : PagerAdapter() {

    override fun getCount(): Int {
        return nakshatras.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without attaching, then added by hand below, because PagerAdapter leaves adding
        // the page to the adapter.
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_daily_nakshatra, container, false)
        val nakshatraResponse = nakshatras[position]
        v.findViewById<TextView>(R.id.tv_personal_life).text = nakshatraResponse.prediction.personalLife
        v.findViewById<TextView>(R.id.tv_emotions).text = nakshatraResponse.prediction.emotions
        v.findViewById<TextView>(R.id.tv_profession).text = nakshatraResponse.prediction.profession
        v.findViewById<TextView>(R.id.tv_health).text = nakshatraResponse.prediction.health
        v.findViewById<TextView>(R.id.tv_travel).text = nakshatraResponse.prediction.travel
        v.findViewById<TextView>(R.id.tv_luck).text = nakshatraResponse.prediction.luck
        container.addView(v)
        return v
    }

    /**
     * The key is the page view returned from instantiateItem, so the cast holds.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * POSITION_NONE marks every existing page as stale, so after notifyDataSetChanged each page is
     * destroyed and rebuilt instead of keeping old text.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    fun updateNakshatras(nakshatras: ArrayList<NakshatraPredictionResponse>) {
        this.nakshatras = nakshatras
        notifyDataSetChanged()
    }
}
