package com.bridano.sdkandroid;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridano.sdkandroid.core.Analytics;
import com.bridano.sdkandroid.core.Analytics.EventType;
import com.bridano.sdkandroid.core.BaseFragment;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.Campaign.TrackersType;
import com.bridano.sdkandroid.core.CircleProgressBar;
import com.bridano.sdkandroid.core.ColorArray;
import com.bridano.sdkandroid.core.ManageFile;
import com.bridano.sdkandroid.core.ManageFile.DirectoryName;
import com.bridano.sdkandroid.core.SettingsApp;
import com.bridano.sdkandroid.core.Tracker;
import com.bridano.sdkandroid.core.BridaNoManagerBase;
import com.bridano.sdkandroid.core.VolumeReceiver;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Fragment showing the player controls of a campaign video.
 */
public class PlayerFragment extends BaseFragment implements OnClickListener, PlaybackListener {

	/* Constants */
	public static final String STATE_KEY = "playfragment_state";
	private static final String WORKER_TAG = "player_worker_fragment";
	private static final String ENDED_KEY = "player_ended";
	private static final String SEPARATOR = " - ";

	
	// fade animations resources ID
	final int fadeOutAnim = R.anim.vc__fade_out;
	private final int fadeInAnim = R.anim.vc__fade_in;
	
	private final int playIcon = R.drawable.vc__play;
	private final int pauseIcon = R.drawable.vc__pause;

	/**
	 * Is the video finished?
	 */
	private boolean videoEnded = false;
	
	/**
	 * Stays OK unless the error path or the back action changes it. openLanding passes it as a
	 * string, and the closing paths pass it to videoViewIsCompleted.
	 */
	private Campaign.State finalState = Campaign.State.OK;
	
	/* Holders for progress percentage of movie played for tracker quartiles */
	private int quartileProgress = 0;
	/**
	 * Highest whole percent of the guaranteed duration already reported by the progress tracker.
	 * It only increases, so each step is sent once. It also fills the [GUARANTEEDPERCENTAGEPLAYED]
	 * placeholder.
	 */
	private int guaranteedProgress = 0;

	/* audio controled by user */
	private VolumeReceiver volumeReceiver = null;
	
	/* player ready state reported by the worker fragment */
	private boolean playerReady = false;

	/* Headless fragment driving the playback */
	private VideoPlayerFragment workerFragment;
	
	/* Views for interaction */
    ProgressBar progressBar;
	private ImageButton playButton;
	private Button detailButton;
	private ImageButton detailImageButton;
	private Button continueButton;
	CircleProgressBar timerCircle;
	TextView timerText;
	private RelativeLayout footerLayout;
	private TextView continueText;
	private RelativeLayout playerLayout;
	private ImageView thumbnailView;
	private TextView headerText;
	private TextView numberText;
	private ImageView topLandingImage;
	private ImageView footerLandingImage;
	private ImageButton landscapePlayButton;
	FrameLayout topFragmentLayout;
	FrameLayout footerFragmentLayout;
	
	/* Set Handler for auto-hide action*/
	private Handler handler;
	private Runnable hideControlsTask;
	boolean controlsHidden;
	
	/* Playback status control */
	private static int playerState = -1;
	private boolean guaranteedComplete;
	
	// -------------------- Utility ---------------------------------------------------------- //
    private final DecimalFormat decimalFormat = new DecimalFormat("#.##", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.FRANCE));

	/**
	 * Creates a new player fragment for the given campaign and settings
	 * @param campaign Campaign to play
	 * @param settings Application settings
	 * @return New fragment instance
	 */
	public static PlayerFragment newInstance(Campaign campaign, SettingsApp settings) {
		PlayerFragment fragment = new PlayerFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("campaign", campaign);
		bundle.putSerializable("settings", settings);
		// The keys "campaign" and "settings" must match the ones onCreate reads back.
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Replaces all placeholders from received string by InApp-related data
	 * @param url String to fill with specific data 
	 * @return Replaced URL
	 */
	private String expandPlaceholders(String url){ 
		// A null or empty URL is returned unchanged, and no placeholder is built for it.
		String result = url;
		
		if(url != null && !url.isEmpty()){
			HashMap <String, Object> params =  new HashMap <String, Object>();
			
			// getActivity() is dereferenced here, so this must run only while the fragment is
			// attached.
			params.put("[CURRENTORIENTATION]", ( getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) ? "Landscape" : "Portrait" );
			params.put("[PLACEMENTCODE]", mCampaign.getPlacementCode());
			params.put("[CAMPAIGNCODE]", mCampaign.getCampaignCode());
			params.put("[CURRENTPAGE]", "Player");
			// [MINDURATION] and [GUARANTEEDDURATION] both take the guaranteed duration.
			params.put("[MINDURATION]", mCampaign.getGuaranteedDuration());
			params.put("[GUARANTEEDDURATION]", mCampaign.getGuaranteedDuration());
			params.put("[GUARANTEEDPERCENTAGEPLAYED]", guaranteedProgress);
			params.put("[MAXDURATION]", mCampaign.getDuration());
			// Any playerState other than 1 (playing) is reported as "Pause", including -1
			// (initial) and 2 (ended).
			params.put("[CURRENTSTATEPLAYER]", (playerState == 1) ? "Play" : "Pause");
			params.put("[HASBANNER]", (mCampaign.getBanner() != null));
			params.put("[PLAYERREADY]", playerReady);
			params.put("[VIDEOENDED]", videoEnded);
			params.put("[CONTROLSVISIBLE]", (controlsHidden == true) ? false : true );
			result = mSetting.generateUrlWithData(url, params, BridaNoManagerBase.getInstance(), Build.VERSION.SDK_INT, Build.MODEL);
		}

		return result;
	}
	
	/**
	 * Get reference to all views needed by player fragment
	 * @param rootView Root view of the fragment we need to scan.
	 */
	private void bindViews(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.vc__include_bottom_progressbar);
		playButton = (ImageButton) rootView.findViewById(R.id.vc__include_bottom_imgbtn_play);
		detailButton = (Button) rootView.findViewById(R.id.vc__include_bottom_detail_button);
		continueButton = (Button) rootView.findViewById(R.id.vc__include_bottom_continue_button);
		timerCircle = (CircleProgressBar) rootView.findViewById(R.id.vc__include_bottom_timer);
		timerText = (TextView) rootView.findViewById(R.id.vc__include_bottom_text_view_timer);
		footerLayout = (RelativeLayout) rootView.findViewById(R.id.vc__fragment_footer_layout_base);
		headerText = (TextView) rootView.findViewById(R.id.vc__player_txtview_header_txt);
		numberText = (TextView) rootView.findViewById(R.id.vc__player_number_header_txt);
		topFragmentLayout = (FrameLayout) rootView.findViewById(R.id.vc__top_fragment_player);
		detailImageButton = (ImageButton) rootView.findViewById(R.id.vc__include_bottom_detail_image_button);
		continueText = (TextView) rootView.findViewById(R.id.vc__footer_continue_textview);
		thumbnailView = (ImageView) rootView.findViewById(R.id.vc__player_video_thumbnail);

		if( getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
			footerFragmentLayout = (FrameLayout) rootView.findViewById(R.id.vc__footer_fragment_player);
			topLandingImage = (ImageView) rootView.findViewById(R.id.imageview_top_landing);
			footerLandingImage = (ImageView) rootView.findViewById(R.id.vc__imageview_footer_landing);
			landscapePlayButton = (ImageButton) rootView.findViewById(R.id.vc__include_landscape_imgbtn_play);
		} else {
			playerLayout = (RelativeLayout) rootView.findViewById(R.id.vc__player_relative_layout);
		}
    }

	/**
	 * Sets the alpha of a view, except on API level 10.
	 * @param view View to update
	 * @param alpha Alpha value
	 */
	@SuppressLint("NewApi")
	private void setViewAlpha(View view, float alpha) {
		// View.setAlpha exists only from API 11, so API 10 keeps the view's default alpha.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.GINGERBREAD_MR1) {
			view.setAlpha(alpha);
		}
	}
	
	/**
	 * Schedules the auto-hide of the controls after the configured delay
	 */
	private void scheduleAutoHide() {
		if(!mCampaign.isPlayerAutoHideControlsDisabled()){
			// A new Handler is created on each call, bound to the calling thread's looper. The
			// other handler calls reuse this same instance and task.
			handler = new Handler();
	
			hideControlsTask = new ControlsAnimationRunnable(this);

			handler.postDelayed(hideControlsTask, getAutoHideDelay() );
		}
    }

	/**
	 * Get auto-hide controls delay.
	 * @return Int value for delay
	 */
	private int getAutoHideDelay(){
		// -1 on the campaign means "not set", so the value falls back to the app settings. Seconds
		// become milliseconds, e.g. 5 gives 5000.
		return ( mCampaign.getPlayerAutoHideControlsDelay() != -1) ? mCampaign.getPlayerAutoHideControlsDelay() * 1000 : mSetting.getPlayerAutoHideControlsDelay() * 1000;
	}
	
    /**
     * Send trackers for player quartile position
     * @param position Current position of the movie played reference to duration of the movie.
     */
    private void sendPlaybackQuartileTrackers(final int position) {
		
		// Fraction of the full video, with position in ms and duration in s. For example, 7500 /
		// (30 * 1000) = 0.25.
		float playingPercent = (float) position / ((float) (mCampaign.getDuration() * 1000 ));
		String percentageWithSeparator = decimalFormat.format(playingPercent);

		// "#.##" formats with a comma as decimal separator, as the case labels expect.
		switch(percentageWithSeparator){
			case "0,25":
				new Tracker().sendTracker(BridaNoManager.getInstance().getActivity(),mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdVideoFirstQuartile), this.mCampaign), PlayerFragment.class.getSimpleName());
				break;
			case "0,5":
				new Tracker().sendTracker(BridaNoManager.getInstance().getActivity(),mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdVideoMidpoint), this.mCampaign), PlayerFragment.class.getSimpleName());
				break;
			case "0,75":
				new Tracker().sendTracker(BridaNoManager.getInstance().getActivity(),mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdVideoThirdQuartile), this.mCampaign), PlayerFragment.class.getSimpleName());
				break;
			default:
				// The comma is turned back into a dot so Double.valueOf can parse it. For example,
				// "0,33" becomes 33, which is sent only if it is above the last sent value.
				if (quartileProgress < (int)(Double.valueOf(percentageWithSeparator.replace(",", ".")) * 100)) {
					quartileProgress = (int)(Double.valueOf(percentageWithSeparator.replace(",", ".")) * 100);
					new Tracker().sendTracker(BridaNoManager.getInstance().getActivity(),mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdVideoProgressXX, String.valueOf(quartileProgress)), this.mCampaign), PlayerFragment.class.getSimpleName());
				}
				break;
		}	
	}

	/* ------------------ Views setup -----------------------------------------------------------*/
	/**
	 * Sets the initial state, labels and listeners of the player views.
	 */
	private void setupViews() {

		// show call-to-action (banner or lead text) in portrait
		if(!mCampaign.isPlayerHideCallToActionEnabled() && detailImageButton != null && mCampaign.getBanner() != null && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			detailImageButton.setVisibility(View.VISIBLE);
			Bitmap banner = ManageFile.getThumbnailFromStorage(getActivity(), this.mCampaign, DirectoryName.banners.toString());
			detailImageButton.setImageBitmap(banner);
			if(mCampaign.getLeadUrl() != null){ detailImageButton.setOnClickListener(this);}
		}else if(!mCampaign.isPlayerHideCallToActionEnabled() && detailButton != null && mCampaign.getLeadText() != null && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			detailButton.setText(mCampaign.getLeadText());
			detailButton.setVisibility(View.VISIBLE);
			if(mCampaign.getLeadUrl() != null){ detailButton.setOnClickListener(this); }
		}
		
		// set translated labels
		if (continueText != null) {
			continueText.setText(mSetting.getDictionnaryForKey("android_player_label_continue"));
		}
		
		// The progress bar and timer circle both count in ms up to the guaranteed duration. For
		// example, 15 s gives a max of 15000.
		progressBar.setProgress(0);
		timerCircle.setProgress(mCampaign.getGuaranteedDuration() * 1000);
		timerText.setText(String.valueOf(mCampaign.getGuaranteedDuration()));
		continueButton.setEnabled(false);
		controlsHidden = false;
		
		// Set progressbar played position
		progressBar.setMax(mCampaign.getGuaranteedDuration() * 1000);
		playButton.setOnClickListener(this);

		// Set timer circle played position
		timerCircle.setMax(mCampaign.getGuaranteedDuration() * 1000);

		headerText.setText(mSetting.getDictionnaryForKey("android_player_label_watch"));
		numberText.setText("1");
		continueButton.setText(mSetting.getDictionnaryForKey("android_player_button_continue"));
		continueButton.setOnClickListener(this);
		guaranteedComplete = false;
		
		/* Show the pause icon if the player is currently playing */ 
		if (playerState == 1) {	playButton.setImageDrawable(getResources().getDrawable(pauseIcon)); }
		
		if(videoEnded && !mCampaign.isPlayerThumbnailDisabled()) {
			Bitmap tempBitmap = ManageFile.getThumbnailFromStorage(getActivity(), mCampaign, DirectoryName.thumbnails.toString());
			
			if(tempBitmap != null){
				int tempBitmapWidth = tempBitmap.getWidth();
				int tempBitmapHeight = tempBitmap.getHeight();
				int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
				// Scales to screen width and keeps the aspect ratio. For example, a 640x360 bitmap
				// on a 1080-wide screen gives 1080 / 640 * 360 = 607.5, which truncates to 607.
				int newheight = (int) (((float) screenWidth / (float) tempBitmapWidth) * (float) tempBitmapHeight);
				Bitmap thumbnailBitmap = Bitmap.createScaledBitmap(tempBitmap, screenWidth, newheight, true);
	
				/* Set thumbnail bitmap to ImageView */
				if (thumbnailBitmap != null) {
					thumbnailView.setImageBitmap(thumbnailBitmap);
					thumbnailView.setVisibility(View.VISIBLE);
	
					// Show this image without animation when the view is recreated after the video ended
				}					
			}

		}
	}

	/**
	 * Send trackers for guaranteed to view.
	 * @param position Current playing position
	 */
	private void sendGuaranteedQuartileTrackers( final int position ){
		// Same scheme as the full-video trackers, but measured against the guaranteed duration.
		// For example, 7500 / 15000 = 0.5, which gives "0,5".
		float percentGuaranteed = (float) position / ((float) (mCampaign.getGuaranteedDuration() * 1000 ));
		String percentageGuaranteed = decimalFormat.format(percentGuaranteed);
		
		switch(percentageGuaranteed){
			case "0,25":
				new Tracker().sendTracker(BridaNoManager.getInstance().getActivity(),mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdVideoGuaranteedFirstQuartile), this.mCampaign), PlayerFragment.class.getSimpleName());
				break;
			case "0,5":
				new Tracker().sendTracker(BridaNoManager.getInstance().getActivity(),mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdVideoGuaranteedMidpoint), this.mCampaign), PlayerFragment.class.getSimpleName());
				break;
			case "0,75":
				new Tracker().sendTracker(BridaNoManager.getInstance().getActivity(),mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdVideoGuaranteedThirdQuartile), this.mCampaign), PlayerFragment.class.getSimpleName());
				break;
			default:
				// The quartile cases keep no state, so they send on every call whose rounded value
				// matches. Only this branch is guarded by guaranteedProgress.
				if (guaranteedProgress < (int)(Double.valueOf(percentageGuaranteed.replace(",", ".")) * 100)) {
					guaranteedProgress = (int)(Double.valueOf(percentageGuaranteed.replace(",", ".")) * 100);
					new Tracker().sendTracker(BridaNoManager.getInstance().getActivity(),mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdVideoGuaranteedProgressXX, String.valueOf(guaranteedProgress)), this.mCampaign), PlayerFragment.class.getSimpleName());
				}
				break;
		}
	}

	/* -------------------- Colors ------------------------------- */
	/**
	 * Applies player campaign RGB to 2D elements in views
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "Override" })
	private void applyColors() {

		ColorArray lColor = mCampaign.getPlayerColorLabelWatch();
		if (lColor != null && lColor.isColorArrayValid()) {
			headerText.setTextColor(Color.rgb(lColor.getR(), lColor.getG(), lColor.getB()));
			setViewAlpha(headerText, lColor.getA());
		}

		lColor = mCampaign.getPlayerColorLabelContinue();
		if (lColor != null && lColor.isColorArrayValid()) {
			continueText.setTextColor(Color.rgb(lColor.getR(), lColor.getG(), lColor.getB()));
			setViewAlpha(continueText, lColor.getA());
		}

		lColor = mCampaign.getPlayerColorBackground();
		if (lColor != null && lColor.isColorArrayValid()) {
			// playerLayout is bound only in portrait. In landscape, the background colour goes to
			// the two landing images instead, and those are bound only there.
			if( playerLayout != null){
				playerLayout.setBackgroundColor(Color.rgb(lColor.getR(), lColor.getG(), lColor.getB()));
				setViewAlpha(playerLayout, 1.0f);	
			} else {
				topLandingImage.setBackgroundColor(Color.rgb(lColor.getR(), lColor.getG(), lColor.getB()));
				setViewAlpha(topLandingImage, lColor.getA());
				
				footerLandingImage.setBackgroundColor(Color.rgb(lColor.getR(), lColor.getG(), lColor.getB()));
				setViewAlpha(footerLandingImage, lColor.getA());
			}

		}

		if(mCampaign.getPlayerColorButtonContinue()!= null && mCampaign.getPlayerColorButtonContinue().getBackground() != null) {
			lColor = mCampaign.getPlayerColorButtonContinue().getBackground().getDef();

			if (lColor != null && lColor.isColorArrayValid()) {
				continueButton.setBackgroundColor(Color.rgb(lColor.getR(), lColor.getG(), lColor.getB()));
				setViewAlpha(continueButton, lColor.getA());
			}
		}

		if(mCampaign.getPlayerColorButtonContinue() != null && mCampaign.getPlayerColorButtonContinue().getTitle() != null) {
			lColor = mCampaign.getPlayerColorButtonContinue().getTitle().getDef();

			if (lColor != null && lColor.isColorArrayValid()) {
				continueButton.setTextColor(Color.rgb(lColor.getR(), lColor.getG(), lColor.getB()));
				setViewAlpha(continueButton, lColor.getA());
			}
		}

		if(mCampaign.getPlayerColorButtonMore() != null && mCampaign.getPlayerColorButtonMore().getBackground() != null) {
			lColor = mCampaign.getPlayerColorButtonMore().getBackground().getDef();

			if (lColor != null && lColor.isColorArrayValid()) {
				detailButton.setBackgroundColor(Color.rgb(lColor.getR(), lColor.getG(), lColor.getB()));
				setViewAlpha(detailButton, lColor.getA());
			}
		}

		if( mCampaign.getPlayerColorButtonMore() != null && mCampaign.getPlayerColorButtonMore().getTitle() != null ){
			lColor = mCampaign.getPlayerColorButtonMore().getTitle().getDef();

			if (lColor != null && lColor.isColorArrayValid()) {
				detailButton.setTextColor(Color.rgb(lColor.getR(), lColor.getG(), lColor.getB()));
				setViewAlpha(detailButton, lColor.getA());
			}
		}
	}

	/**
	 * toggleControls:
	 * Set views animations for top and footer frames container views
	 */
	final void toggleControls(final int position) {
		
		// footerFragmentLayout is bound only in landscape, so this must not run in portrait.
		if( controlsHidden ) {
			
			topFragmentLayout.setVisibility(View.VISIBLE);
			footerFragmentLayout.setVisibility(View.VISIBLE);
			
			Animation animation = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), fadeInAnim);  
			footerFragmentLayout.startAnimation(animation);
			topFragmentLayout.startAnimation(animation);
			
			/* Call hideControlsTask if guaranteed duration has not been reached */
			if( position < mCampaign.getGuaranteedDuration() * 1000 && handler != null ) {
				// Auto-hide is rearmed only while the guaranteed duration has not yet been
				// reached. After that, shown controls stay visible.
				handler.postDelayed(hideControlsTask, getAutoHideDelay());
			}
			
			controlsHidden = false;
			
		} else {
			
			// The pending auto-hide is cancelled so it cannot fire after a manual hide and toggle
			// the controls back on.
			if (handler != null) {
				handler.removeCallbacks(hideControlsTask);
			}
			
			Animation animation = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), fadeOutAnim);
			animation.setAnimationListener(new ControlsHideAnimationListener(this));
			footerFragmentLayout.startAnimation(animation);
			topFragmentLayout.startAnimation(animation);
			
			controlsHidden = true;
		}
		
	}
	
	/**
	 * Open LandingFragment with player data
	 * 	Called from the continue / play buttons and when playback ends with auto transition
	 */
	private void openLanding() {
		/* Send player to landing */
		new Analytics().sendAnalytics(getActivity(), EventType.VIEWLANDING, null, mSetting.getAnalyticsViewLogCode(), null, null, BridaNoManager.getInstance().getUserInfos().getAppName());
		
		// Playback is disabled before the fragment is hidden and replaced by the landing screen.
		if( workerFragment != null ) {
			workerFragment.disablePlayback();
		}
		
		// Slide animations for enter/exit
		getFragmentManager()
		.beginTransaction()
		.setCustomAnimations(R.anim.vc__slide_in_right, R.anim.vc__slide_out_left)					
		.hide(this)
		.replace(R.id.vc__container, LandingFragment.newInstance(mCampaign, mSetting, finalState.toString()), "landingFragment")
		.addToBackStack("landingFragment")
		.commit();

		/* Track user action validating the ad */
		new Tracker().sendTracker(BridaNoManager.getInstance().getActivity(),mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdVideoGuaranteedValidate), this.mCampaign), PlayerFragment.class.getSimpleName());
	}

	/* ------------------ PlaybackListener -----------------------------------------------------*/
    
    
    /**
     * onGuaranteedComplete:
     * 
     *  Called once the guaranteed duration has been played
     */
    final void onGuaranteedComplete( final int position ) {

    	// Together with videoEnded, this flag makes the play button open the landing screen
    	// instead of toggling playback.
    	guaranteedComplete = true;
    	
		sendGuaranteedQuartileTrackers(position);
		
		/* guaranteed played succesfully in full */
		new Tracker().sendTracker(BridaNoManager.getInstance().getActivity(),mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdVideoGuaranteedComplete), this.mCampaign), PlayerFragment.class.getSimpleName());
		
		// The countdown views are removed and continue is enabled. Clearing the auto-hide task
		// below keeps these controls on screen.
		progressBar.setVisibility(View.GONE);
		continueButton.setEnabled(true);
        timerText.setVisibility(View.GONE);
		timerCircle.setVisibility(View.GONE);
		
		/* If at least one handler exists */
		if( handler != null ){
			/* Remove hideControlsTask handler always in order to avoid execution if interrupted*/
			handler.removeCallbacks(hideControlsTask);
		}
		
		/* Fade continue text */
		if( continueText != null ){
			Animation fadeIn = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), fadeInAnim);
			continueText.setVisibility(View.VISIBLE);
			continueText.startAnimation(fadeIn);
		}
		
		/* On landscape orientation show call-to-action */
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			// Landscape only: the footer is hidden, and the call-to-action shows the banner if
			// there is one, otherwise the lead text. It responds to taps only with a lead URL.
			playButton.setVisibility(View.GONE);
			Animation fadeIn = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), fadeInAnim);
			/* Footer always in GONE state */
			footerLayout.setVisibility(View.GONE);
			
			if( !mCampaign.isPlayerHideCallToActionEnabled() ){
				
				if( detailImageButton != null && mCampaign.getBanner() != null ){
					
					detailImageButton.setVisibility(View.VISIBLE);
					if(mCampaign.getLeadUrl() != null){ detailImageButton.setOnClickListener(this); }
					detailImageButton.startAnimation(fadeIn);
					detailImageButton.setImageBitmap(ManageFile.getThumbnailFromStorage(this.getActivity(), mCampaign, DirectoryName.banners.toString()));
					
				}else {
					
					detailButton.setVisibility(View.VISIBLE); 
					if(mCampaign.getLeadUrl() != null){ detailButton.setOnClickListener(this); }
					detailButton.setText(mCampaign.getLeadText());
					detailButton.startAnimation(fadeIn);
					
				}
			}
			/* If playback is paused, show the landscape play button */
			if( playerState == 0 ) {
				landscapePlayButton.setVisibility(View.VISIBLE);
				landscapePlayButton.setOnClickListener(this);
			}
		}
		
    }
	
    /**
     * onPlaybackCompleted:
     * 
     * 	Called on VideoPlayerFragment when movie stops playing.
     */
    @Override
	public void onPlaybackCompleted() {
    	
		/* If playback never reached guaranteed state, force the last guaranteed tick */
		if(!guaranteedComplete) {
			// Forces a position one second past the guaranteed limit so onPlaybackProgress takes
			// its last-tick branch. For example, 15 s gives 16000 > 15000. The same position also
			// goes through the full-video trackers.
			onPlaybackProgress( ( mCampaign.getGuaranteedDuration() + 1 ) * 1000 );
		}
		
		// This listener marks the end of the video: state 2 and videoEnded. videoEnded is the only
		// value written to saved state.
		playerState = 2;
		videoEnded = true;
		
		/* Bring controls back if they are hidden */
		if (controlsHidden) {
			// Passing the full duration as position means the position is never below the
			// guaranteed limit, so auto-hide is not rearmed.
			toggleControls( mCampaign.getDuration() * 1000);
		}
		
		if(!mCampaign.isPlayerThumbnailDisabled()){
			
			Bitmap tempBitmap = ManageFile.getThumbnailFromStorage(getActivity(), mCampaign, DirectoryName.thumbnails.toString());
			
			if(tempBitmap != null){
				
				int tempBitmapWidth = tempBitmap.getWidth();
				int tempBitmapHeight = tempBitmap.getHeight();
				int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
				// Same width-fit scaling as in setupViews. Here it fades in, whereas on recreation
				// it is shown at once.
				int newheight = (int) (((float) screenWidth / (float) tempBitmapWidth) * (float) tempBitmapHeight);
				Bitmap thumbnailBitmap = Bitmap.createScaledBitmap(tempBitmap, screenWidth, newheight, true);
	
				/* Set thumbnail bitmap to ImageView */
				if (thumbnailBitmap != null) {
					thumbnailView.setImageBitmap(thumbnailBitmap);
					thumbnailView.setVisibility(View.VISIBLE);
	
					Animation fadeIn = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), fadeInAnim);
					thumbnailView.startAnimation(fadeIn);
				}					
			}
		}

		/* Show the play icon again */
		playButton.setImageDrawable(getResources().getDrawable(playIcon));

		/* send campaign complete tracker */
		new Tracker().sendTracker(BridaNoManager.getInstance().getActivity(),mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdVideoComplete), this.mCampaign), PlayerFragment.class.getSimpleName());
		
		// With auto transition, the landing screen opens right after the complete tracker, without
		// a click.
		if(mCampaign.isPlayerEnableAutoTransition()) {
			openLanding();
		}
		
		/* If at least one handler exists */
		if (handler != null) {
			/* Remove callbacks */
			handler.removeCallbacks(hideControlsTask);
		}
		
    }
	
    /**
     * onPlaybackProgress:
     * 
     * 	Called from VideoPlayerFragment with the current playing position.
     * @param position Current playing position Int
     */
	@Override
	public void onPlaybackProgress(final int position) {

		// UI updates are posted with runOnUiThread and are skipped when no activity is attached.
		// The full-video trackers below run in either case, on the calling thread.
		if (getActivity() != null) {
			/* Update progressBar play position */
			if (position <= mCampaign.getGuaranteedDuration() * 1000 ) { 
				// Positions up to and including the guaranteed limit (in ms) only update progress.
				getActivity().runOnUiThread(new ProgressUpdateRunnable(this, position));
			} else if (!guaranteedComplete) { /* Execute last tick */ 
				getActivity().runOnUiThread(new PlaybackTickRunnable(this, position));
			}
		}
		
		sendPlaybackQuartileTrackers(position);
	}
	
	/**
	 * onPlayerReady:
	 * 	
	 * 	Called from VideoPlayerFragment with the player ready state.
	 * @param ready Playback ready state.
	 */
	@Override
	public void onPlayerReady(boolean ready) {
		playerReady = ready;
	}

	/**
	 * onPlaybackError:
	 * 	
	 * 	Called from VideoPlayerFragment when playback video was invalid.
	 */
	@Override
	public void onPlaybackError() {
		// Error path: the state is set before it is reported to the manager, the file is removed,
		// and the activity is finished.
		finalState = Campaign.State.ERROR;
		
		/* 1505: player error */
		new Analytics().sendAnalytics(BridaNoManager.getInstance().getActivity(), EventType.ERROR, Analytics.EventCategory.Error, BridaNoManagerBase.getInstance().getSetting().getAnalyticsErrorLogCode(),
				"1505 : " + "Player error", PlayerFragment.class.getSimpleName() + SEPARATOR + BridaNoManager.getInstance().getGameId() + SEPARATOR + Build.MODEL + SEPARATOR + Build.VERSION.SDK_INT +
				SEPARATOR + mCampaign.getCampaignCode() + SEPARATOR + mCampaign.getMovieName(), BridaNoManager.getInstance().getUserInfos().getAppName());
				
		// send error tracker
		new Tracker().sendTracker(BridaNoManager.getInstance().getActivity(),mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdError), this.mCampaign), PlayerFragment.class.getSimpleName());
		
		// delete video file
		ManageFile.removeTruncatedMovie(BridaNoManagerBase.getInstance().getActivity(), this.mCampaign);
		// The ERROR state string is handed over before the activity finishes.
		BridaNoManager.getInstance().videoViewIsCompleted(finalState.toString());
		this.getActivity().finish();
	}

	@Override
	public void onVideoTouched(int position) {
		toggleControls(position);
	}

	@Override
	public void onPlaybackStateChanged(int state) {
		// playerState is static, so it survives recreation; onCreate resets it for a new player.
		// setupViews reads it to pick the icon.
		playerState = state;

		/* Switch between pause and play icons */
		if( state == 1 ){
		
			playButton.setImageDrawable(getResources().getDrawable(pauseIcon));
			new Tracker().sendTracker(BridaNoManager.getInstance().getActivity(),mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdVideoPlay), this.mCampaign), PlayerFragment.class.getSimpleName());
			
			// While state 1 is shown, the controls stay visible and auto-hide is cancelled.
			if(handler != null) { handler.removeCallbacks(hideControlsTask); }
			/* Hide the landscape play button while playing */
			if( landscapePlayButton != null && landscapePlayButton.getVisibility() == View.VISIBLE ) {
				landscapePlayButton.setVisibility(View.GONE);
			}
		} else {
			
			playButton.setImageDrawable(getResources().getDrawable(playIcon));
			new Tracker().sendTracker(BridaNoManager.getInstance().getActivity(),mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdVideoPause), this.mCampaign), PlayerFragment.class.getSimpleName());
			
			// Auto-hide is rearmed only if scheduleAutoHide created a handler, which happens in
			// landscape when auto-hide is not disabled.
			if(handler != null) { handler.postDelayed(hideControlsTask, getAutoHideDelay()); }
		}
	}

	/**
	 * doBack:
	 * 
	 * 	Cancels the ad and closes the activity
	 */
	@Override
	public void doBack() {
		/* USER_CANCEL_EVT */
		new Tracker().sendTracker(BridaNoManager.getInstance().getActivity(),mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdUserCancel), this.mCampaign), PlayerFragment.class.getSimpleName());
		// CANCEL is passed to the manager before the activity closes.
		finalState =  Campaign.State.CANCEL;
		BridaNoManager.getInstance().videoViewIsCompleted(finalState.toString());
		this.getActivity().finish();
	}
	
	/* ------------------- OnClickListener & interaction ------------------------------------------ */

	/**
	 * onClick:
	 * 	
	 * 	Listener for user interface interaction (play/pause, call-to-action, continue)
	 *	@param viewClick : the view on which the user interacted
	 */
	@Override
	public void onClick(View viewClick) {

		if( viewClick.getId() == playButton.getId() || (landscapePlayButton != null && viewClick.getId() == landscapePlayButton.getId()) ) {
			/* video is finished and guaranteed duration reached */
			if( this.guaranteedComplete && this.videoEnded ) {
				// Once the guaranteed duration is reached and the video has ended, play acts as
				// continue.
				openLanding();
			} else if( workerFragment != null ) { 
				workerFragment.togglePlayback();
			}
		
		} else if (viewClick.getId() == detailButton.getId() || viewClick.getId() == detailImageButton.getId() ) { 
			playButton.setImageDrawable(getResources().getDrawable(playIcon));
			
			new Tracker().sendTracker(BridaNoManager.getInstance().getActivity(),mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdPlayerClickThruMainRedirect), this.mCampaign), PlayerFragment.class.getSimpleName());

			String[] protocol = mCampaign.getLeadUrl().split(":");

			// Supported schemes go to the webview or browser helper with the expanded URL. Any
			// other scheme is handed to the system with ACTION_VIEW.
			if (protocol.length > 0 && mSetting.checkIfProtocolIsSupported(protocol[0])) {
				
				String strURLTmp = expandPlaceholders(mCampaign.getLeadUrl());
				Bundle bundle = new Bundle();
				bundle.putString("urlWebview", strURLTmp);
				bundle.putSerializable("settingsApp", mSetting);
				bundle.putSerializable("campaign", mCampaign);

				BridaNoManager.openWebViewOrBrowser(this.getActivity(), this, mCampaign.isWebviewDisabled(), strURLTmp, bundle);
				
			} else {
				
				String strURLTmp = expandPlaceholders(mCampaign.getLeadUrl());
				
				/* Use default browser of the device or icon's app matching the protocol */ 
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strURLTmp)));
			}
		} else if (viewClick.getId() == continueButton.getId()) {
			openLanding();
		} 
	}
	
	/* --------------------- Fragment lifecycle ----------------------------------------------- */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		
		 if (bundle != null) {
	          mCampaign = (Campaign) bundle.getSerializable("campaign");
	          mSetting = (SettingsApp) bundle.getSerializable("settings");

	          if(savedInstanceState == null){
	        	  // The impression is sent only on first creation, not when the fragment is
	        	  // recreated from saved state. A new player starts with no playback state.
	        	  playerState = -1;
	        	  new Tracker().sendTracker(BridaNoManager.getInstance().getActivity(), mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdImpression), this.mCampaign), PlayerFragment.class.getSimpleName());
	          }
	          
	          /* Init volume listener */
	          if(mCampaign.getTrackerURLFromName(TrackersType.AdVideoVolumeUnmute) != null && mCampaign.getTrackerURLFromName(TrackersType.AdVideoVolumeMute) != null) {
	        	  // The volume receiver exists only when both mute and unmute tracker URLs are
	        	  // present. onResume and onPause check for null before using it.
	        	  volumeReceiver = new VolumeReceiver(mCampaign, mSetting);
	          }
	          
	      }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.vc__fragment_player, container, false);
		/* Restore state */
		if (savedInstanceState != null) {
			// Only videoEnded is restored. setupViews resets the other flags, and playerState is
			// static.
			this.videoEnded = savedInstanceState.getBoolean(ENDED_KEY);
		}
		
		bindViews(rootView);
		setupViews();
		applyColors();
		
		// Each stored file is compared with the movie name after stripping a trailing resolution
		// suffix. For example, "clip_720p.mp4" and "clip_480p.mp4" both become "clip_", so any
		// stored resolution matches.
		File[] list = getActivity().getFilesDir().listFiles();
		
		/* Loop to locate file in source and start movie after retrieving the campaign's file name */
		for (File file : list) { 
			// if file exists in storage
			if (file.getName().replaceAll("[0-9]{1,}p.mp4$", "").equals(mCampaign.getMovieName().replaceAll("[0-9]{1,}p.mp4$", ""))) {
	
				/* Add VideoPlayerFragment headless fragment */
				FragmentManager fm = getActivity().getSupportFragmentManager();
				// The worker is looked up by tag so that a retained instance is reused across
				// recreation instead of being added again.
				workerFragment = (VideoPlayerFragment) fm.findFragmentByTag(WORKER_TAG);
				
				/* If the Fragment is non-null, then it is currently being retained. */
		        if (workerFragment == null) {
		        	
		        	/* Instantiate new fragment */
					workerFragment = VideoPlayerFragment.newInstance(file.getAbsolutePath(), mSetting.replaceParameters(mCampaign.getTrackerURLFromName(TrackersType.AdVideoStart), this.mCampaign));
					// The worker receives the file path and the start tracker URL only when it is
					// first created. After this, setListener points it at the current instance.
					fm.beginTransaction().add(workerFragment, WORKER_TAG).commit();
		        }
		        
				// Set listener
				workerFragment.setListener(this);
		        /* On landscape only: Set auto-hide for top & footer frames */ 
				if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// Auto-hide is scheduled only in landscape, where the top and footer frames
					// that toggleControls animates are bound.
					scheduleAutoHide();
				}
			}
		}
        
		return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// unregister receiver
		if (this.volumeReceiver != null){
			// Unregistering here pairs with the registration in onResume, so the receiver is
			// registered only while the fragment is resumed.
			this.getActivity().unregisterReceiver(this.volumeReceiver);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// register receiver
		if (this.volumeReceiver != null){
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.media.VOLUME_CHANGED_ACTION");
			// The receiver listens only for the system volume-change broadcast.
			this.getActivity().registerReceiver(volumeReceiver, filter);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// videoEnded lets setupViews show the thumbnail again after recreation.
		outState.putBoolean(ENDED_KEY, this.videoEnded);
	}
}
