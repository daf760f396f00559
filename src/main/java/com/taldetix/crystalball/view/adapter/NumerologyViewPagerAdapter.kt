/*
 * Shows mixed numerology pages in a ViewPager, choosing a layout for each element by its runtime
 * type. A NumerologyTable becomes a nested vertical list driven by NumerologyTableAdapter. An
 * ArrayList is read as two NumerologyReportResponse entries, shown as report text and
 * favourable-time text. As with the horoscope pager, the page view is its own key, and
 * POSITION_NONE rebuilds every page after updateNumerologyData.
 */
package com.taldetix.crystalball.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.taldetix.crystalball.R
import com.taldetix.crystalball.model.NumerologyTable
import com.taldetix.crystalball.model.response.NumerologyReportResponse

class NumerologyViewPagerAdapter(
    private val mContext: Context,
    private var numerologyContent: ArrayList<Any>
) : PagerAdapter() {

    /**
     * Holds the page built by the latest instantiateItem call and is overwritten for each new
     * page.
     */
    lateinit var mView: View

    override fun getCount(): Int {
        return numerologyContent.size
    }

    fun updateNumerologyData(numerologyContent: ArrayList<Any>) {
        this.numerologyContent = numerologyContent
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(parent: ViewGroup, pos: Int): Any {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val item = numerologyContent[pos]
        if(item is NumerologyTable) {
            mView = inflater.inflate(R.layout.item_numerology_table, parent, false)
            // Each table page gets its own adapter and layout manager over that table's items.
            val adapter = NumerologyTableAdapter(mContext, item.items)
            mView.findViewById<RecyclerView>(R.id.rv_numerology_table).adapter = adapter
            mView.findViewById<RecyclerView>(R.id.rv_numerology_table).layoutManager = LinearLayoutManager(mContext)
        } else if(item is ArrayList<*>) {
            mView = inflater.inflate(R.layout.item_numerology_report, parent, false)
            mView.findViewById<TextView>(R.id.tv_report_content).text = (item[0] as NumerologyReportResponse).description.trim()
            mView.findViewById<TextView>(R.id.tv_fav_time_content).text = (item[1] as NumerologyReportResponse).description.trim()
        }
        (parent as ViewPager).addView(mView, 0)
        return mView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

}
