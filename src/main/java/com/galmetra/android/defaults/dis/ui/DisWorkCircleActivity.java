/*
 * Fills the activity's content view with the default-order post list, passing a null topic.
 */
package com.galmetra.android.defaults.dis.ui;

import android.os.Bundle;

import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.dis.ui.fragment.DisTopicDefaultFragment;

/**
 * 同事圈: the posts of the whole circle, newest first.
 */
public class DisWorkCircleActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation. After recreation the fragment manager restores the
        // fragment, and adding another would stack a duplicate on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, DisTopicDefaultFragment.newInstance(null))
                    .commit();
        }
    }
}
