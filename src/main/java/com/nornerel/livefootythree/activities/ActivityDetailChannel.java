/*
 * Shows one channel's detail screen from values passed in the launching intent, and starts the
 * matching player when the channel image is tapped. onCreate reads the extras, fills the views,
 * wires the favorite toggle and registers close listeners on interstitial ads shared through
 * MainActivity's static fields. openChannel counts taps down on a shared counter in Store. When
 * the counter reaches one and an ad is ready, the ad is shown and pendingPlay is set, and the
 * close listener starts the player instead. The player (YouTube, embed or stream) is chosen from
 * streamType in three places that must stay alike.
 */
package com.nornerel.livefootythree.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.nornerel.livefootythree.R;
import com.nornerel.livefootythree.models.Channel;
import com.nornerel.livefootythree.utils.NetworkCheck;
import com.nornerel.livefootythree.utils.Store;
import com.squareup.picasso.Picasso;

import java.util.List;

import database.FavoriteStore;

public class ActivityDetailChannel extends AppCompatActivity {

    // View
    View rootView;
    /**
     * Default shared preferences, read for the selected ad network, the banner unit id and the
     * number of taps between interstitials. It must be set before loadBannerAd and openChannel
     * run.
     */
    SharedPreferences prefs;
    /**
     * All of these are filled from intent extras in onCreate, and any missing extra leaves its
     * field null. They are passed unchanged to the player intents and to the favorite store.
     */
    String category, channelId, channelName, imageUrl, streamUrl, description, streamType, videoId,
            extraM, extraO, userAgent;
    AppBarLayout appBar;
    CollapsingToolbarLayout collapsingToolbar;
    ImageView channelImage;
    TextView nameText, categoryText;
    WebView descriptionView;
    FloatingActionButton favButton;
    FavoriteStore channelStore;
    Snackbar snackbar;
    FrameLayout adContainer;
    /**
     * Set to true just before this screen shows an interstitial. The AppLovin and ironSource close
     * listeners start the player only while it is true, then clear it, so closing an ad that was
     * shown some other way opens no player.
     */
    boolean pendingPlay = false;

    /**
     * Makes the toolbar the action bar with an up arrow and an empty title. The category is shown
     * as the title only while the app bar is fully collapsed.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("");
        }
        appBar = findViewById(R.id.appbar);
        appBar.setExpanded(true);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("");
        // Hide Toolbar title when its expanded
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Remembers whether the category title is showing, so the empty title is set once on
            // leaving the collapsed state rather than on every offset change.
            boolean isShow = false;
            // Measured on the first callback and cached; -1 means not yet measured.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the scroll range. With a
                // range of 300, an offset of -300 makes this sum 0, which means fully collapsed.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(category);
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle("");
                    isShow = false;
                }
            }
        });
    }

    /**
     * Opens the player for this channel, possibly behind an interstitial. With
     * interstital_ad_click set to 3, the counter at 1 and an ad ready, the ad is shown, the
     * counter becomes 3 and the method returns. The next two taps drop the counter to 2 and then 1
     * and play at once. The fourth tap shows an ad again.
     */
    private void openChannel() {
        // Play video or audio stream INTERNAL Player
        // Set when the selected network counts this tap down, so the Appnext fallback skips it.
        boolean tapCounted = false;
        // Starts loading the Appnext ad early, so it may be ready for the fallback at the end of
        // this method.
        if (MainActivity.appnextInterstitial != null && !MainActivity.appnextInterstitial.isAdLoaded()) {
            MainActivity.appnextInterstitial.loadAd();
        }
        // AppLovin is also the network used when no adsNetwork preference is stored.
        if (prefs.getString("adsNetwork","AppLovin").equals("AppLovin")) {
            if (null != MainActivity.maxInterstitialAd) {
                if (MainActivity.maxInterstitialAd.isReady()) {
                    // On the last tap of the countdown, the ad is shown and the method returns
                    // without starting the player. The onAdHidden listener set in onCreate starts
                    // the player after the ad closes, because pendingPlay is true.
                    if (Store.getInstance().getInt() <= 1) {
                        pendingPlay = true;
                        MainActivity.maxInterstitialAd.showAd();
                        // Resets the countdown to the configured tap count. The default of 1 makes
                        // every tap show an ad whenever one is ready.
                        Store.getInstance().setInt(prefs.getInt("interstital_ad_click", 1));
                        return;
                    }
                    else {
                        Store.getInstance().setInt(Store.getInstance().getInt() - 1);
                        tapCounted = true;
                    }
                } else {
                    // When no ad is ready, this tap plays without an ad and only requests a new
                    // load. The counter is left unchanged, so the tap is not counted here.
                    MainActivity.maxInterstitialAd.loadAd();
                }
            }
        }
        // The default here is empty, so ironSource is used only when it is explicitly selected.
        if (prefs.getString("adsNetwork","").equals("ironSource")) {
            if (IronSource.isInterstitialReady()) {
                if(Store.getInstance().getInt() <= 1) {
                    pendingPlay = true;
                    // Playback waits for onInterstitialAdClosed, which also starts loading the
                    // next ad.
                    IronSource.showInterstitial();
                    Store.getInstance().setInt(prefs.getInt("interstital_ad_click", 1));
                    return;
                }
                else {
                    Store.getInstance().setInt(Store.getInstance().getInt() - 1);
                    tapCounted = true;
                }
            } else {
                IronSource.loadInterstitial();
            }
        }
        // Reached when no ad was shown, so the player starts directly. This choice of player is
        // repeated in both close listeners in onCreate, so a new stream type must be added in all
        // three places.
        if (streamType != null && streamType.equals("YOUTUBE")) {
            // YouTube Player
            Intent intent = new Intent(ActivityDetailChannel.this, ActivityYoutubePlayer.class);
            intent.putExtra("id", videoId);
            startActivity(intent);
        } else if (streamType != null && streamType.equals("embed")) {
            // Embed Player
            Intent intent = new Intent(ActivityDetailChannel.this, Emb.class);
            intent.putExtra("url", streamUrl);
            intent.putExtra("agent", userAgent);
            startActivity(intent);
        } else {
            // Stream Player
            Intent intent = new Intent(ActivityDetailChannel.this, ActivityStreamPlayer.class);
            intent.putExtra("url", streamUrl);
            intent.putExtra("type", streamType);
            intent.putExtra("m", extraM);
            intent.putExtra("o", extraO);
            intent.putExtra("a", userAgent);
            startActivity(intent);
        }
        // The player has already been started by this point, so this Appnext interstitial does not
        // hold back playback. Its close callback below does nothing with pendingPlay. It counts
        // only a tap that the selected network did not count.
        if (MainActivity.appnextInterstitial != null && !tapCounted && MainActivity.appnextInterstitial.isAdLoaded()) {
            // The same countdown as above, applied to the Appnext ad when the selected network
            // left the tap uncounted.
            if (Store.getInstance().getInt() <= 1) {
                pendingPlay = true;
                MainActivity.appnextInterstitial.showAd();
                Store.getInstance().setInt(prefs.getInt("interstital_ad_click", 1));
                return;
            }
            else {
                Store.getInstance().setInt(Store.getInstance().getInt() - 1);
            }
        } else if (MainActivity.appnextInterstitial != null && !MainActivity.appnextInterstitial.isAdLoaded()) {
            MainActivity.appnextInterstitial.loadAd();
        }
        // The return just above skips this line, so pendingPlay stays true after the Appnext ad is
        // shown.
        pendingPlay = false;
    }

    /**
     * Sets the heart icon from whether the favorite store holds this channel id, and makes each
     * tap on the button add or remove the channel.
     */
    public void setupFavorite() {
        List<Channel> channelList = channelStore.getFavoritesById(channelId);
        // An empty result means the channel is not saved. A result whose first entry has a
        // different id leaves the icon as the layout set it.
        if (channelList.size() == 0) {
            favButton.setImageResource(R.drawable.ic_favorite_outline_white);
        } else {
            if (channelList.get(0).getChannel_id().equals(channelId)) {
                favButton.setImageResource(R.drawable.ic_favorite_white);
            }
        }
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store is queried again on each tap rather than cached, so the action matches
                // the store's current state.
                List<Channel> channelList = channelStore.getFavoritesById(channelId);
                if (channelList.size() == 0) {
                    // Saves every field received in the intent, so the stored entry carries the
                    // same stream details as this screen.
                    Channel channel = new Channel(category, channelId, channelName, imageUrl, streamUrl, description, streamType, videoId, extraM, extraO, userAgent);
                    channelStore.addFavorite(channel);
                    snackbar = Snackbar.make(rootView, getResources().getString(R.string.favorite_added), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    favButton.setImageResource(R.drawable.ic_favorite_white);
                } else if (channelList.get(0).getChannel_id().equals(channelId)) {
                    // Deleting needs only the id, so a Channel built from the id alone is passed.
                    channelStore.deleteFavorite(new Channel(channelId));
                    snackbar = Snackbar.make(rootView, getResources().getString(R.string.favorite_removed), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    favButton.setImageResource(R.drawable.ic_favorite_outline_white);
                }
            }
        });
    }

    /**
     * Replaces any earlier banner in the adView container with a new AppLovin banner whose unit id
     * comes from the fanBanner preference.
     */
    public void loadBannerAd() {
        adContainer = findViewById(R.id.adView);
        adContainer.removeAllViews();
        // Instantiate an AdView view
        MaxAdView adView = new MaxAdView( prefs.getString("fanBanner", "000000000000"), this );
        // Set listener to handle ad load events
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // On a failed load, refreshing stops and the container is hidden, so an empty
                // strip takes no space.
                adView.stopAutoRefresh();
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                // Refreshing is restarted on success because a failed load stops it.
                adView.startAutoRefresh();
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) { }

            @Override
            public void onAdClicked(final MaxAd ad) { }

            @Override
            public void onAdExpanded(final MaxAd ad) { }

            @Override
            public void onAdCollapsed(final MaxAd ad) { }

            @Override
            public void onAdDisplayed(final MaxAd ad) { }

            @Override
            public void onAdHidden(final MaxAd ad) { }
        });

        // Set ad height
        adView.setLayoutParams( new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                90 ) );

        // The height of 90 set above is in raw pixels, since LayoutParams sizes are pixels, not
        // density-independent units.
        adContainer.addView( adView );
        // Load the ad
        adView.loadAd();
    }

    /**
     * Fills in the name, category, thumbnail and description, and makes the image act as the play
     * button.
     */
    public void populateViews() {
        nameText.setText(channelName);
        categoryText.setText(category);
        if (streamType != null && streamType.equals("YOUTUBE")) {
            // For YouTube channels the thumbnail is fetched by video id from YouTube's image
            // service instead of from imageUrl. Picasso shows the placeholder until the image
            // arrives.
            Picasso.with(this).load("https://img.youtube.com/vi/" + videoId + "/mqdefault.jpg").placeholder(R.drawable.ic_thumbnail).into(channelImage);
        } else {
            Picasso.with(this).load(imageUrl).placeholder(R.drawable.ic_thumbnail).into(channelImage);
        }
        channelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check if network available and open the player
                if (NetworkCheck.isNetworkAvailable(ActivityDetailChannel.this)) {
                    openChannel();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_required), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The description is HTML, shown in a non-focusable WebView with a white background and a
        // font size taken from resources.
        descriptionView.setBackgroundColor(Color.WHITE);
        descriptionView.setFocusableInTouchMode(false);
        descriptionView.setFocusable(false);
        descriptionView.getSettings().setDefaultTextEncodingName("UTF-8");
        descriptionView.getSettings().setDefaultFontSize(getResources().getInteger(R.integer.font_size));
        String mimeType = "text/html; charset=UTF-8";
        String encoding = "utf-8";
            // loadData takes the HTML text itself, not an address. The mime type declares UTF-8 so
            // that non-ASCII text displays correctly.
            descriptionView.loadData(description, mimeType, encoding);
    }

    /**
     * The order of steps matters here. prefs must exist before loadBannerAd runs. The intent
     * fields must be read before populateViews and setupFavorite, and the views must be looked up
     * before populateViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Init Object
        rootView = findViewById(android.R.id.content);
        // Cleared on creation so that no earlier value reaches the close listeners.
        pendingPlay = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Initialize RTL mode
            Log.d("Log", "Working in Normal Mode, RTL Mode is Disabled");
        // Initialize ad
        loadBannerAd();
        // Setup View
        channelStore = new FavoriteStore(getApplicationContext());
        // Looked up here because setupFavorite, called further down, uses it.
        favButton = findViewById(R.id.img_fav);
        // Get intent data
        Intent intent = getIntent();
        if (intent != null) {
            category = intent.getStringExtra("key.CHANNEL_CATEGORY");
            channelId = intent.getStringExtra("key.CHANNEL_ID");
            channelName = intent.getStringExtra("key.CHANNEL_NAME");
            imageUrl = intent.getStringExtra("key.CHANNEL_IMAGE");
            streamUrl = intent.getStringExtra("key.CHANNEL_URL");
            description = intent.getStringExtra("key.CHANNEL_DESCRIPTION");
            streamType = intent.getStringExtra("key.CHANNEL_TYPE");
            videoId = intent.getStringExtra("key.VIDEO_ID");
            extraM = intent.getStringExtra("key.M");
            extraO = intent.getStringExtra("key.O");
            userAgent = intent.getStringExtra("key.A");
            Log.e("ddddddddddddd", String.valueOf(extraM));
        }
        // setupToolbar reads category only inside its scroll listener, after the extras have been
        // read.
        setupToolbar();
        channelImage = findViewById(R.id.channel_image);
        nameText = findViewById(R.id.channel_name);
        categoryText = findViewById(R.id.channel_category);
        descriptionView = findViewById(R.id.channel_description);
        populateViews();
        setupFavorite();
        // AppLovin interstitial listener
        if (MainActivity.maxInterstitialAd != null && prefs.getString("adsNetwork","AppLovin").equals("AppLovin")) {
            MainActivity.maxInterstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // Only an ad shown by openChannel on this screen starts a player here. The
                    // flag is cleared first, so a second hidden event plays nothing.
                    if (pendingPlay) {
                        pendingPlay = false;
                        if (streamType != null && streamType.equals("YOUTUBE")) {
                            // YouTube Player
                            Intent intent = new Intent(ActivityDetailChannel.this, ActivityYoutubePlayer.class);
                            intent.putExtra("id", videoId);
                            startActivity(intent);
                        } else if (streamType != null && streamType.equals("embed")) {
                            // Embed Player
                            Intent intent = new Intent(ActivityDetailChannel.this, Emb.class);
                            intent.putExtra("url", streamUrl);
                            intent.putExtra("agent", userAgent);
                            startActivity(intent);
                        } else {
                            // Stream Player
                            Intent intent = new Intent(ActivityDetailChannel.this, ActivityStreamPlayer.class);
                            intent.putExtra("url", streamUrl);
                            intent.putExtra("type", streamType);
                            intent.putExtra("m", extraM);
                            intent.putExtra("o", extraO);
                            intent.putExtra("a", userAgent);
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }
            });
            // Requests the first ad, so one may be ready by the first tap.
            MainActivity.maxInterstitialAd.loadAd();
        }
        //IronSource InterstitialListener
        if (prefs.getString("adsNetwork","").equals("ironSource")) {
            // The ironSource listener is global to the SDK and is replaced each time this screen
            // is created. It follows the same pendingPlay pattern as the AppLovin listener.
            IronSource.setInterstitialListener(new InterstitialListener() {
                //Invoked when Interstitial Ad is ready to be shown after load function was called.
                @Override
                public void onInterstitialAdReady() {
                }
                //Invoked when there is no Interstitial Ad available after calling load function.
                @Override
                public void onInterstitialAdLoadFailed(IronSourceError error) {
                    Log.e("IronSource", "IS Interstitial ad " + error.getErrorMessage());
                }
                //Invoked when the Interstitial Ad Unit is opened.
                @Override
                public void onInterstitialAdOpened() {

                }
                //Invoked when the online Interstitial Ad Unit is closed.
                @Override
                public void onInterstitialAdClosed() {
                    if (pendingPlay) {
                        pendingPlay = false;
                        if (streamType != null && streamType.equals("YOUTUBE")) {
                            // YouTube Player
                            Intent intent = new Intent(ActivityDetailChannel.this, ActivityYoutubePlayer.class);
                            intent.putExtra("id", videoId);
                            startActivity(intent);
                        } else if (streamType != null && streamType.equals("embed")) {
                            // Embed Player
                            Intent intent = new Intent(ActivityDetailChannel.this, Emb.class);
                            intent.putExtra("url", streamUrl);
                            intent.putExtra("agent", userAgent);
                            startActivity(intent);
                        } else {
                            // Stream Player
                            Intent intent = new Intent(ActivityDetailChannel.this, ActivityStreamPlayer.class);
                            intent.putExtra("url", streamUrl);
                            intent.putExtra("type", streamType);
                            intent.putExtra("m", extraM);
                            intent.putExtra("o", extraO);
                            intent.putExtra("a", userAgent);
                            startActivity(intent);
                        }
                    }
                    // Requests the next ad as soon as one closes, so a later countdown finds one
                    // ready.
                    IronSource.loadInterstitial();
                }
                //Invoked when the Interstitial is Clicked during Interstitial Ad Unit is shown
                @Override
                public void onInterstitialAdClicked() {
                }
                //Invoked when the ad fails to show.
                @Override
                public void onInterstitialAdShowFailed(IronSourceError error) {
                }
                //Invoked right before the Interstitial screen is about to open.
                @Override
                public void onInterstitialAdShowSucceeded() {
                }
            });
            // Requests the first ironSource ad, so one may be ready by the first tap.
            IronSource.loadInterstitial();
        }
        // If the Appnext ad has not been created or is already loaded, onCreate ends here and the
        // callbacks and load below are skipped. This block stays last so the early return skips
        // nothing else.
        if (MainActivity.appnextInterstitial == null || MainActivity.appnextInterstitial.isAdLoaded())
        {
            return;
        }
        else
        {
        // Autoplay, mute and the empty callbacks are applied only on the path where the shared
        // Appnext ad exists and is not yet loaded.
        MainActivity.appnextInterstitial.setAutoPlay(true);
        MainActivity.appnextInterstitial.setMute(true);
        MainActivity.appnextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {
            }
        });
        MainActivity.appnextInterstitial.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
            }
        });
        MainActivity.appnextInterstitial.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
            }
        });
        MainActivity.appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
            }
        });
        MainActivity.appnextInterstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
            }
        });
        // Starts the load. openChannel checks isAdLoaded before it shows this ad.
        MainActivity.appnextInterstitial.loadAd();
        }
    }

    /**
     * Inflates the detail menu, which holds the share action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    /**
     * Up behaves like Back. Share sends plain text made of the share title with the channel name,
     * the share message and the app's store listing address built from the package name.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.share:
                String shareTitle = getResources().getString(R.string.share_title) + " " + channelName;
                // Html.fromHtml turns the resource strings into plain text before they are joined,
                // so any markup in them is not sent.
                String title = Html.fromHtml(shareTitle).toString();
                String shareContent = getResources().getString(R.string.share_content);
                String body = Html.fromHtml(shareContent).toString();
                String app = "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + body + app);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
