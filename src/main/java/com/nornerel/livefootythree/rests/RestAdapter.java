/*
 * Builds a fresh Retrofit client for ApiInterface on every call, with Gson parsing the JSON
 * bodies; nothing is cached between calls.
 */
package com.nornerel.livefootythree.rests;

import android.os.Handler;
import android.os.Looper;

import com.nornerel.livefootythree.R;
import com.nornerel.livefootythree.activities.MyApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.Executor;

public class RestAdapter {

    /**
     * The base URL is the server_url string resource. Callbacks run on the main thread, since the
     * screens update their views in them.
     */
    public static ApiInterface createAPI() {
        // MyApplication's instance must already exist, and Retrofit rejects a base URL whose path
        // does not end in a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.getInstance().getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    // One handler per client, tied to the main looper whatever thread builds it.
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
        return retrofit.create(ApiInterface.class);
    }
}
