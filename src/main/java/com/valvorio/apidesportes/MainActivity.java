/*
 * Hosts HomeFragment as the whole window content.
 */
package com.valvorio.apidesportes;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import home.HomeFragment;

/**
 * The launcher: hosts the home screen.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HomeFragment())
                    .commit();
        }
    }
}
