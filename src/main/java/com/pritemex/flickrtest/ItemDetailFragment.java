/*
 * Shows one photo and a list of its details. The photo's id and full-size image URL come from the
 * fragment's arguments, which are read in onCreate. onCreateView loads the image with Picasso and
 * keeps the info container. onViewCreated then requests the photo's info from DataManager, and the
 * success callback adds one text row to that container for each non-empty field. Rows can be added
 * only after onCreateView has set the container, which this call order guarantees.
 */
package com.pritemex.flickrtest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritemex.flickrtest.data.DataManager;
import com.pritemex.flickrtest.data.model.PhotoInfo;
import com.pritemex.flickrtest.data.network.RemoteCallback;
import com.pritemex.flickrtest.data.network.responses.PhotoInfoResponse;
import com.squareup.picasso.Picasso;

/**
 * A fragment showing a single photo together with its info.
 */
public class ItemDetailFragment extends Fragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";
    public static final String ARG_FULL_PHOTO_URL = "full_photo_url";
    private final String TAG = "ItemDetailFragment";
    private String photoId;
    private LinearLayout infoView;
    private String photoUrl;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ItemDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an arguments bundle. Either key may be missing, and a
        // missing key leaves its field null.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            photoId = getArguments().getString(ARG_ITEM_ID);
        }
        if (getArguments().containsKey(ARG_FULL_PHOTO_URL)) {
            photoUrl = getArguments().getString(ARG_FULL_PHOTO_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photo_detailes, container, false);

        ImageView photoView = (ImageView) rootView.findViewById(R.id.main_photo);
        // The container is kept in a field so rows can be appended later, when the network
        // callback arrives.
        infoView = (LinearLayout) rootView.findViewById(R.id.info_view);
        // Picasso loads the image in the background, so the view is returned before the photo
        // appears.
        Picasso.with(getContext())
                .load(photoUrl)
                .into(photoView);

        return rootView;
    }

    /**
     * Adds one TextView per message to the bottom of the container, so rows appear in the order of
     * the calls.
     */
    private void addInfoString(String message) {
        TextView infoRow = new TextView(getActivity());
        infoRow.setText(message);
        infoView.addView(infoRow);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts only once the view exists, so infoView is already set when the
        // response arrives.
        final DataManager manager = new DataManager();
        manager.getPhotoInfo(photoId, new RemoteCallback<PhotoInfoResponse>() {
            @Override
            public void onSuccess(PhotoInfoResponse response) {
                // The response can arrive after the fragment is detached, and getResources would
                // then throw, so nothing is added unless the fragment is still attached. Rows go
                // in a fixed order: title, description, comments, views, date taken. Empty strings
                // are skipped.
                if (isAdded() && response.getPhoto() != null) {
                    PhotoInfo photo = response.getPhoto();
                    if (!photo.getTitle().isEmpty()) {
                        addInfoString(photo.getTitle());
                    }
                    if (!photo.getDescription().isEmpty()) {
                        addInfoString(photo.getDescription());
                    }
                    if (!photo.getComments().isEmpty()) {
                        addInfoString(getResources().getString(R.string.photo_info_comments, photo.getComments()));
                    }
                    if (!photo.getViews().isEmpty()) {
                        addInfoString(getResources().getString(R.string.photo_info_views, photo.getViews()));
                    }

                    // Dates may be missing from the response. Only the date taken is shown.
                    if (photo.getDates() != null) {
                        if (!photo.getDates().getTaken().isEmpty()) {
                            addInfoString(getResources().getString(R.string.photo_info_taken, photo.getDates().getTaken()));
                        }
                    }
                }
            }

            // Errors and failures are only logged, so the info area stays empty.
            @Override
            public void onError(PhotoInfoResponse response) {
                Log.e(TAG, "onError " + response.getMessage());
            }

            @Override
            public void onFailed(Throwable throwable) {
                Log.e(TAG, "onFailed " + throwable);
            }
        });
    }
}
