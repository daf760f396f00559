/*
 * Shows astrology menu rows in a RecyclerView, one per AstrologyMenuItem at the same index in the
 * list passed in. onCreateViewHolder inflates the row layout, and the holder looks up its
 * component view once. onBindViewHolder fills that component's images and texts from the item's
 * enum and connects a tap on it to the listener set through setInterface. The listener can be set
 * at any time, and taps before then do nothing.
 */
package com.taldetix.crystalball.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.taldetix.crystalball.R
import com.taldetix.crystalball.model.AstrologyMenuItem
import com.taldetix.crystalball.view.component.AstrologyMenuButtonComponent

import java.util.ArrayList

class AstrologyAdapter(
    private val context: Context,
    private val menuItems: ArrayList<AstrologyMenuItem>
) : RecyclerView.Adapter<AstrologyAdapter.AstrologyViewHolder>() {

    /**
     * Null until setInterface is called; the safe call in the click handler turns taps before that
     * into no-ops.
     */
    private var astrologyAdapterInterface: AstrologyAdapterInterface? = null

    fun setInterface(astrologyAdapterInterface: AstrologyAdapterInterface) {
        this.astrologyAdapterInterface = astrologyAdapterInterface
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AstrologyViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_astrology, viewGroup, false)
        return AstrologyViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: AstrologyViewHolder, position: Int) {
        val menuItem = menuItems[position]
        val requestManager = Glide.with(context)
        // One Glide request manager loads both the background image and the lock icon into views
        // found inside the component on every bind.
        requestManager.load(menuItem.astrologyMenuItemEnum.imgBackground).into(viewHolder.component.findViewById<ImageView>(R.id.iv_astrology_menu_item))
        requestManager.load(R.drawable.ic_lock).into(viewHolder.component.findViewById<ImageView>(R.id.iv_astrology_menu_item_lock))
        // Title and subtitle are string resource ids on the item's enum, resolved through the
        // adapter's context.
        viewHolder.component.findViewById<TextView>(R.id.tv_title).text = context.getString(menuItem.astrologyMenuItemEnum.strIdTitle)
        viewHolder.component.findViewById<TextView>(R.id.tv_subtitle).text = context.getString(menuItem.astrologyMenuItemEnum.strIdSubtitle)
        // Passed true on every bind, whatever the item.
        viewHolder.component.setIsUnLock(true)
        // The lambda captures this bind's item, so a recycled row gets a new listener for its new
        // item.
        viewHolder.component.setOnClickListener {
            this.astrologyAdapterInterface?.onMenuItemClicked(menuItem)
        }
    }

    override fun getItemCount(): Int = menuItems.size

    class AstrologyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val component: AstrologyMenuButtonComponent = view.findViewById(R.id.component_astrology_menu_button)
    }
}
