package com.pritemex.flickrtest;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import flickr.FlickrStub;

/** The start, not a test: MainActivity against the stand-in; prints what it shows, saves target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        FlickrStub stub = new FlickrStub(System.getProperty("stub.data", FlickrStub.DEFAULT_DATA));
        MainActivity activity = MainActivityTest.start().get();
        MainActivityTest.waitFor(() -> ((ImageView) MainActivityTest.grid(activity).getChildAt(0)).getDrawable() != null);
        for (int id : new int[] {R.id.user_name_view, R.id.user_real_name_view, R.id.user_location_view, R.id.user_photo_count_view}) {
            System.out.println(MainActivityTest.text(activity, id));
        }
        System.out.println("Photos in the grid: " + MainActivityTest.grid(activity).getAdapter().getItemCount());
        // The open drawer shows the header, once Picasso's fade-in has ended.
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
        stub.stop();
    }
}
