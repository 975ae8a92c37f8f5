/*
 * Activity that only inflates the b_watching_video_topoint layout and has no logic or state of its
 * own.
 */
package org.solvano.basic.slowpostbox;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class B_WatchingVideoToPointActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b_watching_video_topoint);
    }
}
