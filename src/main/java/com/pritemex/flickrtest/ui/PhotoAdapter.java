/*
 * Feeds a photo list into a RecyclerView as plain ImageViews and loads each 'q' thumbnail through
 * Picasso. A tap puts the photo id and its 'b' URL into a Bundle. The caller sets the two-pane
 * flag, which picks a fragment replace or an activity start.
 */
package com.pritemex.flickrtest.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritemex.flickrtest.ItemDetailActivity;
import com.pritemex.flickrtest.ItemDetailFragment;
import com.pritemex.flickrtest.R;
import com.pritemex.flickrtest.data.model.Photo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The grid's square thumbnails; a tap shows the detail in tablet_content or in ItemDetailActivity.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Photo> photos;
    private boolean isTwoPane;

    public PhotoAdapter(List<Photo> photos) {
        this.photos = photos;
    }

    /**
     * Swaps the list reference rather than copying it, then redraws every row. Later changes to
     * the same list show only after another notify.
     */
    public void swapItems(List<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setIsTwoPane(boolean isTwoPane) {
        this.isTwoPane = isTwoPane;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // The height is a third of the parent's measured width. A parent that has not been
        // measured yet gives a height of 0.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getMeasuredWidth() / 3));
        // The subclass is empty because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Photo photo = photos.get(position);
        ImageView view = (ImageView) holder.itemView;
        // fit() waits for the view's size and centerCrop() fills it. Picasso also cancels an
        // earlier request into a recycled view, so an old thumbnail never lands in a reused cell.
        Picasso.with(view.getContext()).load(photo.getUrl('q')).fit().centerCrop().into(view);
        view.setOnClickListener(v -> {
            Bundle arguments = new Bundle();
            arguments.putString(ItemDetailFragment.ARG_ITEM_ID, photo.getId());
            arguments.putString(ItemDetailFragment.ARG_FULL_PHOTO_URL, photo.getUrl('b'));
            // The cast holds only while the grid lives in an AppCompatActivity; any other context
            // throws ClassCastException.
            AppCompatActivity activity = (AppCompatActivity) v.getContext();
            if (isTwoPane) {
                ItemDetailFragment fragment = new ItemDetailFragment();
                fragment.setArguments(arguments);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.tablet_content, fragment).commit();
            } else {
                activity.startActivity(new Intent(activity, ItemDetailActivity.class).putExtras(arguments));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list throws here, whether it came from the constructor or from swapItems.
        return photos.size();
    }
}
