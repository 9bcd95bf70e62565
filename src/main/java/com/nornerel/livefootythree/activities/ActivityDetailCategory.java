/*
 * Shows a paged list of channels for the Category passed in the launching Intent, in a
 * RecyclerView with swipe-to-refresh and load-more. Every load goes through loadPageDelayed, which
 * clears the failed and empty views, shows a spinner or loading row, and posts fetchPage 250 ms
 * later on the shared handler. fetchPage requests the page with the category id and 10, and on an
 * ok status either decodes the Base64 posts2 field into Channel objects or, when posts2 is empty,
 * uses the plain posts list. The handler and the call field are shared so that refresh and
 * onDestroy can cancel pending work. Tapping a channel opens ActivityDetailChannel with its fields
 * and then runs a click countdown that decides when an interstitial ad shows.
 */
package com.nornerel.livefootythree.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.ironsource.mediationsdk.IronSource;
import com.nornerel.livefootythree.R;
import com.nornerel.livefootythree.adapters.AdapterChannel;
import com.nornerel.livefootythree.callbacks.CallbackDetailCategory;
import com.nornerel.livefootythree.models.Category;
import com.nornerel.livefootythree.models.Channel;
import com.nornerel.livefootythree.rests.RestAdapter;
import com.nornerel.livefootythree.utils.NetworkCheck;
import com.nornerel.livefootythree.utils.Store;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.apache.commons.codec.binary.Base64;

public class ActivityDetailCategory extends AppCompatActivity {

    private RecyclerView recyclerView;
    private AdapterChannel adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The most recent request; kept so refresh and onDestroy can cancel it before its result
     * arrives.
     */
    private Call<CallbackDetailCategory> call = null;
    /**
     * Runs the delayed fetches; its queue is cleared on refresh and destroy so a scheduled fetch
     * never starts afterwards.
     */
    private final Handler handler = new Handler();

    private Category category;
    View rootView;
    /**
     * Total item count from the last ok response; load-more continues only while the adapter holds
     * fewer items than this.
     */
    private int totalCount = 0;
    /**
     * Set to the page that failed, so the retry button reloads that same page rather than
     * restarting from page 1.
     */
    private int currentPage = 0;

    int startPage = 1;
    FrameLayout adContainer;
    /**
     * Holds the ad settings (network choice, banner unit id, click interval) from the default
     * shared preferences.
     */
    SharedPreferences prefs;


    /**
     * Appends the page to the adapter and stops the spinner; an empty page switches to the empty
     * layout even when earlier pages are already in the list.
     */
    private void showChannels(List<Channel> channels) {
        adapter.insertData(channels);
        setRefreshing(false);
        if (channels.size() == 0) {
            showEmptyState(true);
        }
    }

    /**
     * Records the failed page for retry and clears the adapter's loading row; the message is
     * failed_text when the network is reachable and no_internet_text otherwise.
     */
    private void handleLoadError(int page) {
        currentPage = page;
        adapter.setLoaded();
        setRefreshing(false);
        if (NetworkCheck.isConnect(getApplicationContext())) {
            showFailedState(true, getString(R.string.failed_text));
        } else {
            showFailedState(true, getString(R.string.no_internet_text));
        }
    }

    /**
     * Page 1 shows the swipe spinner and later pages the adapter's loading row; the fetch is
     * posted through handler so removeCallbacksAndMessages can drop it before it runs.
     */
    private void loadPageDelayed(final int page) {
        showFailedState(false, "");
        showEmptyState(false);
        if (page == 1) {
            setRefreshing(true);
        } else {
            adapter.setLoading();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchPage(page);
            }
        }, 250);
    }

    private void fetchPage(final int page) {

        // Stored in the field before enqueueing so a refresh or onDestroy that happens while the
        // request is in flight can cancel this exact call.
        call = RestAdapter.createAPI().getCategoryDetailsByPage(category.cid, page, 10);
        call.enqueue(new Callback<CallbackDetailCategory>() {
            @Override
            public void onFailure(Call<CallbackDetailCategory> call, Throwable t) {
                // Cancelled calls come from refresh or onDestroy and are ignored; any other
                // failure shows the error state for this page.
                if (!call.isCanceled()) handleLoadError(page);
            }

            @Override
            public void onResponse(Call<CallbackDetailCategory> call, Response<CallbackDetailCategory> response) {
                // Any exception thrown while reading or decoding the body is caught by the outer
                // try, and the response is then dropped without showing an error state.
                try {
                    CallbackDetailCategory callback = null;
                    List<Channel> decodedChannels = null;
                    // Both SDK branches read the body the same way, so callback is the body on
                    // every version unless body() throws.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            callback = response.body();
                        } catch (Exception e) {
                        }

                    }

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        try {
                            callback = response.body();
                        } catch (Exception e) {
                        }

                    }

                    // posts2 carries the channel list in encoded form
                    if (!response.body().posts2.equals("")) {
                        // Decodes posts2 as Base64, turns the bytes into text with the platform
                        // default charset, parses a JSON array and maps each element to a Channel
                        // with Gson; an element whose get fails is added as null.
                        Base64 base64 = new Base64();
                        String channelsJson = null;
                        try {
                            channelsJson = new String(base64.decode(response.body().posts2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        decodedChannels = new ArrayList<>();

                        JSONArray jsonArray = null;

                        try {
                            jsonArray = new JSONArray(channelsJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        for (int j = 0; j < jsonArray.length(); j++) {
                            Channel channelObj = null;
                            try {
                                channelObj = new Gson().fromJson(jsonArray.get(j).toString(), Channel.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            decodedChannels.add(channelObj);
                        }

                    }

                    // Only an ok status counts as success; a null callback or any other status
                    // goes to the error state, and totalCount is updated before the channels are
                    // shown.
                    if (callback != null && callback.status.equals("ok")) {
                        totalCount = callback.count_total;

                        // A non-empty posts2 wins: the decoded list is shown and callback.posts is
                        // used only when posts2 is empty.
                        if (!response.body().posts2.equals("")) {
                            showChannels(decodedChannels);
                        } else {
                            showChannels(callback.posts);

                        }
                    } else {
                        handleLoadError(page);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Switches between the list and the failed layout and re-binds the retry button on every call;
     * retry reloads currentPage, which handleLoadError set to the failed page.
     */
    private void showFailedState(boolean show, String message) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        ((TextView) findViewById(R.id.failed_message)).setText(message);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPageDelayed(currentPage);
            }
        });
    }

    /**
     * Uses the shared Store counter as a click countdown: at 1 or below an ad shows and the
     * counter resets to interstital_ad_click (default 1); above 1 it is only decremented. Example:
     * with the preference at 3, a show sets 3, the next two clicks take it to 2 and 1, and the
     * third click shows again.
     */
    private void showInterstitialAd() {

        // Preloads MainActivity.interstitialAd whatever network is chosen, since it is the
        // fallback at the end of this method.
        if (!MainActivity.interstitialAd.isAdLoaded()) {
            MainActivity.interstitialAd.loadAd();
        }

        // adsNetwork picks the network, defaulting to AppLovin; a ready network consumes the click
        // and returns, while a network that is not ready starts a load and lets control fall
        // through to the fallback ad.
        String adType = prefs.getString("adsNetwork", "AppLovin");
        if (adType.equals("AppLovin")) {

            {
                // A null MAX interstitial skips straight to the fallback without loading anything.
                if (MainActivity.maxInterstitialAd != null) {
                    if (MainActivity.maxInterstitialAd.isReady()) {
                        if (Store.getInstance().getInt() <= 1) {
                            MainActivity.maxInterstitialAd.showAd();
                            Store.getInstance().setInt(prefs.getInt("interstital_ad_click", 1));
                            return;
                        } else {
                            Store.getInstance().setInt(Store.getInstance().getInt() - 1);
                            return;
                        }
                    } else {
                        MainActivity.maxInterstitialAd.loadAd();
                    }
                }
            }

        }

        // Same countdown as the MAX branch, using the IronSource static interstitial calls.
        if (adType.equals("ironSource")) {
            if (IronSource.isInterstitialReady()) {
                if (Store.getInstance().getInt() <= 1) {
                    IronSource.showInterstitial();
                    Store.getInstance().setInt(prefs.getInt("interstital_ad_click", 1));
                    return;
                } else {
                    Store.getInstance().setInt(Store.getInstance().getInt() - 1);
                    return;
                }
            } else {
                IronSource.loadInterstitial();
            }
        }


        // Reached when the selected network did not take the click, so each click counts once.
        // After a show the counter resets to "interstital_ad_click", as in the list fragments.
        if (MainActivity.interstitialAd.isAdLoaded()) {
            if (Store.getInstance().getInt() <= 1) {
                MainActivity.interstitialAd.showAd();
                Store.getInstance().setInt(prefs.getInt("interstital_ad_click", 1));
            } else {
                Store.getInstance().setInt(Store.getInstance().getInt() - 1);
            }
        } else {
            MainActivity.interstitialAd.loadAd();
        }
    }

    /**
     * Shows lyt_no_item with the no_post_found text in place of the list, or restores the list
     * when show is false.
     */
    private void showEmptyState(boolean show) {
        View lyt_no_item = findViewById(R.id.lyt_no_item);
        ((TextView) findViewById(R.id.no_item_message)).setText(R.string.no_post_found);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    /**
     * Turning the spinner on is deferred by posting it to swipeRefresh, which lets it take effect
     * when called from onCreate; turning it off is applied at once.
     */
    private void setRefreshing(final boolean refreshing) {
        if (!refreshing) {
            swipeRefresh.setRefreshing(refreshing);
        } else {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(refreshing);
                }
            });
        }
    }

    /**
     * Replaces any earlier banner in adView with a new MaxAdView for the fanBanner unit id, full
     * width and 90 px tall; removeAllViews keeps repeated calls from stacking banners.
     */
    public void loadBannerAd() {
        adContainer = findViewById(R.id.adView);
        adContainer.removeAllViews();
        MaxAdView adView = new MaxAdView(prefs.getString("fanBanner", "000000000000"), this);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                // Auto-refresh starts only once a banner has loaded, and the container stays
                // hidden until then.
                adView.startAutoRefresh();
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // A failed load stops auto-refresh and hides the container, so no empty space is
                // left below the list.
                adView.stopAutoRefresh();
                adContainer.setVisibility(View.GONE);

            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
            }

            @Override
            public void onAdExpanded(final MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {
            }
        });
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 90));
        adContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_details);
        rootView = findViewById(android.R.id.content);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            } catch (Exception ex) {
            }
        }


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            } catch (Exception ex) {
            }
        }

        // prefs must be set here, before loadBannerAd and any ad code read their settings from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        Log.d("Log", "Working in Normal Mode, RTL Mode is Disabled");

        loadBannerAd();

        // fetchPage reads cid and setupToolbar reads category_name from this extra, so the Intent
        // must carry a Category under key.EXTRA_OBJC.
        category = (Category) getIntent().getSerializableExtra("key.EXTRA_OBJC");

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);

        //set data and list adapter
        adapter = new AdapterChannel(this, recyclerView, new ArrayList<Channel>());
        recyclerView.setAdapter(adapter);

        // on item list clicked
        adapter.setOnItemClickListener(new AdapterChannel.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Channel obj, int position) {

                Intent intent = new Intent(getApplicationContext(), ActivityDetailChannel.class);
                intent.putExtra("key.CHANNEL_CATEGORY", obj.category_name);
                intent.putExtra("key.CHANNEL_ID", obj.channel_id);
                intent.putExtra("key.CHANNEL_NAME", obj.channel_name);
                intent.putExtra("key.CHANNEL_IMAGE", obj.channel_image);
                intent.putExtra("key.CHANNEL_URL", obj.channel_url);
                intent.putExtra("key.CHANNEL_DESCRIPTION", obj.channel_description);
                intent.putExtra("key.CHANNEL_TYPE", obj.channel_type);
                intent.putExtra("key.VIDEO_ID", obj.video_id);
                intent.putExtra("key.M", obj.m);
                intent.putExtra("key.O", obj.o);
                intent.putExtra("key.A", obj.a);
                startActivity(intent);
                showInterstitialAd();
            }

        });

        // detect when scroll reach bottom
        adapter.setOnLoadMoreListener(new AdapterChannel.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int current_page) {
                // Loads the next page only while totalCount exceeds the adapter's count and
                // current_page is not 0; otherwise it clears the loading row. Example: totalCount
                // 25 with 20 items at current_page 2 requests page 3.
                if (totalCount > adapter.getItemCount() && current_page != 0) {
                    int next_page = current_page + 1;
                    loadPageDelayed(next_page);
                } else {
                    adapter.setLoaded();
                }
            }
        });

        // on swipe list
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancels any running or still scheduled request before the list is cleared, so its
                // result goes to onFailure and is dropped instead of being added to the reset list.
                handler.removeCallbacksAndMessages(null);
                if (call != null && call.isExecuted()) call.cancel();
                // The list is cleared only after the pending fetch and call are cancelled, so no
                // old page is added to it.
                adapter.resetListData();
                loadPageDelayed(1);
            }
        });

        // The first page is loaded here; later pages come from load-more and swipe refresh.
        loadPageDelayed(1);
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setRefreshing(false);
        // Cancelling here drops a scheduled fetch and routes the pending result to onFailure,
        // where cancelled calls are ignored, so neither touches this activity's views.
        handler.removeCallbacksAndMessages(null);
        if (call != null && call.isExecuted()) call.cancel();
    }

    /**
     * Home acts as back, search opens ActivitySearch, and any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.search) {
            startActivity(new Intent(getApplicationContext(), ActivitySearch.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The title is the category name, so category must already be set, as onCreate does before
     * calling this.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(category.category_name);
        }
    }


}
