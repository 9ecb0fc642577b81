/*
 * Retrofit request for the ad ids: GET ids?app_id=..&package_name=.. against the base URL.
 */
package com.elvitia.adlibrary.network;

import com.elvitia.adlibrary.dataclasses.IdResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Api {
    @GET("ids")
    Call<IdResponse> getIds(@Query("app_id") String appId, @Query("package_name") String packageName);
}
