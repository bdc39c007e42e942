package com.pritemex.flickrtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import flickr.FlickrStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static FlickrStub stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = new FlickrStub(FlickrStub.DEFAULT_DATA);
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    /** Runs the main looper while the stand-in answers, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts MainActivity and waits until the default user's photos fill the grid. */
    static ActivityController<MainActivity> start() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> grid(controller.get()).getChildCount() > 0);
        return controller;
    }

    static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.item_list);
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return id == R.id.toolbar ? ((Toolbar) view).getTitle().toString() : ((TextView) view).getText().toString();
    }

    private static void search(Activity activity, int button, String query) {
        activity.findViewById(button).performClick();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, button != R.id.radio_email);
    }

    /** Opens the drawer, runs the action and steps the drawer's slide until it is closed. */
    private static void closesDrawer(Activity activity, Runnable action) throws InterruptedException {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        action.run();
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.START);
        });
    }

    @Test
    public void startShowsTheDefaultUserAndPhotos() throws Exception {
        MainActivity activity = start().get();
        assertEquals("harbourlights Ana Souza Lisbon, Portugal Photos: 3", text(activity, R.id.toolbar) + " "
                + text(activity, R.id.user_real_name_view) + " " + text(activity, R.id.user_location_view) + " "
                + text(activity, R.id.user_photo_count_view));
        assertEquals(3, grid(activity).getAdapter().getItemCount());
        // The buddy icon replaces the placeholder once its address has answered.
        ImageView avatar = activity.findViewById(R.id.avatar_view);
        waitFor(() -> avatar.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }

    @Test
    public void searchByNameEmailOrIdClosesTheDrawerAndSwapsTheUser() throws Exception {
        MainActivity activity = start().get();
        RecyclerView.Adapter<?> adapter = grid(activity).getAdapter();
        closesDrawer(activity, () -> search(activity, R.id.radio_name, "quietfield"));
        waitFor(() -> adapter.getItemCount() == 1 && text(activity, R.id.toolbar).equals("quietfield"));
        assertSame(adapter, grid(activity).getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.user_location_view).getVisibility());

        search(activity, R.id.radio_email, "tom@example.com");
        activity.findViewById(R.id.search_button_view).performClick();
        waitFor(() -> text(activity, R.id.toolbar).equals("Tom Rivers"));
        search(activity, R.id.radio_id, "51192267@N06");
        waitFor(() -> text(activity, R.id.toolbar).equals("harbourlights"));
    }

    @Test
    public void apiErrorsShowTheirMessageAndFailuresAreLogged() throws Exception {
        search(start().get(), R.id.radio_name, "nobody");
        waitFor(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowLog.getLogsForTag("MainActivity").isEmpty());

        String api = System.getProperty("flickr.api.url");
        System.setProperty("flickr.api.url", "http://127.0.0.1:1/");
        Robolectric.setupActivity(MainActivity.class);
        System.setProperty("flickr.api.url", api);
        waitFor(() -> ShadowLog.getLogsForTag("MainActivity").get(0).msg.startsWith("onFailed"));
    }

    @Test
    public void phoneTapStartsItemDetailActivity() throws Exception {
        MainActivity activity = start().get();
        grid(activity).getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5001", intent.getStringExtra(ItemDetailFragment.ARG_ITEM_ID));
        assertTrue(intent.getStringExtra(ItemDetailFragment.ARG_FULL_PHOTO_URL).endsWith("/farm8/7372/5001_a1f3_b.jpg"));
    }

    @Test
    @Config(qualifiers = "w900dp")
    public void tabletLocksTheDrawerAndShowsTheDetailBesideTheGridAlsoAfterRecreation() throws Exception {
        MainActivity activity = start().recreate().get();
        waitFor(() -> grid(activity).getChildCount() > 0);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        assertNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        assertEquals("harbourlights", text(activity, R.id.user_name_view));
        grid(activity).getChildAt(0).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.tablet_content) != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void detailShowsTheInfoRowsInOrderLeavingEmptyOnesOut() throws Exception {
        assertEquals("Harbour at dusk|Boats coming in.|Comments: 4|Views: 120|Taken: 2016-05-01 19:20:11", detailRows("5001", 5));
        assertEquals("Rooftops|Views: 15", detailRows("5003", 2));
    }

    private static String detailRows(String photoId, int count) throws Exception {
        Intent intent = new Intent().putExtra(ItemDetailFragment.ARG_ITEM_ID, photoId);
        ViewGroup rows = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get().findViewById(R.id.info_view);
        waitFor(() -> rows.getChildCount() == count);
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            texts[i] = ((TextView) rows.getChildAt(i)).getText().toString();
        }
        return String.join("|", texts);
    }

    @Test
    public void backClosesAnOpenDrawerThenLeaves() throws Exception {
        MainActivity activity = start().get();
        closesDrawer(activity, activity::onBackPressed);
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
