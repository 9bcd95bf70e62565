/*
 * Loads categories from the REST API into a single-column list and opens a detail screen on tap,
 * counting each tap toward an interstitial ad. onCreateView wires the views and calls
 * requestCategories, which resets the failed and empty views, starts the spinner and schedules
 * fetchCategories 250 ms later. The callback passes a list to showCategories or falls to
 * showError. Swipe refresh and the retry button both go back through requestCategories, and
 * onDestroy clears the handler and cancels the call.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ironsource.mediationsdk.IronSource;
import com.nornerel.livefootythree.R;
import com.nornerel.livefootythree.activities.ActivityDetailCategory;
import com.nornerel.livefootythree.activities.MainActivity;
import com.nornerel.livefootythree.adapters.AdapterCategory;
import com.nornerel.livefootythree.callbacks.CallbackCategories;
import com.nornerel.livefootythree.models.Category;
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

import com.google.gson.Gson;
import org.apache.commons.codec.binary.Base64;

public class CategoryFragment extends Fragment {

    private View rootView;
    private View mainContent;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private AdapterCategory adapter;
    private StaggeredGridLayoutManager layoutManager;
    SharedPreferences prefs;

    private Call<CallbackCategories> call = null;
    private final Handler handler = new Handler();
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category, null);
        mainContent = getActivity().findViewById(R.id.main_content);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout_category);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        recyclerView = rootView.findViewById(R.id.recyclerViewCategory);
        recyclerView.setHasFixedSize(true);

        // One span in vertical orientation gives a single column.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdapterCategory(getActivity(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // Opens the detail activity with the tapped Category as the extra key.EXTRA_OBJC, then
        // counts the tap toward the next interstitial.
        adapter.setOnItemClickListener(new AdapterCategory.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Category category, int position) {
                Intent intent = new Intent(getActivity(), ActivityDetailCategory.class);
                intent.putExtra("key.EXTRA_OBJC", category);
                startActivity(intent);
                showInterstitialAd();
            }
        });

        // on swipe list
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.resetListData();
                requestCategories();
            }
        });

        requestCategories();

        return rootView;
    }

    /**
     * Hands the list to the adapter, stops the spinner and swaps in the empty view when zero
     * categories arrive. A non-empty list leaves the list visible, as requestCategories set it.
     */
    private void showCategories(List<Category> items) {
        adapter.setListData(items);
        setRefreshing(false);
        if (items.size() == 0) {
            showEmptyView(true);
        }
    }

    /**
     * Stops the spinner and picks the message by connectivity: with a network the request itself
     * failed, and without one the no-internet text shows.
     */
    private void showError() {
        setRefreshing(false);
        if (NetworkCheck.isConnect(getActivity())) {
            showFailedView(true, getString(R.string.failed_text));
        } else {
            showFailedView(true, getString(R.string.no_internet_text));
        }
    }

    /**
     * Every request starts by hiding both the failed and empty views, so a retry or refresh never
     * leaves a stale message over the list.
     */
    private void requestCategories() {
        showFailedView(false, "");
        setRefreshing(true);
        showEmptyView(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchCategories();
            }
        },250);
    }

    private void fetchCategories() {
        // Builds a fresh API instance and call each time, because a Retrofit call can be enqueued
        // only once.
        call = RestAdapter.createAPI().getAllCategories();
        call.enqueue(new Callback<CallbackCategories>() {
            @Override
            public void onResponse(Call<CallbackCategories> call, Response<CallbackCategories> response) {
                CallbackCategories resp = response.body();
                List<Category> items;
                // The response counts as plain when the body is missing or categories2 is empty;
                // in that case the list comes from categories.
                boolean empty = resp == null || resp.categories2.equals("");
                // a non-empty categories2 carries the list encoded and takes the place of categories
                if (!empty) {
                    Base64 payloadDecoder = new Base64();
                    String newData = null;
                    try {
                        // Decodes the Base64 text to bytes and builds a String with the platform
                        // default charset, which is then parsed as a JSON array below.
                        newData = new String(payloadDecoder.decode((response.body().categories2)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONArray array = null;
                    items = new ArrayList<>();
                    try {
                        array = new JSONArray(newData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    for (int j = 0; j < array.length(); j++) {
                        Category category = null;
                        try {
                            // Each element is turned back into JSON text and mapped onto Category
                            // by Gson, so its keys must match the Category fields.
                            category = new Gson().fromJson(array.get(j).toString(), Category.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        items.add(category);
                    }
                } else {
                    items = null;
                }

                // Success needs a body whose status is exactly ok. Any other status, or a null
                // body, shows the error view even if data arrived.
                if (resp != null && resp.status.equals("ok")) {
                    if (empty) {
                        showCategories(resp.categories);
                    } else {
                        showCategories(items);
                    }
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<CallbackCategories> call, Throwable t) {
                // A cancel from onDestroy also lands here; the check keeps it from touching views.
                if (!call.isCanceled()) showError();
            }

        });
    }

    /**
     * Sets the message even when hiding, which is why hiding passes an empty string. The retry
     * listener is set again on each call, replacing the previous one.
     */
    private void showFailedView(boolean show, String message) {
        View lyt_failed = rootView.findViewById(R.id.lyt_failed_category);
        ((TextView) rootView.findViewById(R.id.failed_message)).setText(message);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCategories();
            }
        });
    }

    // counts clicks down and shows an interstitial once the counter runs out
    private void showInterstitialAd() {

        // The fallback ad is checked first on every tap, so it starts loading even when another
        // network ends up showing.
        if (!MainActivity.interstitialAd.isAdLoaded()) {
            MainActivity.interstitialAd.loadAd();
        }

        // A missing adsNetwork setting counts as this network because of the default, while the
        // second check below defaults to empty and so never matches it.
        if (prefs.getString("adsNetwork", "AppLovin").equals("AppLovin")) {
            if (MainActivity.maxInterstitialAd != null) {
                if (MainActivity.maxInterstitialAd.isReady()) {
                    // At 1 or below, the ad shows and the counter resets to interstital_ad_click
                    // (default 1); above 1, the counter just drops by one. With the setting at 3
                    // and the counter at 3, two taps bring it to 1, and the third tap shows the ad
                    // and resets the counter to 3.
                    if (Store.getInstance().getInt() <= 1) {
                        MainActivity.maxInterstitialAd.showAd();
                        Store.getInstance().setInt(prefs.getInt("interstital_ad_click",	1));
                        return;
                    } else {
                        Store.getInstance().setInt(Store.getInstance().getInt() - 1);
                        return;
                    }
                } else {
                    // The ad is not ready, so request a load and fall through to the fallback ad
                    // for this tap.
                    MainActivity.maxInterstitialAd.loadAd();
                }
            }
        }

        if (prefs.getString("adsNetwork", "").equals("ironSource")) {
            if (IronSource.isInterstitialReady()) {
                if (Store.getInstance().getInt() <= 1) {
                    IronSource.showInterstitial();
                    Store.getInstance().setInt(prefs.getInt("interstital_ad_click",	1));
                    return;
                } else {
                    Store.getInstance().setInt(Store.getInstance().getInt() - 1);
                    return;
                }
            } else {
                IronSource.loadInterstitial();
            }
        }

        // Reached whenever the selected network did not take the tap, so each tap counts once.
        // After a show the counter resets to the setting.
        if (MainActivity.interstitialAd.isAdLoaded()) {
            if (Store.getInstance().getInt() <= 1) {
                MainActivity.interstitialAd.showAd();
                Store.getInstance().setInt(prefs.getInt("interstital_ad_click",	1));
            } else {
                Store.getInstance().setInt(Store.getInstance().getInt() - 1);
            }
        } else {
            // Nothing to show yet; load the ad and leave the counter unchanged, so this tap does
            // not count.
            MainActivity.interstitialAd.loadAd();
        }
    }

    private void showEmptyView(boolean show) {
        View lyt_no_item = rootView.findViewById(R.id.lyt_no_item_category);
        ((TextView) rootView.findViewById(R.id.no_item_message)).setText(R.string.no_category_found);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the spinner, drops a fetch still waiting in the 250 ms delay and cancels an in-flight
     * call; isExecuted is true once the call is enqueued.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        setRefreshing(false);
        handler.removeCallbacksAndMessages(null);
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
    }

    /**
     * Turning on is posted to the layout's queue so it applies after the view is attached, which
     * matters when called from onCreateView; turning off applies at once.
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

}
