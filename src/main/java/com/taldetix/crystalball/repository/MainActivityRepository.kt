package com.taldetix.crystalball.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.taldetix.crystalball.model.CustomResponse
import com.taldetix.crystalball.model.Request
import com.taldetix.crystalball.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object MainActivityRepository {

    val serviceSetterGetter = MutableLiveData<CustomResponse>()

    /**
     * Services list rest call
     *
     *
     * @param request request
     */
    fun getServicesApiCall(request: Request): MutableLiveData<CustomResponse> {

        // Returns the shared LiveData before the call completes. A non-2xx response or a network
        // failure posts null.
        RetrofitClient.apiInterface.getServices(request).enqueue(object : Callback<CustomResponse> {
            override fun onFailure(call: Call<CustomResponse>, t: Throwable) {
                Log.v("DEBUG : ","${t.message}" )
                serviceSetterGetter.value = null
            }

            override fun onResponse(call: Call<CustomResponse>, response: Response<CustomResponse>) {
                Log.v("DEBUG : ","${response.body()}" )
                serviceSetterGetter.value = response.body()
            }
        })
        return serviceSetterGetter
    }

}
