/*
 * Puts the interstitial scene fragment into this activity's content root when the activity is
 * created.
 */
package com.wellenex.skin.scene;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** Hosts the skin's interstitial scene; the scene finishes it. */
public class InterstitialActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager, so adding it
        // again would stack a second scene.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new InterstitalAdFragment()).commit();
        }
    }
}
