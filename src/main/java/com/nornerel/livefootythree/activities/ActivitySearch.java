/*
 * Searches channels by keyword and lists the matches, opening a detail screen for a tapped one.
 * The keyboard's search action calls performSearch, which clears old results and, after a 250 ms
 * delay, has searchPosts send a request. The reply fills the adapter or shows the failed or empty
 * layout. searchCall and the Handler hold the one pending search, so a new search or onDestroy
 * cancels it first. The failed and empty layouts each hide the list when shown, and performSearch
 * hides both before every search.
 */
package com.nornerel.livefootythree.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.nornerel.livefootythree.R;
import com.nornerel.livefootythree.adapters.AdapterSearch;
import com.nornerel.livefootythree.callbacks.CallbackChannel;
import com.nornerel.livefootythree.models.Channel;
import com.nornerel.livefootythree.rests.RestAdapter;
import com.nornerel.livefootythree.utils.NetworkCheck;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySearch extends AppCompatActivity {

    private View rootView;
    private EditText searchInput;
    private ImageButton clearButton;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private AdapterSearch searchAdapter;
    /**
     * Only the latest request is kept here, so it is the one that performSearch and onDestroy can
     * cancel.
     */
    private Call<CallbackChannel> searchCall = null;
    /**
     * Created while the activity is built on the main thread, so the delayed search runs there and
     * can touch views directly.
     */
    private final Handler handler = new Handler();
    Snackbar snackbar;
    int page = 1;

    /**
     * Acts only when some view has focus, because the window token needed to hide the keyboard
     * comes from that view.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Picks the failure text by connectivity: with a network the failed-request text is shown, and
     * without one the no-internet text.
     */
    private void showConnectionError() {
        if (NetworkCheck.isConnect(this)) {
            showFailedState(true, getString(R.string.failed_text));
        } else {
            showFailedState(true, getString(R.string.no_internet_text));
        }
    }

    /**
     * Called from the delayed Runnable; Retrofit delivers these callbacks on the main thread, so
     * they update views directly.
     */
    private void searchPosts(final String keyword) {
        searchCall = RestAdapter.createAPI().getSearchPosts(keyword, 100);
        searchCall.enqueue(new Callback<CallbackChannel>() {
            @Override
            public void onResponse(Call<CallbackChannel> call, Response<CallbackChannel> response) {
                CallbackChannel resp = response.body();
                // A missing body, or any status other than "ok", is handled the same way as a
                // connection failure.
                if (resp != null && resp.status.equals("ok")) {
                    searchAdapter.insertData(resp.posts);
                    // Zero matches swap the list for the empty layout; the empty result is still
                    // handed to the adapter first.
                    if (resp.posts.size() == 0) {
                        showNoItemState(true);
                    }
                } else {
                    showConnectionError();
                }
                // The spinner is hidden after every reply, whether it was accepted or treated as a
                // failure.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<CallbackChannel> call, Throwable t) {
                // A search cancelled by a newer one or by onDestroy shows nothing.
                if (call.isCanceled()) return;
                showConnectionError();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs from the keyboard search action and from the Retry button, and hides both state layouts
     * before reading the input.
     */
    private void performSearch() {
        showFailedState(false, "");
        showNoItemState(false);
        // Trimming means that "  goal " searches for "goal", while input made only of spaces
        // counts as empty and shows the snackbar instead.
        final String keyword = searchInput.getText().toString().trim();
        if (!keyword.equals("")) {
            // The earlier search, pending or in flight, is cancelled and old results are removed
            // before the delayed request, so old and new matches never mix.
            handler.removeCallbacksAndMessages(null);
            if (searchCall != null) searchCall.cancel();
            searchAdapter.resetListData();
            progressBar.setVisibility(View.VISIBLE);
            // Two searches within 250 ms send one request: the second removes the first Runnable
            // before it runs, so only the later keyword reaches searchPosts.
            handler.postDelayed(new Runnable() {
                public void run() {
                    searchPosts(keyword);
                }
            }, 250);
        } else {
            snackbar = Snackbar.make(rootView, getResources().getString(R.string.msg_search_input), Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

    /**
     * When status is true, the failed layout is shown with the message and the list is hidden;
     * false does the reverse. The Retry listener is set again on each call and reruns
     * performSearch with whatever text the field holds at that moment.
     */
    private void showFailedState(boolean status, String message) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        TextView failed_message = findViewById(R.id.failed_message);
        Button failed_retry = findViewById(R.id.failed_retry);
        failed_message.setText(message);
        if (status) {
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
        failed_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSearch();
            }
        });
    }

    /**
     * Follows the same pattern as showFailedState for the empty layout, always with the no-post
     * text.
     */
    private void showNoItemState(boolean status) {
        View lyt_no_item = findViewById(R.id.lyt_no_item);
        TextView no_item_message = findViewById(R.id.no_item_message);
        no_item_message.setText(R.string.no_post_found);
        if (status) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    /**
     * Only toggles the clear button, which shows while the field holds non-blank text; typing
     * never starts a search.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().trim().length() == 0) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

        public void afterTextChanged(Editable arg0) { }
    };

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The content root anchors the snackbar shown by performSearch for empty input.
        rootView = findViewById(android.R.id.content);

        Log.d("Log", "Working in Normal Mode, RTL Mode is Disabled");

        searchInput = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.bt_clear);
        // Starts hidden because the field starts empty and the watcher reacts only to changes.
        clearButton.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        searchInput.addTextChangedListener(searchTextWatcher);

        //set data and list adapter
        searchAdapter = new AdapterSearch(this, recyclerView, new ArrayList<Channel>());
        recyclerView.setAdapter(searchAdapter);

        // on clear button clicked
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field fires the watcher, which hides this button; results already
                // listed stay in place.
                searchInput.setText("");
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false leaves every other
                // action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        //on item list clicked
        searchAdapter.setOnItemClickListener(new AdapterSearch.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Channel obj, int position) {

                // Copies the tapped channel's fields into extras under fixed key strings, which
                // the receiving activity has to use to read them.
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

            }

        });

        setupToolbar();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a search still waiting in the Handler and cancels one in flight, so neither
        // reaches this activity's views after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (searchCall != null) searchCall.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow, enabled in setupToolbar, behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
