/*
 * Binds a list of AccountMenuItem to RecyclerView rows, each showing an icon loaded with Glide and
 * a title string taken from the item's enum. Taps on a row go to an optional
 * AccountMenuAdapterInterface set through setInterface. Until one is set, taps do nothing.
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
import com.taldetix.crystalball.model.AccountMenuItem

class AccountMenuAdapter(private val context: Context, private val  menuItems: ArrayList<AccountMenuItem>) :
    RecyclerView.Adapter<AccountMenuAdapter.AccountMenuViewHolder>() {

    /**
     * Stays null until setInterface is called. The click lambda reads this field at tap time, so a
     * listener set after the rows were bound still receives clicks.
     */
    private var accountMenuAdapterInterface : AccountMenuAdapterInterface? = null

    fun setInterface(accountMenuAdapterInterface: AccountMenuAdapterInterface){
        this.accountMenuAdapterInterface = accountMenuAdapterInterface
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AccountMenuViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.row_account_menu, viewGroup, false)
        return AccountMenuViewHolder(view)
    }


    override fun onBindViewHolder(holder: AccountMenuViewHolder, position: Int) {
        val menuItem = menuItems[position]

        Glide.with(context)
            .load(menuItem.accountMenuItemEnum.icon)
            .into(holder.icon)
        // strIdTitle is a string resource id, resolved here through the adapter's context.
        holder.titleTV.text = context.getString(menuItem.accountMenuItemEnum.strIdTitle)

        holder.container.setOnClickListener {
            accountMenuAdapterInterface?.onMenuItemClicked(menuItem)
        }
    }

    override fun getItemCount(): Int {
        return menuItems.size
    }

    /**
     * Looks up the row's views once per holder, so binding does not search the layout again.
     */
    class AccountMenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: ConstraintLayout = view.findViewById(R.id.cl_account_item_main_container)
        val titleTV: TextView = view.findViewById(R.id.tv_account_item_title)
        val icon: ImageView = view.findViewById(R.id.iv_account_item)
    }

}
