/*
 * Lists LangEnum values in a RecyclerView, one row per entry, showing each language's display name
 * and icon. onCreateViewHolder inflates a row, and onBindViewHolder fills it from the enum at that
 * position. A tap on the row's container passes that enum to the listener registered with
 * setInterface.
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
import com.taldetix.crystalball.utils.LangEnum

import java.util.ArrayList

class ChangeLangAdapter(private val context: Context, private val langs: ArrayList<LangEnum>) : RecyclerView.Adapter<ChangeLangAdapter.ChangeLangViewHolder>() {

    /**
     * Stays null until setInterface runs; taps before then are ignored by the safe call.
     */
    private var changeLangAdapterInterface: ChangeLangAdapterInterface? = null

    fun setInterface(changeLangAdapterInterface: ChangeLangAdapterInterface) {
        this.changeLangAdapterInterface = changeLangAdapterInterface
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ChangeLangViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_change_lang, viewGroup, false)
        return ChangeLangViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ChangeLangViewHolder, position: Int) {
        val lang = langs[position]
        // displayLangId is a string resource id, resolved through the adapter's context, not the
        // row view's.
        viewHolder.title.text = context.getString(lang.displayLangId)
        Glide.with(context).load(lang.icon).into(viewHolder.icon)
        // Set again on every bind so a recycled row reports the language it now shows.
        viewHolder.container.setOnClickListener {
            changeLangAdapterInterface?.onLangClicked(lang)
        }
    }

    override fun getItemCount(): Int = langs.size

    /**
     * Finds its three views once per inflated row, so rebinding does not search the view tree
     * again.
     */
    class ChangeLangViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_change_lang)
        val title: TextView = view.findViewById(R.id.tv_change_lang)
        val container: ConstraintLayout = view.findViewById(R.id.cl_change_lang)
    }

}
