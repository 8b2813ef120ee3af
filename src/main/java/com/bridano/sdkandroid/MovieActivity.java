/*
 * Hosts the player screen. onCreate reads the campaign, settings and an optional animation
 * resource id from the intent extras. On first creation only, it adds a PlayerFragment whose tag
 * and back-stack entry name are both KEY_PLAYER_FRAGMENT. A back press finds the fragment named by
 * the top back-stack entry, lets it run doBack, then pops the stack and finishes the activity.
 */
package com.bridano.sdkandroid;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.bridano.sdkandroid.core.BaseFragment;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.MovieActivityBase;
import com.bridano.sdkandroid.core.SettingsApp;

/**
 * The activity managing the Movie Player part of the SDK.
 */
public class MovieActivity extends ActionBarActivity implements MovieActivityBase {




	private static final String KEY_PLAYER_FRAGMENT = "playerFragment";
	public static final String KEY_LANDING_FRAGMENT = "landingFragment";

	@Override
	public void onBackPressed() {
		// With an empty back stack, back does nothing and the activity stays open.
		if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
			String topEntry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()- 1).getName();
			// The lookup works because each fragment is added with the same string as its tag and
			// its back-stack name. The cast requires that fragment to be a BaseFragment.
			BaseFragment topFrag = (BaseFragment) getSupportFragmentManager().findFragmentByTag(topEntry);
			topFrag.doBack();
			super.onBackPressed();
			finish();
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v7.app.ActionBarActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vc__activity_movie);

		// Get params from Intent
		Campaign campaign = null;
		SettingsApp settings = null;
		// -1 means no custom animation was given; the bundle lookup uses the same default.
		int animation = -1;
    	Bundle bundle = getIntent().getExtras();
    	if (bundle != null)
    	{
			campaign = (Campaign) bundle.getSerializable("campaign");
			animation = bundle.getInt("animation", -1);
			settings = (SettingsApp) bundle.getSerializable("settings");
    	}

		// On recreation the fragment manager restores the existing fragment, so adding another one
		// here would create a duplicate.
		if (savedInstanceState == null) {

            PlayerFragment playerFragment = PlayerFragment.newInstance(campaign, settings);

            // Custom animation provided -> use it
			try {
                // A valid animation id passes every check and is kept. -1 or a null result falls
                // back to the fade-in, and an unknown id makes getAnimation throw
                // NotFoundException, which the catch below also turns into the fade-in.
                if (animation != -1 &&
                        getApplicationContext() != null &&
                        getApplicationContext().getResources() != null &&
                        getApplicationContext().getResources().getAnimation(animation) != null) {
                } else {
                    animation = R.anim.vc__fade_in; // No or bad custom animation -> use modal by default

                }
            } catch (Resources.NotFoundException e) { // Bad custom animation -> use modal
                animation = R.anim.vc__fade_in;
            }

			// The fragment enters with the chosen animation and exits by sliding out to the left.
			getSupportFragmentManager().beginTransaction()

					.setCustomAnimations(animation,R.anim.vc__slide_out_left)
					.add(R.id.vc__container, playerFragment, KEY_PLAYER_FRAGMENT)
					.addToBackStack(KEY_PLAYER_FRAGMENT)
					.commit();
		}
	}





}
