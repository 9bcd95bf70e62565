/*
 * Retrofit turns each method into an HTTP GET, with the @Query arguments added as query
 * parameters; the paths have no leading slash, so they resolve under any path in the base URL.
 */
package com.nornerel.livefootythree.rests;

import com.nornerel.livefootythree.callbacks.CallbackCategories;
import com.nornerel.livefootythree.callbacks.CallbackChannel;
import com.nornerel.livefootythree.callbacks.CallbackDetailCategory;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The content server's endpoints, relative to the base URL setting. */
public interface ApiInterface {

    @GET("api/categories")
    Call<CallbackCategories> getAllCategories();

    @GET("api/recent")
    Call<CallbackChannel> getPostByPage(@Query("page") int page, @Query("count") int count);

    @GET("api/category")
    Call<CallbackDetailCategory> getCategoryDetailsByPage(@Query("id") String cid, @Query("page") int page, @Query("count") int count);

    /**
     * Search has no page parameter: only the keyword and count are sent.
     */
    @GET("api/search")
    Call<CallbackChannel> getSearchPosts(@Query("search") String keyword, @Query("count") int count);
}
