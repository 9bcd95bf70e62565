/*
 * Starts MainActivity under Robolectric. With TestServer up, it waits for the recent channels and
 * their images and saves a screenshot. Without the server, it walks the drawer through About,
 * Favorites and Categories, checking the toolbar and subtitle, then the search action. Two small
 * tests check that the full-screen player starts and how the a_2.a helpers treat null.
 */
package com.nornerel.livefootythree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.nornerel.livefootythree.R;
import com.nornerel.livefootythree.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void stopServer() throws Exception {
        TestServer.stop();
    }

    /** The start: the recent channels arrive from the server; a screenshot goes to target/screen.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsRecentChannels() throws Exception {
        // The NATIVE graphics mode above is what lets root.draw below render real pixels into the
        // bitmap.
        TestServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewHome);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        // Picasso swaps the placeholder for the server's image, then fades it in.
        ImageView image = list.getChildAt(0).findViewById(R.id.row_image);
        // The drawable is matched by class name, so the wait ends only once the placeholder has
        // been replaced by the image Picasso loaded.
        TestServer.waitFor(() -> image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        // Advancing the main looper clock by one second lets the fade finish before the
        // screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Arena One", ((TextView) list.getChildAt(0).findViewById(R.id.row_title)).getText().toString());
        // The field is static, so it is set during start-up and outlives this activity instance.
        assertNotNull(MainActivity.maxInterstitialAd);

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void drawerSwitchesScreensAndSearchActionOpensSearch() throws Exception {
        // No TestServer here: the checks look only at screens and toolbars, not at loaded rows.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = activity.findViewById(R.id.nav_view);

        drawer.getMenu().performIdentifierAction(R.id.drawer_about, 0);
        // The wait is on a view that only the About screen has, so it ends once the switch is
        // done.
        TestServer.waitFor(() -> activity.findViewById(R.id.recyclerView) != null);
        RecyclerView about = activity.findViewById(R.id.recyclerView);
        assertEquals(4, about.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        // The null check inside assertTrue turns a missing action bar into a failed assertion
        // instead of a NullPointerException.
        assertTrue(activity.getSupportActionBar() != null && activity.getSupportActionBar().getSubtitle().equals("About"));

        drawer.getMenu().performIdentifierAction(R.id.drawer_favorite, 0);
        TestServer.waitFor(() -> activity.findViewById(R.id.lyt_no_favorite) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_no_favorite).getVisibility());

        drawer.getMenu().performIdentifierAction(R.id.drawer_category, 0);
        TestServer.waitFor(() -> activity.findViewById(R.id.recyclerViewCategory) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals("Categories", activity.getSupportActionBar().getSubtitle());

        shadowOf(activity).clickMenuItem(R.id.search);
        assertEquals(ActivitySearch.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullScreenVideoPlayerOpens() {
        // Passes when setup runs without throwing and the activity has not finished itself.
        assertFalse(Robolectric.buildActivity(FullScreenVideoPlayerActivity.class).setup().get().isFinishing());
    }

    @Test
    public void ironSourceChecksReturnFallbackAndLogNull() {
        // With null, the Integer overload gives the fallback 5, and with 3 it gives 3. The Object
        // overload gives true for a value and false for null, and the null call's message must
        // then appear in ShadowLog's captured logs.
        assertEquals(Integer.valueOf(5), com.ironsource.mediationsdk.c.a_2.a((Integer) null, 5));
        assertEquals(Integer.valueOf(3), com.ironsource.mediationsdk.c.a_2.a(3, 5));
        assertTrue(com.ironsource.mediationsdk.c.a_2.a((Object) "value", "no value"));
        assertFalse(com.ironsource.mediationsdk.c.a_2.a((Object) null, "no value"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> "no value".equals(log.msg)));
    }
}
