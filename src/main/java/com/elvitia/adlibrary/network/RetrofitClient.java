/*
 * Holds one lazily built Retrofit Api for the ids server, which parses answers with Gson and runs
 * its callbacks on the main looper.
 */
package com.elvitia.adlibrary.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /** The ids server's base URL, set by the system property ids.base.url. */
    public static final String BASE_URL = System.getProperty("ids.base.url", "http://localhost:8080/");
    private static RetrofitClient instance;
    private final Api myApi;

    private RetrofitClient() {
        // Callbacks are posted through this handler so that responses reach the main thread, where
        // views may be changed; under Robolectric they run only when the main looper is idled.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        myApi = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(Api.class);
    }

    /**
     * Synchronized so that concurrent first calls still build a single client.
     */
    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public Api getMyApi() {
        return myApi;
    }
}
