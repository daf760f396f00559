/*
 * Lists numerology table rows in a RecyclerView, each showing a name string resource, a content
 * text and, when the item has info, an expandable info panel behind an arrow. The expanded state
 * is stored on the items as a nullable isExpand, not on the view holders, so rebinding restores
 * it. A click on an expandable row flips that flag and rebinds the whole list, and the bind then
 * shows or hides the panel and rotates the arrow. Rows without info show no arrow and get no click
 * handler.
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
import com.taldetix.crystalball.model.NumerologyTableItem

class NumerologyTableAdapter(
    private val context: Context,
    private val numerologyTableItems: ArrayList<NumerologyTableItem>
) : RecyclerView.Adapter<NumerologyTableAdapter.NumerologyTableViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumerologyTableViewHolder {
        return NumerologyTableViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_numerology_table, parent, false)
        ).also {
            // Keeps holders out of the recycle pool, so a holder never shows another row's panel
            // visibility or arrow rotation; the null-isExpand and no-info branches below do not
            // reset those.
            it.setIsRecyclable(false)
        }
    }

    override fun onBindViewHolder(viewHolder: NumerologyTableViewHolder, i: Int) {
        val numerologyTableItem = numerologyTableItems[i]
        // strIdName is a string resource ID, resolved through the context on each bind.
        viewHolder.nameTV.text = context.getString(numerologyTableItem.strIdName)
        viewHolder.contentTV.text = numerologyTableItem.content
        Glide.with(context).load(R.drawable.ic_round_arrow_back_ios)
            .into(viewHolder.expandIV)
        if (numerologyTableItem.info != null) {
            viewHolder.expandIV.visibility = View.VISIBLE
            // With showParameter, the info resource is used as a format string and content is
            // passed as its argument; otherwise the resource text is shown as is.
            if (numerologyTableItem.showParameter) {
                viewHolder.optionalInfoTV.text = context.getString(numerologyTableItem.info!!, numerologyTableItem.content)
            } else {
                viewHolder.optionalInfoTV.text = context.getString(numerologyTableItem.info!!)
            }
            // isExpand is a Boolean?, so null falls through to else and leaves the panel as the
            // layout defines it until the first click.
            when (numerologyTableItem.isExpand) {
                true -> {
                    expand(viewHolder.optionalInfoContainer, viewHolder.expandIV)
                }
                false -> {
                    unExpand(viewHolder.optionalInfoContainer, viewHolder.expandIV)
                }
                else -> {}
            }
            // The first click turns null into true, and later clicks alternate between true and
            // false. notifyDataSetChanged rebinds every row rather than only this one.
            viewHolder.mainContainer.setOnClickListener {
                if (numerologyTableItem.isExpand == null) {
                    numerologyTableItem.isExpand = true
                } else {
                    numerologyTableItem.isExpand = !numerologyTableItem.isExpand!!
                }
                notifyDataSetChanged()
            }
        } else {
            // INVISIBLE hides the arrow but keeps its layout space, unlike GONE.
            viewHolder.expandIV.visibility = View.INVISIBLE
        }
    }

    /**
     * An expanded row shows the panel and turns the arrow to 90 degrees; unExpand uses GONE so the
     * hidden panel takes no space and turns the arrow to -90.
     */
    private fun expand(optionalInfoContainer: ConstraintLayout, expandIV: ImageView) {
        optionalInfoContainer.visibility = View.VISIBLE
        expandIV.rotation = 90f
    }

    private fun unExpand(optionalInfoContainer: ConstraintLayout, expandIV: ImageView) {
        optionalInfoContainer.visibility = View.GONE
        expandIV.rotation = -90f
    }

    override fun getItemCount(): Int {
        return numerologyTableItems.size
    }

    /**
     * Looks up all six child views once, when the holder is created.
     */
    class NumerologyTableViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val nameTV: TextView = view.findViewById(R.id.tv_name)
        val contentTV: TextView = view.findViewById(R.id.tv_content)
        val optionalInfoTV: TextView = view.findViewById(R.id.tv_optional_info)
        val optionalInfoContainer: ConstraintLayout = view.findViewById(R.id.cl_optional_info)
        val mainContainer: ConstraintLayout = view.findViewById(R.id.cl_numerology_table_item_container)
        val expandIV: ImageView = view.findViewById(R.id.iv_expand)
    }
}
