/*
 * Gives tests an activity with an AppCompat theme and a bare FrameLayout as its content, to which
 * tests add banner views.
 */
package com.lorrera;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's screen in tests: an AppCompatActivity, so a LifecycleOwner with a fragment manager,
 * showing one FrameLayout.
 */
public class TestActivity extends AppCompatActivity {
    public FrameLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate because AppCompatActivity requires an AppCompat
        // theme when its content view is installed.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        setContentView(root);
    }
}
