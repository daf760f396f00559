/*
 * Shows promoted apps in a RecyclerView, binding each AppPromotionResponse's name, description and
 * logo to a row. The logo is loaded with Glide, cropped to fill its view and given rounded
 * corners. Tapping a row opens the store page for that app's packageName through launchPlayStore.
 * updateData replaces the whole backing list and redraws every row.
 */
package com.taldetix.crystalball.view.adapter

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.taldetix.crystalball.R
import com.taldetix.crystalball.model.response.AppPromotionResponse
import com.taldetix.crystalball.utils.launchPlayStore

class AppPromotionAdapter(private var appsPromotion: ArrayList<AppPromotionResponse>) :
    RecyclerView.Adapter<AppPromotionAdapter.AppPromotionViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AppPromotionViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.row_app_promotion, viewGroup, false)
        return AppPromotionViewHolder(view)
    }


    override fun onBindViewHolder(holder: AppPromotionViewHolder, position: Int) {
        val app = appsPromotion[position]
        holder.titleTV.text = app.name
        holder.descTV.text = app.desc
        // The transforms apply in order, so the image is first cropped to the view's shape and
        // then its corners are rounded with radius 16.
        val requestOptions = RequestOptions()
            .transform(CenterCrop(), RoundedCorners(16))
        Glide.with(holder.itemView.context)
            .load(app.logo)
            .apply(requestOptions)
            .into(holder.logoIV)

        holder.container.setOnClickListener {
            Log.d("launchPlayStoreclick", "aaa${app.packageName}")
            // The cast requires the row's context to be an Activity; any other context throws
            // ClassCastException on tap.
            launchPlayStore(holder.itemView.context as Activity, app.packageName)
        }

    }

    override fun getItemCount(): Int {
        return appsPromotion.size
    }

    /**
     * Keeps the passed list itself as the new data and rebinds all rows, since no finer change
     * notice is sent.
     */
    fun updateData(list : ArrayList<AppPromotionResponse>) {
        appsPromotion = list
        notifyDataSetChanged()
    }

    /**
     * Looks up the row's views once per holder; container is the tap target for the whole row.
     */
    class AppPromotionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTV: TextView = view.findViewById(R.id.tv_app_promotion_title)
        val descTV: TextView = view.findViewById(R.id.tv_app_promotion_desc)
        val logoIV: ImageView = view.findViewById(R.id.iv_app_promotion)

        val container: ConstraintLayout = view.findViewById(R.id.cl_app_promotion)
    }
}
