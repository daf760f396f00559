/*
 * Builds the astrology service once, on first use, as a singleton. Every request passes through an
 * interceptor that adds a Basic Authorization header made from the user id and API key. The base
 * URL comes from a system property if set.
 */
package com.taldetix.crystalball.retrofit

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    // The setting crystalball.astrology.url points the client at another server, such as a local
    // stand-in.
    private val MainServer = System.getProperty("crystalball.astrology.url", "https://json.astrologyapi.com/v1/")
    /**
     * The builder, not a built Retrofit, is cached; accessing apiInterface builds it once.
     */
    private val retrofitClient: Retrofit.Builder by lazy {
        val okHttpClient = OkHttpClient.Builder()
        // Adds basic auth credentials to every request
        okHttpClient.addInterceptor(Interceptor { chain ->
            val credentials: String = Credentials.basic(
                userId,
                apiKey
            )
            val original: Request = chain.request()
            val requestBuilder: Request.Builder = original.newBuilder()
                .addHeader("Authorization", credentials)
            val request: Request = requestBuilder.build()
            chain.proceed(request)
        })
        Retrofit.Builder()
            .baseUrl(MainServer)
            .client(okHttpClient.build())
            .addConverterFactory(GsonConverterFactory.create())
    }
    val apiInterface: ApiInterface by lazy {
        retrofitClient.build().create(
            ApiInterface::class.java
        )
    }
    /**
     * Declared after the lazy builder, but read only at request time, after the object has
     * finished initialising, so both are already set.
     */
    private val apiKey = "YOUR_API_KEY"
    private val userId = "YOUR_USER_ID"
}
