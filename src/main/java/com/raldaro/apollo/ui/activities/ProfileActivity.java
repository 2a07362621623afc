/*
 * Titles its bar from the TITLE extra, and fills its content with a song list fragment that
 * receives all of its intent extras.
 */
package com.raldaro.apollo.ui.activities;

import android.os.Bundle;

import com.apptool.mp3.player4.R;
import com.raldaro.apollo.ui.fragments.phone.MusicBrowserPhoneFragment;

/**
 * The songs of one album, or of one search.
 */
public class ProfileActivity extends BaseActivity {

    public static final String TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarHelper.setup(getActionBar(), getIntent().getStringExtra(TITLE));
        // Only on a fresh start. After a recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second list.
        if (savedInstanceState == null) {
            MusicBrowserPhoneFragment fragment = new MusicBrowserPhoneFragment();
            // Passes ALBUM_ID or QUERY through, and that extra decides which songs the list shows.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_base_content, fragment).commit();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_base;
    }
}
