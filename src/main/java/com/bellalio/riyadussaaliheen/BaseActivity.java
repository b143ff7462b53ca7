/*
 * Gives each activity that extends it a matching pair of slide and scale transitions on open and
 * on pause.
 */
package com.bellalio.riyadussaaliheen;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A true swipe-right extra swaps the translate and scale animations, so the screen moves
        // the other way.
        if(getIntent().getBooleanExtra(ReadActivity.INTENT_SWIPE_RIGHT, false))
            overridePendingTransition(R.anim.activity_close_translate, R.anim.activity_open_scale);
        else
            overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(getIntent().getBooleanExtra(ReadActivity.INTENT_SWIPE_RIGHT, false))
            overridePendingTransition(R.anim.activity_close_scale, R.anim.activity_open_translate);
        else
            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
}
