/*
 * Exposes the promotion list LiveData held by AppsPromotionRepository and passes load requests to
 * it, so observers see whatever that repository publishes.
 */
package com.taldetix.crystalball.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.taldetix.crystalball.model.response.AppPromotionResponse
import com.taldetix.crystalball.repository.AppsPromotionRepository

class AppsPromotionViewModel : ViewModel() {
    val appsPromotionList: MutableLiveData<List<AppPromotionResponse>>
    get() {
        return AppsPromotionRepository.appsPromotionList
    }

    fun getAppsPromotion() {
        AppsPromotionRepository.getAppsPromotion()
    }
}
