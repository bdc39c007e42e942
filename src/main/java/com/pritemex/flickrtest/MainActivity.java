/*
 * Displays a user's profile and a three-column grid of that user's photos, loading a fixed default
 * user at startup. A search runs through a chain of callbacks. A name or email lookup resolves a
 * user id, the id fetches the person's info, and that info fetches the person's photos into the
 * grid. Whether a tablet_content view exists in the inflated layout decides two-pane mode. In
 * two-pane mode the search controls and profile views are looked up in the main layout and the
 * drawer is locked closed. Otherwise they are looked up in the drawer header. isTwoPane must be
 * set before any of those lookups.
 */
package com.pritemex.flickrtest;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritemex.flickrtest.data.DataManager;
import com.pritemex.flickrtest.data.model.Person;
import com.pritemex.flickrtest.data.network.RemoteCallback;
import com.pritemex.flickrtest.data.network.responses.FindUserResponse;
import com.pritemex.flickrtest.data.network.responses.PersonInfoResponse;
import com.pritemex.flickrtest.data.network.responses.PhotosResponse;
import com.pritemex.flickrtest.ui.PhotoAdapter;
import com.squareup.picasso.Picasso;

public class MainActivity extends AppCompatActivity {
    private final String TAG = "MainActivity";
    private final String DEFAULT_USER_ID = "51192267@N06";
    private Toolbar toolbar;
    /**
     * Set by updateTwoPaneView. It chooses whether views are found in the activity layout or in
     * the drawer header.
     */
    private boolean isTwoPane;
    private RecyclerView recyclerView;
    private SearchView searchView;
    private RadioGroup radioGroup;
    private Button searchButton;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private View headerView;
    /**
     * Shared by every request and callback in the lookup chain.
     */
    private DataManager manager;
    /**
     * Created on the first photo result, then reused through swapItems.
     */
    private PhotoAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        recyclerView = (RecyclerView) findViewById(R.id.item_list);
        headerView = navigationView.getHeaderView(0);

        assert recyclerView != null;
        assert searchView != null;
        assert headerView != null;
        assert radioGroup != null;

        // updateTwoPaneView needs recyclerView and toggle to be set, and it must run before the
        // search controls are looked up, because the branch below depends on isTwoPane.
        setupRecyclerView();
        updateTwoPaneView();

        // In two-pane mode the search controls live in the main layout, otherwise in the drawer header
        if (isTwoPane) {
            searchView = (SearchView) findViewById(R.id.search_view);
            radioGroup = (RadioGroup) findViewById(R.id.radio_group_view);
            searchButton = (Button) findViewById(R.id.search_button_view);
        } else {
            searchView = (SearchView) headerView.findViewById(R.id.search_view);
            radioGroup = (RadioGroup) headerView.findViewById(R.id.radio_group_view);
            searchButton = (Button) headerView.findViewById(R.id.search_button_view);
        }

        manager = new DataManager();

        // Submitting the query runs the same search as the button. Returning true marks the submit
        // as handled, while text changes are left to the default behaviour.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                onSearchRequested(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        assert searchButton != null;
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchRequested();
            }
        });

        // The startup load passes the default id straight to the person lookup, skipping the
        // find-user step.
        manager.findUserById(DEFAULT_USER_ID, personResponseRemoteCallback);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views ready for reuse in the grid.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    private void updateTwoPaneView() {
        recyclerView.requestFocus();
        // The mode comes from the layout the system inflated, so it is worked out again on each
        // call rather than stored elsewhere.
        isTwoPane = findViewById(R.id.tablet_content) != null;

        toggle.setDrawerIndicatorEnabled(!isTwoPane);

        // In two-pane mode the drawer is locked closed and the navigation icon removed. Otherwise
        // the drawer can be opened.
        if (isTwoPane) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
            toolbar.setNavigationIcon(null);
        } else {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
        }

        // An adapter that already exists is told about the new mode. One created later gets the
        // mode in the photos callback.
        if (photoAdapter != null) {
            photoAdapter.setIsTwoPane(isTwoPane);
        }

        // Refreshes the toolbar indicator to match the drawer state just set.
        toggle.syncState();
    }

    private void searchRequested() {
        onSearchRequested(searchView.getQuery().toString());
    }

    private void onSearchRequested(String query) {
        closeDrawerOnSearch();

        // The checked radio button picks the lookup. Email and name go through
        // findUserResponseRemoteCallback, which then resolves the id. An id goes straight to the
        // person lookup. Any other choice, including nothing checked, searches by name.
        int selectedId = radioGroup.getCheckedRadioButtonId();

        switch (selectedId) {
            case R.id.radio_email:
                manager.findUserByUserEmail(query, findUserResponseRemoteCallback);
                break;
            case R.id.radio_id:
                manager.findUserById(query, personResponseRemoteCallback);
                break;
            default:
                manager.findUserByUserName(query, findUserResponseRemoteCallback);
                break;
        }
    }

    private void closeDrawerOnSearch() {
        drawer.closeDrawer(GravityCompat.START);
    }

    private RemoteCallback<FindUserResponse> findUserResponseRemoteCallback = new RemoteCallback<FindUserResponse>() {
        @Override
        public void onSuccess(FindUserResponse response) {
            // Step two of the chain: the found user's id is passed on to fetch the full person
            // info.
            manager.findUserById(response.getUser().getId(), personResponseRemoteCallback);
        }

        @Override
        public void onError(FindUserResponse response) {
            // A response with code 1 is not logged, but every error is still shown to the user as
            // a toast.
            if(response.getCode() != 1) {
                Log.e(TAG, "onError " + response.getMessage());
            }
            Toast.makeText(MainActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailed(Throwable throwable) {
            Log.e(TAG, "onFailed " + throwable);
        }
    };

    private RemoteCallback<PhotosResponse> photosResponseRemoteCallback = new RemoteCallback<PhotosResponse>() {
        @Override
        public void onSuccess(PhotosResponse response) {
            // The first result creates the adapter and attaches it to the grid. Later results swap
            // the items into the same adapter.
            if (photoAdapter == null) {
                photoAdapter = new PhotoAdapter(response.getPhotos().getPhoto());
                photoAdapter.setIsTwoPane(isTwoPane);
                recyclerView.setAdapter(photoAdapter);
            } else {
                photoAdapter.swapItems(response.getPhotos().getPhoto());
            }
        }

        @Override
        public void onError(PhotosResponse response) {
            if(response.getCode() != 1) {
                Log.e(TAG, "onError " + response.getMessage());
            }
            Toast.makeText(MainActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailed(Throwable throwable) {
            Log.e(TAG, "onFailed " + throwable);
        }
    };

    private RemoteCallback<PersonInfoResponse> personResponseRemoteCallback = new RemoteCallback<PersonInfoResponse>() {
        @Override
        public void onSuccess(PersonInfoResponse response) {
            // The header is updated first. Then the photos are requested using the id from the
            // response, not the search text.
            updateUserInfo(response.getPerson());
            manager.getPhotosByUserID(response.getPerson().getId(), photosResponseRemoteCallback);
        }

        @Override
        public void onError(PersonInfoResponse response) {
            if (response.getCode() != 1) {
                Log.e(TAG, "onError " + response.getMessage());
            }
            Toast.makeText(MainActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailed(Throwable throwable) {
            Log.e(TAG, "onFailed " + throwable);
        }
    };

    /**
     * Sets the toolbar title and the profile fields, where each empty field is hidden. It then
     * loads the avatar from DataManager's buddy icon URL, showing the system default app icon
     * until the image arrives.
     */
    private void updateUserInfo(Person person) {
        toolbar.setTitle(person.getUserName());

        updateHeaderText(person.getUserName(), R.id.user_name_view);
        updateHeaderText(person.getLocation(), R.id.user_location_view);
        updateHeaderText(person.getRealName(), R.id.user_real_name_view);

        assert person.getPhotos() != null;
        updateHeaderText(getResources().getString(R.string.photo_count, person.getPhotos().getCount()), R.id.user_photo_count_view);

        ImageView avatarView;

        if (isTwoPane) {
            avatarView = (ImageView) findViewById(R.id.avatar_view);
        } else {
            avatarView = (ImageView) headerView.findViewById(R.id.avatar_view);
        }

        assert avatarView != null;
        Picasso.with(this)
                .load(manager.getBuddyiconUrl(person))
                .fit().centerInside()
                .placeholder(android.R.drawable.sym_def_app_icon)
                .into(avatarView);
    }


    /**
     * The TextView is found in the activity or the drawer header, depending on isTwoPane. Empty
     * text sets it to GONE so it leaves no blank space. Non-empty text makes it visible again,
     * because an earlier user may have hidden it.
     */
    private void updateHeaderText(String text, int idResource) {
        TextView textView;

        if (isTwoPane) {
            textView = (TextView) findViewById(idResource);
        } else {
            textView = (TextView) headerView.findViewById(idResource);
        }

        assert textView != null;
        if (text.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Applies the drawer lock and indicator again for the layout in use after the state is
        // restored.
        updateTwoPaneView();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first, and only leaves the activity when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
