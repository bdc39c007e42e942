package com.pritemex.flickrtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritemex.flickrtest.ItemDetailActivity;
import com.pritemex.flickrtest.ItemDetailFragment;
import com.pritemex.flickrtest.R;
import com.pritemex.flickrtest.data.DataManager;
import com.pritemex.flickrtest.data.model.Photo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The grid's square thumbnails. A tap opens the photo's detail: in tablet_content in two-pane
 * mode, otherwise in ItemDetailActivity.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    private List<Photo> photos;
    private boolean isTwoPane;

    public PhotoAdapter(List<Photo> photos) {
        this.photos = photos;
    }

    public void swapItems(List<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setIsTwoPane(boolean isTwoPane) {
        this.isTwoPane = isTwoPane;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item, parent, false);
        // Three columns: the cell is as high as a third of the grid's width.
        view.getLayoutParams().height = parent.getMeasuredWidth() / 3;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Photo photo = photos.get(position);
        Picasso.with(holder.imageView.getContext())
                .load(DataManager.getPhotoUrl(photo, 'q'))
                .fit().centerCrop()
                .into(holder.imageView);
        holder.imageView.setOnClickListener(view -> showDetail(view.getContext(), photo));
    }

    private void showDetail(Context context, Photo photo) {
        Bundle arguments = new Bundle();
        arguments.putString(ItemDetailFragment.ARG_ITEM_ID, photo.getId());
        arguments.putString(ItemDetailFragment.ARG_FULL_PHOTO_URL, DataManager.getPhotoUrl(photo, 'b'));
        if (isTwoPane) {
            ItemDetailFragment fragment = new ItemDetailFragment();
            fragment.setArguments(arguments);
            ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tablet_content, fragment)
                    .commit();
        } else {
            context.startActivity(new Intent(context, ItemDetailActivity.class).putExtras(arguments));
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view;
        }
    }
}
