/*
 * Builds a Retrofit service for the price endpoint with Gson conversion. Each call to
 * getApiInterface builds a new Retrofit instance from base_url as it is at that moment, so
 * base_url must be set first. Retrofit refuses an empty base URL or one whose path does not end in
 * "/".
 */
package com.garmenix.tropigasvip.utility;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit client on base_url, which the caller sets from R.string.server_url. Callbacks run on
 * the main thread.
 */
public class APIClient {

    public static String base_url = "";

    public interface ApiInterface {
        /**
         * Sends id as a form field to price, relative to base_url. Gson parses the reply into a
         * generic Object, so callers must inspect its structure themselves.
         */
        @FormUrlEncoded
        @POST("price")
        Call<Object> price(@Field("id") String id);
    }

    public static ApiInterface getApiInterface() {
        // Callbacks are posted to the main looper, so enqueue callbacks can update views directly.
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build()
                .create(ApiInterface.class);
    }
}
