/*
 * Shows ZodiacEnum values as RecyclerView rows with a name, subtitle, date text, icon and symbol.
 * For each row, onBindViewHolder resolves three string resources and loads two images from the
 * sign at that position. A tap on the row container reports that sign to the listener from
 * setInterface. The holder does its view lookups once, so binding only sets content.
 */
package com.taldetix.crystalball.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.taldetix.crystalball.R
import com.taldetix.crystalball.utils.ZodiacEnum

import java.util.ArrayList

class ChangeSignAdapter(private val context: Context, private val signs: ArrayList<ZodiacEnum>) : RecyclerView.Adapter<ChangeSignAdapter.ChangeSignViewHolder>() {

    /**
     * Null until setInterface is called; until then the click handler does nothing.
     */
    private var changeSignAdapterInterface: ChangeSignAdapterInterface? = null

    fun setInterface(changeSignAdapterInterface: ChangeSignAdapterInterface) {
        this.changeSignAdapterInterface = changeSignAdapterInterface
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ChangeSignViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_change_sign, viewGroup, false)
        return ChangeSignViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ChangeSignViewHolder, position: Int) {
        val sign = signs[position]
        // All three texts come from resource ids on the enum, resolved with the adapter's context.
        viewHolder.title.text = context.getString(sign.strIdName)
        viewHolder.subtitle.text = context.getString(sign.strIDSubtitle)
        viewHolder.date.text = context.getString(sign.strIDDate)
        // Two separate Glide loads, one for the icon and one for the symbol, each into its own
        // ImageView.
        Glide.with(context).load(sign.icon).into(viewHolder.icon)
        Glide.with(context).load(sign.symbol).into(viewHolder.symbol)
        // The lambda captures the sign for this bind, so a recycled row gets a new listener with
        // its new sign.
        viewHolder.container.setOnClickListener {
            changeSignAdapterInterface?.onZodiacClicked(sign)
        }
    }

    override fun getItemCount(): Int = signs.size

    class ChangeSignViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_change_sign)
        val symbol: ImageView = view.findViewById(R.id.iv_change_sign_symbol)
        val title: TextView = view.findViewById(R.id.tv_change_sign_title)
        val subtitle: TextView = view.findViewById(R.id.tv_change_sign_subtitle)
        val date: TextView = view.findViewById(R.id.tv_change_sign_date)
        val container: ConstraintLayout = view.findViewById(R.id.cl_change_sign)
    }

}
