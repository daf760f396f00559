package com.taldetix.crystalball.repository

import androidx.lifecycle.MutableLiveData
import com.taldetix.crystalball.model.request.GeoDetailsRequest
import com.taldetix.crystalball.model.request.TimeZoneRequest
import com.taldetix.crystalball.model.response.GeoDetailsResponse
import com.taldetix.crystalball.model.response.TimeZoneResponse
import com.taldetix.crystalball.retrofit.RetrofitClient
import com.taldetix.crystalball.utils.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object GeoRepository {

    /**
     * Shared by all callers. Each response overwrites the previous value.
     */
    val geoDetails = MutableLiveData<GeoDetailsResponse>()
    val timezone = MutableLiveData<TimeZoneResponse>()

    /**
     * Geodetail rest call
     *
     *
     * @param request request
     */
    fun getGeoDetails(request: GeoDetailsRequest): MutableLiveData<GeoDetailsResponse> {

        // Returns the shared LiveData at once; the value arrives later on the main thread. A
        // network failure or a non-2xx response sets null.
        RetrofitClient.apiInterface.getGeoDetails(request).enqueue(object : Callback<GeoDetailsResponse> {
            override fun onFailure(call: Call<GeoDetailsResponse>, t: Throwable) {
                LogUtils.debugLog(LogUtils.GEO_REPOSITORY_LOG_TAG,"${t.message}" )
                geoDetails.value = null
            }

            override fun onResponse(call: Call<GeoDetailsResponse>, response: Response<GeoDetailsResponse>) {
                LogUtils.debugLog(LogUtils.GEO_REPOSITORY_LOG_TAG,"${response.body()}" )
                geoDetails.value = response.body()
            }
        })
        return geoDetails
    }

    /**
     * Timezone rest call
     *
     *
     * @param request request
     */
    fun getTimeZone(request: TimeZoneRequest): MutableLiveData<TimeZoneResponse> {

        // Same contract as getGeoDetails: the shared timezone LiveData is returned before the call
        // completes. A failure or a non-2xx response posts null.
        RetrofitClient.apiInterface.getTimeZone(request).enqueue(object : Callback<TimeZoneResponse> {
            override fun onFailure(call: Call<TimeZoneResponse>, t: Throwable) {
                LogUtils.debugLog(LogUtils.GEO_REPOSITORY_LOG_TAG,"${t.message}" )
                timezone.value = null
            }

            override fun onResponse(call: Call<TimeZoneResponse>, response: Response<TimeZoneResponse>) {
                LogUtils.debugLog(LogUtils.GEO_REPOSITORY_LOG_TAG,"${response.body()}" )
                timezone.value = response.body()
            }
        })
        return timezone
    }

}
