/*
 * Shows one photo's detail full-screen, handing the starting intent's extras to a new detail
 * fragment as its arguments.
 */
package com.pritemex.flickrtest;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ItemDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped after recreation, because the fragment manager restores the earlier fragment and
        // adding again would stack two.
        if (savedInstanceState == null) {
            ItemDetailFragment fragment = new ItemDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
