/*
 * Robolectric tests of the main and detail screens against FlickrStub, a local HTTP server. The
 * stub is started before each activity is built, because DataManager reads the API URL when
 * constructed. Answers arrive on background threads and are posted to the main looper, so waitFor
 * alternates looper idling and real sleep until a condition holds. start builds MainActivity, can
 * recreate it, and waits for the grid to fill. texts flattens the title and chosen text views into
 * one '|'-joined string for assertions.
 */
package com.pritemex.flickrtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import flickr.FlickrStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms looper time plus 10 ms real sleep, about 5 s of wall time.
        // Idling runs posted callbacks; sleeping lets the network threads progress.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checked once more, so a timeout fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    private static MainActivity start(boolean recreate) throws Exception {
        // Each call starts a new server on a fresh port and overwrites the properties, so only the
        // latest stub is used by a DataManager built afterwards.
        new FlickrStub("stubs/flickr/users.json");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate() rebuilds the activity as a configuration change would, and get() then returns
        // the new instance with its restored state.
        MainActivity activity = (recreate ? controller.recreate() : controller).get();
        waitFor(() -> grid(activity).getChildCount() > 0);
        return activity;
    }

    private static RecyclerView grid(MainActivity activity) {
        return activity.findViewById(R.id.item_list);
    }

    private static String texts(MainActivity activity, int... ids) {
        String texts = String.valueOf(activity.getSupportActionBar().getTitle());
        for (int id : ids) {
            TextView view = activity.findViewById(id);
            // A hidden view still adds an empty field, so positions stay fixed: title quietfield
            // with two hidden views gives "quietfield||".
            texts += "|" + (view.getVisibility() == TextView.VISIBLE ? view.getText() : "");
        }
        return texts;
    }

    private void search(int button, String query, String title) throws InterruptedException {
        activity.findViewById(button).performClick();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, button != R.id.radio_email);
        activity.findViewById(button == R.id.radio_email ? R.id.search_button_view : button).performClick();
        // The title becomes the found user's name. A failed search leaves the previous one, as the
        // "nobody" case shows.
        waitFor(() -> texts(activity).equals(title));
    }

    private void closesDrawer(Runnable action) throws InterruptedException {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once. Closing animates, so
        // computeScroll is called to advance it until the drawer reports closed.
        drawer.openDrawer(Gravity.START, false);
        action.run();
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.START);
        });
    }

    /** Also the start: prints the details and the number of photos and saves the screen as target/screen.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsTheDefaultUserAndPhotosAndATapStartsItemDetailActivity() throws Exception {
        activity = start(false);
        String shown = texts(activity, R.id.user_real_name_view, R.id.user_location_view, R.id.user_photo_count_view);
        System.out.println(shown + "\nPhotos in the grid: " + grid(activity).getAdapter().getItemCount());
        // The adapter count is appended so that one assertion covers the texts and the grid.
        assertEquals("harbourlights|Ana Souza|Lisbon, Portugal|Photos: 2|2", shown + "|" + grid(activity).getAdapter().getItemCount());
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        ImageView icon = activity.findViewById(R.id.avatar_view);
        // A drawable class whose name starts with Picasso means the avatar request has been
        // answered, so the capture shows the icon.
        waitFor(() -> icon.getDrawable().getClass().getSimpleName().startsWith("Picasso"));
        // One more second of looper time lets remaining posted work run before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream does not create
        // directories.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));

        grid(activity).getChildAt(0).performClick();
        // Robolectric records the started activity instead of launching it, so the intent can be
        // inspected.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The first photo's 'b' URL through the stub's /farm%s/ pattern: farm 8, server 7372, id
        // 5001, secret a1f3.
        assertTrue(intent.getStringExtra(ItemDetailFragment.ARG_FULL_PHOTO_URL).endsWith("8/7372/5001_a1f3_b.jpg"));
    }

    @Test
    public void searchByNameIdOrEmailSwapsTheUserAndAnErrorShowsTheApiMessage() throws Exception {
        activity = start(false);
        RecyclerView.Adapter<?> adapter = grid(activity).getAdapter();
        // Submitting on the drawer's search view both searches and, as closesDrawer checks, closes
        // the drawer.
        closesDrawer(() -> ((SearchView) activity.findViewById(R.id.search_view)).setQuery("quietfield", true));
        waitFor(() -> adapter.getItemCount() == 1);
        assertEquals("quietfield||", texts(activity, R.id.user_real_name_view, R.id.user_location_view));
        // The same adapter instance is kept, so the new user's photos came through swapItems.
        assertEquals(adapter, grid(activity).getAdapter());
        search(R.id.radio_id, "51192267@N06", "harbourlights");
        search(R.id.radio_email, "quiet@example.com", "quietfield");
        // No user matches "nobody", so the title stays quietfield and the stub's message appears
        // as a toast.
        search(R.id.radio_name, "nobody", "quietfield");
        waitFor(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
        // The API error shows only as a toast; nothing is logged under MainActivity.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").isEmpty());
    }

    @Test
    @Config(qualifiers = "w900dp")
    public void tabletLocksTheDrawerAndShowsTheDetailBesideTheGridAlsoAfterRecreation() throws Exception {
        // The qualifier gives a 900dp-wide configuration. Recreating first checks that the tablet
        // setup is rebuilt as well.
        activity = start(true);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        assertNull(((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        grid(activity).getChildAt(0).performClick();
        // In two-pane mode the tap replaces the fragment in tablet_content instead of starting an
        // activity.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.tablet_content) != null);
    }

    @Test
    public void detailShowsTheInfoRowsInOrderLeavingEmptyOnesOut() throws Exception {
        new FlickrStub("stubs/flickr/users.json");
        String rows = "";
        for (String id : new String[] {"5001", "5003"}) {
            Intent intent = new Intent().putExtra(ItemDetailFragment.ARG_ITEM_ID, id);
            // A throwaway instance runs through create, start and destroy first; only the second,
            // fully set-up instance is inspected.
            Robolectric.buildActivity(ItemDetailActivity.class, intent).create().start().destroy();
            ViewGroup info = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get().findViewById(R.id.info_view);
            // More than one row means the photo info has arrived, so the rows are read only after
            // that.
            waitFor(() -> info.getChildCount() > 1);
            for (int i = 0; i < info.getChildCount(); i++) {
                rows += ((TextView) info.getChildAt(i)).getText() + "|";
            }
        }
        // Photo 5003 gives only title and views: rows for its empty values are left out, not shown
        // blank.
        assertEquals("Harbour at dusk|Boats coming in.|Comments: 4|Views: 120|Taken: 2016-05-01 19:20:11|Rooftops|Views: 15|", rows);
    }

    @Test
    public void backClosesAnOpenDrawerThenLeaves() throws Exception {
        activity = start(false);
        // The first back press only closes the open drawer; the second finishes the activity.
        closesDrawer(activity::onBackPressed);
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
