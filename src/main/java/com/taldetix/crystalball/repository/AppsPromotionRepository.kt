package com.taldetix.crystalball.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.taldetix.crystalball.model.response.AppPromotionResponse
import com.taldetix.crystalball.utils.Utils

object AppsPromotionRepository {

    val appsPromotionList = MutableLiveData<List<AppPromotionResponse>>()
    val appHighlighted = MutableLiveData<AppPromotionResponse>()


    /**
     * Get apps from firebase with language and package filter
     * The second query is just in case of no result (package or language doesn't exist yet)
     *
     */
    fun getAppsPromotion() {
        val db = Firebase.firestore

        // Prefers same-language apps other than this one. The "en" fallback runs only when that
        // set is empty, and it excludes this package too.
        db.collection("apps_promotion").whereEqualTo("lang", Utils.currentLang.str)
                .whereNotEqualTo("package", Utils.currentPackageName).get()
                .addOnSuccessListener { result ->
                    if (result.isEmpty) {
                        //apps of same language that requested not found
                        db.collection("apps_promotion").whereEqualTo("lang", "en")
                                .whereNotEqualTo("package", Utils.currentPackageName).get()
                                .addOnSuccessListener { result ->
                                    mapResult(result)
                                }
                    } else
                        mapResult(result)

                }
                .addOnFailureListener { exception ->
                    Log.w("AppsPromotion", "Error getting documents.", exception)
                }
    }


    /**
     * Map Result list of firebase query
     *
     * @param result list of query
     */
    private fun mapResult(result: QuerySnapshot) {
        val responseList = mutableListOf<AppPromotionResponse>()
        for (document in result) {
            val response = document.toObject(AppPromotionResponse::class.java)
            responseList.add(response)
            Log.d("AppsPromotion", "$${response.name}")
        }
        // sortBy is stable, so apps with equal order keep their query order.
        if (responseList.size > 1) responseList.sortBy { it.order }

        // After sorting, findLast picks the highlighted app with the highest order. If none is
        // highlighted, appHighlighted keeps its previous value.
        val highlighted = responseList.findLast { it.isHighlighted }
        highlighted?.let {
            appHighlighted.value = highlighted
        }

        // Published even when empty, replacing any earlier list.
        appsPromotionList.value = responseList
    }

}
