/*
 * Retrofit interface with one GET to wtr-v3/weather/all. Each argument is sent as a string query
 * parameter of the same name, and the response is parsed as XmWeatherModel.
 */
package com.quamedex.shqhxf.sokbwzt.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import small.function.lib.model.XmWeatherModel;

/**
 * Weather API: current weather and forecasts for one location key ("weathercn:" + city code).
 */
public interface WeatherService {

    @GET("wtr-v3/weather/all")
    Call<XmWeatherModel> getWeather(@Query("latitude") String latitude, @Query("longitude") String longitude,
                                    @Query("locationKey") String locationKey, @Query("days") String days,
                                    @Query("appKey") String appKey, @Query("sign") String sign,
                                    @Query("isGlobal") String isGlobal, @Query("locale") String locale);
}
