package com.nornerel.livefootythree.rests;

import android.os.Handler;
import android.os.Looper;

import com.nornerel.livefootythree.R;
import com.nornerel.livefootythree.activities.MyApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    /**
     * The base URL is the server_url string resource. Callbacks run on the main thread, since the
     * screens update their views in them.
     */
    public static ApiInterface createAPI() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.getInstance().getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(ApiInterface.class);
    }
}
