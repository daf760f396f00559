package com.taldetix.crystalball.retrofit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object DeeplRetrofitClient {
    /**
     * Retrofit requires the base URL to end with "/"; without it, building the client throws. The
     * setting crystalball.deepl.url points the client at another server, such as a local stand-in.
     */
    private val MainServer = System.getProperty("crystalball.deepl.url", "https://api.deepl.com/v2/")
    /**
     * Built lazily, so no HTTP client exists until apiInterface is first read.
     */
    private val retrofitClient: Retrofit.Builder by lazy {
        val okHttpClient = OkHttpClient.Builder()
        okHttpClient.addInterceptor(Interceptor { chain ->
            val original: Request = chain.request()
            val requestBuilder: Request.Builder = original.newBuilder()
            // The request is forwarded as is; a header added to requestBuilder here would apply to
            // every DeepL call.
            val request: Request = requestBuilder.build()
            chain.proceed(request)
        })
        Retrofit.Builder()
            .baseUrl(MainServer)
            .client(okHttpClient.build())
            .addConverterFactory(GsonConverterFactory.create())
    }
    val apiInterface: DeeplApiInterface by lazy {
        retrofitClient.build().create(
            DeeplApiInterface::class.java
        )
    }
}
