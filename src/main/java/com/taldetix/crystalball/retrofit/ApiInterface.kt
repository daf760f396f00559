/*
 * Declares the astrology endpoints as Retrofit POST methods, each returning a Call that the caller
 * runs with execute or enqueue. Each request object becomes the JSON body through the converter of
 * whatever Retrofit instance creates this interface; RetrofitClient uses Gson and adds Basic auth.
 * Relative paths resolve against that client's base URL. The horoscope methods also put the zodiac
 * value into the path.
 */
package com.taldetix.crystalball.retrofit

import com.taldetix.crystalball.model.CustomResponse
import com.taldetix.crystalball.model.Request
import com.taldetix.crystalball.model.request.GeoDetailsRequest
import com.taldetix.crystalball.model.request.HoroscopeRequest
import com.taldetix.crystalball.model.request.NakshatraPredictionRequest
import com.taldetix.crystalball.model.request.NumerologyRequest
import com.taldetix.crystalball.model.request.TimeZoneRequest
import com.taldetix.crystalball.model.response.GeoDetailsResponse
import com.taldetix.crystalball.model.response.HoroscopePredictionResponse
import com.taldetix.crystalball.model.response.NakshatraPredictionResponse
import com.taldetix.crystalball.model.response.NumerologyReportResponse
import com.taldetix.crystalball.model.response.NumerologyTableResponse
import com.taldetix.crystalball.model.response.TimeZoneResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface ApiInterface {
    /**
     * The path has no leading slash, so Retrofit appends it to the base URL; a leading slash would
     * replace the base URL's own path.
     */
    @POST("personality_report/tropical")
    fun getServices(@Body request: Request?): Call<CustomResponse>

    @POST("geo_details")
    fun getGeoDetails(@Body request: GeoDetailsRequest?): Call<GeoDetailsResponse>

    @POST("timezone_with_dst")
    fun getTimeZone(@Body request: TimeZoneRequest?): Call<TimeZoneResponse>

    /**
     * Retrofit URL-encodes the zodiac value into the path, and a null value throws when the call
     * is built.
     */
    @POST("sun_sign_prediction/daily/{zodiac}")
    fun getHoroscope(
        @Path("zodiac") zodiac: String?,
        @Body request: HoroscopeRequest?
    ): Call<HoroscopePredictionResponse>

    @POST("sun_sign_prediction/daily/next/{zodiac}")
    fun getNextHoroscope(
        @Path("zodiac") zodiac: String?,
        @Body request: HoroscopeRequest?
    ): Call<HoroscopePredictionResponse>

    @POST("sun_sign_prediction/daily/previous/{zodiac}")
    fun getPreviousHoroscope(
        @Path("zodiac") zodiac: String?,
        @Body request: HoroscopeRequest?
    ): Call<HoroscopePredictionResponse>

    @POST("numero_table")
    fun getNumerologyTable(@Body request: NumerologyRequest?): Call<NumerologyTableResponse>

    @POST("numero_report")
    fun getNumerologyReport(@Body request: NumerologyRequest?): Call<NumerologyReportResponse>

    /**
     * Reuses the report response type, so Gson fills only the fields whose JSON names match.
     */
    @POST("numero_fav_time")
    fun getNumerologyFavTime(@Body request: NumerologyRequest?): Call<NumerologyReportResponse>

    /**
     * The three nakshatra calls take the same request and differ only by the suffix after the base
     * path.
     */
    @POST("daily_nakshatra_prediction")
    fun getDailyNakshatraPrediction(@Body request: NakshatraPredictionRequest?): Call<NakshatraPredictionResponse>

    @POST("daily_nakshatra_prediction/next")
    fun getDailyNextNakshatraPrediction(@Body request: NakshatraPredictionRequest?): Call<NakshatraPredictionResponse>

    @POST("daily_nakshatra_prediction/previous")
    fun getDailyPreviousNakshatraPrediction(@Body request: NakshatraPredictionRequest?): Call<NakshatraPredictionResponse>
}
