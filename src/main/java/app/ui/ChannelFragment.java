/*
 * Shows channels from the REST API in a paged list and opens a detail screen with the tapped
 * channel's fields, counting each tap toward an interstitial ad. loadPage clears the failed and
 * empty views, shows the pull spinner for page 1 or the adapter's loading state for later pages,
 * and schedules fetchPage 250 ms later. The response hands items to showChannels and updates
 * totalCount, which the load-more listener compares with the adapter's count to decide whether to
 * fetch the next page. A failure records the page in currentPage so that retry reloads it.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ironsource.mediationsdk.IronSource;
import com.nornerel.livefootythree.R;
import com.nornerel.livefootythree.activities.ActivityDetailChannel;
import com.nornerel.livefootythree.activities.MainActivity;
import com.nornerel.livefootythree.adapters.AdapterChannel;
import com.nornerel.livefootythree.callbacks.CallbackChannel;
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

import com.google.gson.Gson;
import org.apache.commons.codec.binary.Base64;

public class ChannelFragment extends Fragment {

    View rootView, mainContent;
    private RecyclerView recyclerView;
    private AdapterChannel adapter;
    private SwipeRefreshLayout swipeRefresh;
    SharedPreferences prefs;

    /**
     * Latest page request; refresh and onDestroy cancel it.
     */
    private Call<CallbackChannel> call = null;
    private final Handler handler = new Handler();
    /**
     * Holds count_total from the last good response. It stays 0 until then, so load-more only
     * clears the loading state before the first page arrives.
     */
    private int totalCount = 0;
    /**
     * Page to reload on retry; only showError sets it.
     */
    private int currentPage = 0;
    int initialPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_recent, null);
        mainContent = getActivity().findViewById(R.id.main_content);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout_home);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        recyclerView = rootView.findViewById(R.id.recyclerViewHome);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        //set data and list adapter
        adapter = new AdapterChannel(getActivity(), recyclerView, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        // on item list clicked
        adapter.setOnItemClickListener(new AdapterChannel.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Channel obj, int position) {
                // Each Channel field travels as its own string-keyed extra, so renaming a key here
                // means renaming it wherever the extras are read.
                Intent intent = new Intent(getActivity(), ActivityDetailChannel.class);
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
            public void onLoadMore(int page) {
                // Fetches the next page only while the server reports more items than the adapter
                // holds and page is nonzero. For example, count_total 25 with 10 shown and page 1
                // loads page 2, while 25 shown clears the loading state instead.
                if (totalCount > adapter.getItemCount() && page != 0) {
                    loadPage(page + 1);
                } else {
                    adapter.setLoaded();
                }
            }
        });

        // on swipe list
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancels the in-flight or still scheduled page first, so a late response is not
                // appended to the refreshed list. Its onFailure sees the cancel and shows nothing.
                handler.removeCallbacksAndMessages(null);
                if (call != null && call.isExecuted()) call.cancel();
                // The adapter is emptied before page 1 is requested, so page 1 rebuilds the list
                // from the top.
                adapter.resetListData();
                loadPage(initialPage);
            }
        });
        loadPage(initialPage);

        return rootView;
    }

    /**
     * Hands the page to the adapter's insertData, stops the spinner, and shows the empty view
     * whenever a response holds zero items.
     */
    private void showChannels(List<Channel> items) {
        adapter.insertData(items);
        setRefreshing(false);
        if (items.size() == 0) {
            showEmptyView(true);
        }

    }

    /**
     * Remembers the failed page for retry and clears the adapter loading state that loadPage set
     * for later pages.
     */
    private void showError(int page) {
        currentPage = page;
        adapter.setLoaded();
        setRefreshing(false);
        if (NetworkCheck.isConnect(getActivity())) {
            showFailedView(true, getString(R.string.failed_text));
        } else {
            showFailedView(true, getString(R.string.no_internet_text));
        }
    }

    private void loadPage(final int page) {
        showFailedView(false, "");
        showEmptyView(false);
        // Page 1 uses the pull-to-refresh spinner; later pages mark the adapter as loading
        // instead.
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
        // Requests one page with a size argument of 10, using a new call object each time because
        // a Retrofit call runs only once.
        call = RestAdapter.createAPI().getPostByPage(page, 10);
        call.enqueue(new Callback<CallbackChannel>() {
            @Override
            public void onResponse(Call<CallbackChannel> call, Response<CallbackChannel> response) {
                CallbackChannel resp = response.body();
                List<Channel> items;
                // A null body or an empty posts2 means the plain posts list is used.
                boolean empty = resp == null || resp.posts2.equals("");
                // a non-empty posts2 carries the list encoded and takes the place of posts
                if (!empty) {
                    Base64 payloadDecoder = new Base64();
                    String newData = null;
                    try {
                        // The Base64 text is decoded to bytes, read as a String in the default
                        // charset, and parsed as a JSON array of channels.
                        newData = new String(payloadDecoder.decode((response.body().posts2)));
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
                        Channel channel = null;
                        try {
                            // Gson maps each element's JSON text onto Channel, so its keys must
                            // match the model's fields.
                            channel = new Gson().fromJson(array.get(j).toString(), Channel.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        items.add(channel);
                    }
                } else {
                    items = null;
                }

                // Only a body with status ok counts. totalCount is updated before showing, so the
                // next load-more check sees the new total.
                if (resp != null && resp.status.equals("ok")) {
                    totalCount = resp.count_total;
                    if (empty) {
                        showChannels(resp.posts);
                    } else {
                        showChannels(items);
                    }
                } else {
                    showError(page);
                }
            }

            @Override
            public void onFailure(Call<CallbackChannel> call, Throwable t) {
                // Refresh and onDestroy cancel calls on purpose; skipping canceled calls keeps
                // them from raising the error view.
                if (!call.isCanceled()) showError(page);
            }

        });
    }

    /**
     * Rebinds retry each time to reload currentPage, which is the page that last failed.
     */
    private void showFailedView(boolean show, String message) {
        View lyt_failed = rootView.findViewById(R.id.lyt_failed_home);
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
                loadPage(currentPage);
            }
        });
    }

    // counts clicks down and shows an interstitial once the counter runs out
    private void showInterstitialAd() {

        // An unset adsNetwork counts as this network through its default, but the second check
        // defaults to empty and won't match.
        if (prefs.getString("adsNetwork", "AppLovin").equals("AppLovin")) {
            if (MainActivity.maxInterstitialAd != null) {
                if (MainActivity.maxInterstitialAd.isReady()) {
                    // At or below 1, the ad shows and the counter resets to interstital_ad_click
                    // (default 1); above 1, it only decrements. With the setting at 2, one tap
                    // takes the counter from 2 to 1, and the next tap shows the ad and resets it
                    // to 2.
                    if (Store.getInstance().getInt() <= 1) {
                        MainActivity.maxInterstitialAd.showAd();
                        Store.getInstance().setInt(prefs.getInt("interstital_ad_click",	1));
                        return;
                    } else {
                        Store.getInstance().setInt(Store.getInstance().getInt() - 1);
                        return;
                    }
                } else {
                    // The ad is not ready, so load it and fall through so the fallback ad still
                    // handles this tap.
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
                // Load for later and let the fallback branch count this tap.
                IronSource.loadInterstitial();
            }
        }

        // Reached when the selected network did not take the tap, so each tap counts once.
        if (MainActivity.interstitialAd.isAdLoaded()) {
            if (Store.getInstance().getInt() <= 1) {
                MainActivity.interstitialAd.showAd();
                Store.getInstance().setInt(prefs.getInt("interstital_ad_click",	1));
            } else {
                Store.getInstance().setInt(Store.getInstance().getInt() - 1);
            }
        } else {
            // No fallback ad is loaded, so start a load and leave the counter as is.
            MainActivity.interstitialAd.loadAd();
        }
    }

    /**
     * Unlike the failed view, the message here is fixed to the no-post text.
     */
    private void showEmptyView(boolean show) {
        View lyt_no_item = rootView.findViewById(R.id.lyt_no_item_home);
        ((TextView) rootView.findViewById(R.id.no_item_message)).setText(R.string.no_post_found);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the spinner and any fetch still in its 250 ms delay, then cancels the request if it
     * was enqueued.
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
     * Posting the on state waits until the layout is attached, which matters when loadPage runs
     * from onCreateView; the off state applies immediately.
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
