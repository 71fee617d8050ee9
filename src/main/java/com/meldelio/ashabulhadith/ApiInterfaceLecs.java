/*
 * Retrofit endpoints that all request the same json1.php resource and differ only in the query
 * parameters they send, each returning the raw body for the caller to parse.
 */
package com.meldelio.ashabulhadith;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterfaceLecs {

    @GET("json1.php")
    Call<ResponseBody> getLectures(@Query("categ") String cat,
                                   @Query("per_page") String page);

    @GET("json1.php")
    Call<ResponseBody> getCategories(@Query("categ") String cat);

    @GET("json1.php")
    Call<ResponseBody> getRecents(@Query("order") String order,
                           @Query("per_page") String page);

    /**
     * s carries the search text.
     */
    @GET("json1.php")
    Call<ResponseBody> search(@Query("s") String search,
                              @Query("per_page") String per_page);
}
