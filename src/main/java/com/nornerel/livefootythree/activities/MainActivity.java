/*
 * Hosts the app's screens in one container under a navigation drawer. Each drawer pick goes
 * through showScreen, which builds a new fragment and swaps it in. It then either hides this
 * activity's toolbar, or makes the toolbar the action bar and re-binds the drawer toggle through
 * initToolbar. Every onCreate rebuilds the three static interstitials from ad unit ids in the
 * default shared preferences, so the latest MainActivity's ads replace earlier ones.
 */
package com.nornerel.livefootythree.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.appnext.ads.interstitial.Interstitial;
import com.google.android.material.navigation.NavigationView;
import com.nornerel.livefootythree.R;

import app.ui.AboutFragment;
import app.ui.CategoryFragment;
import app.ui.ChannelFragment;
import app.ui.FavoriteFragment;

/**
 * The launcher: a drawer switches between Recent, Categories, Favourites and About. Recent and
 * Categories use this screen's toolbar; Favourites and About bring their own and hand it to
 * initToolbar. Creates the interstitials the other screens share.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Public, static and reassigned by each onCreate; they are null before the first one runs.
     */
    public static Interstitial interstitialAd;
    public static Interstitial appnextInterstitial;
    public static MaxInterstitialAd maxInterstitialAd;

    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The unit ids fall back to a fixed default when a preference is absent; both Interstitial
        // objects read the appnextInterstitial key and the MAX ad reads fanInterstitial.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        interstitialAd = new Interstitial(this, prefs.getString("appnextInterstitial", "000000000000"));
        appnextInterstitial = new Interstitial(this, prefs.getString("appnextInterstitial", "000000000000"));
        maxInterstitialAd = new MaxInterstitialAd(prefs.getString("fanInterstitial", "000000000000"), this);

        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                showScreen(item);
                drawerLayout.closeDrawers();
                return true;
            }
        });
        // Only a fresh start opens Recent; after recreation the fragment manager has restored the
        // previous fragment, and replacing it would drop the user's screen.
        if (savedInstanceState == null) {
            showScreen(navigationView.getMenu().findItem(R.id.drawer_recent));
        }
    }

    /**
     * Checks the picked item, then maps its id to a new fragment: drawer_category, drawer_favorite
     * and drawer_about have their own screens, and any other id, drawer_recent included, gives the
     * channel list. A new fragment is made even when that screen is already shown.
     */
    private void showScreen(MenuItem item) {
        item.setChecked(true);
        Fragment fragment;
        int id = item.getItemId();
        if (id == R.id.drawer_category) {
            fragment = new CategoryFragment();
        } else if (id == R.id.drawer_favorite) {
            fragment = new FavoriteFragment();
        } else if (id == R.id.drawer_about) {
            fragment = new AboutFragment();
        } else {
            fragment = new ChannelFragment();
        }
        // A hidden toolbar is shown again and retitled on the way back, since the previous screen
        // may have been Favourites or About; the subtitle is the picked drawer item's title.
        boolean ownToolbar = fragment instanceof FavoriteFragment || fragment instanceof AboutFragment;
        toolbar.setVisibility(ownToolbar ? View.GONE : View.VISIBLE);
        if (!ownToolbar) {
            toolbar.setTitle(R.string.app_name);
            toolbar.setSubtitle(item.getTitle());
            setSupportActionBar(toolbar);
            initToolbar(toolbar);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /** Joins the drawer toggle to the toolbar that is now the action bar. */
    public void initToolbar(Toolbar toolbar) {
        // Runs on every Recent or Categories pick and whenever a fragment hands over its toolbar,
        // so the old toggle is removed first to keep a single toggle listening to the drawer.
        if (drawerToggle != null) drawerLayout.removeDrawerListener(drawerToggle);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState sets the toggle's icon to the drawer's current open or closed state.
        drawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            startActivity(new Intent(getApplicationContext(), ActivitySearch.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
