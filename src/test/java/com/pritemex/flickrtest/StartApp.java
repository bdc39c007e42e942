package com.pritemex.flickrtest;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import flickr.FlickrStub;

/**
 * The start, not a test: runs MainActivity against the stand-in (or -Dstub.data=FILE), waits for the
 * default user, prints the header's texts and the grid's size and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        FlickrStub stub = new FlickrStub(System.getProperty("stub.data", FlickrStub.DEFAULT_DATA));
        MainActivity activity = MainActivityTest.start().get();
        RecyclerView grid = activity.findViewById(R.id.item_list);
        MainActivityTest.waitFor(() -> ((ImageView) grid.getChildAt(0)).getDrawable() != null);
        View header = MainActivityTest.header(activity);
        for (int id : new int[] {R.id.user_name_view, R.id.user_real_name_view, R.id.user_location_view, R.id.user_photo_count_view}) {
            System.out.println(MainActivityTest.text(header, id));
        }
        System.out.println("Photos in the grid: " + grid.getAdapter().getItemCount());
        // The drawer shows the header; Picasso's fade-in ends.
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        stub.stop();
    }
}
