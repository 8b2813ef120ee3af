/*
 * Shows the landing screen that follows a campaign video: a scaled thumbnail, a header built from
 * reward data, a call-to-action and a continue button, and action buttons that open a description
 * overlay or a row of social links, replay the video or share. A fragment built by newInstance
 * carries the campaign, the settings and the play state in its arguments. onCreate reads them, and
 * onCreateView binds views, fills content, applies campaign colors and may auto-open one overlay.
 * The description and social overlays share one layout and two flags, of which at most one is
 * true, and both flags survive recreation through the saved state. Clicks go through onClick,
 * which sends tracker URLs and then opens a URL in the in-app web view or a browser, restarts the
 * player, shares, or reports completion and finishes the activity.
 */
package com.bridano.sdkandroid;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridano.sdkandroid.core.Analytics;
import com.bridano.sdkandroid.core.BaseFragment;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.ColorArray;
import com.bridano.sdkandroid.core.ManageFile;
import com.bridano.sdkandroid.core.SettingsApp;
import com.bridano.sdkandroid.core.Tracker;
import com.bridano.sdkandroid.core.BridaNoManagerBase;

import java.io.File;
import java.util.HashMap;

public class LandingFragment extends BaseFragment implements View.OnClickListener {

	// ****************************
	// - Properties
	// ****************************
	
	// PRIVATE

	private static final String PLAY_STATE_KEY        = "playState";
	/**
	 * Saved-state key for descriptionOpen, written in onSaveInstanceState and read back in
	 * setupContent.
	 */
	private static final String ACTION_BUTTON_STATE_KEY  = "action_button_state";
	/**
	 * Saved-state key for socialsOpen, handled the same way as the description key.
	 */
	private static final String ACTION_BUTTON_SOCIALS_KEY = "action_button_socials";
	
	/**
	 * True while the description overlay is shown; toggleDescription and hideOverlays keep it from
	 * being true at the same time as socialsOpen.
	 */
	private boolean descriptionOpen;
	private boolean socialsOpen;
	/**
	 * Passed unchanged to videoViewIsCompleted when the user leaves through the continue button or
	 * back navigation.
	 */
	private String  playState;
	
	/**
	 * Resource ids rather than loaded resources; the animations are inflated fresh on each toggle,
	 * and the dimensions are read on each layout pass.
	 */
	private final int FADE_IN_ANIM               = R.anim.vc__fade_in;
	private final int FADE_OUT_ANIM              = R.anim.vc__fade_out;
	private final int SIZE_BUTTON_DIMEN          = R.dimen.vc__size_button;
	private final int ACTION_BUTTON_MARGIN_DIMEN = R.dimen.vc__action_button_margin;
	
	// VIEWS
	
	private TextView  playerNumberHeaderText;
	private TextView  headerText;
	private ImageView thumbnailImage;
	
	private Button detailButton;
	private Button continueButton;
	private ImageButton detailImageButton;
	
	private ImageButton informationsButton;
	private ImageButton reloadButton;
	private ImageButton socialButton;
	private ImageButton shareButton;

	RelativeLayout overlayLayout;
	TextView overlayTextView;
	private ImageView overlayShadowTop;
	private ImageView overlayShadowBottom;
	private ImageButton facebookButton;
	private ImageButton twitterButton;
	private ImageButton googleButton;
	private ImageButton youtubeButton;

	/**
	 * The landscape views and portraitRelativeLayout are bound by orientation, so only one group
	 * is non-null; applyColors uses portraitRelativeLayout being null to decide which backgrounds
	 * to paint.
	 */
	private LinearLayout landscapeBottomLayout;
	private ImageView landscapeTopImage;
	private RelativeLayout portraitRelativeLayout;
	
	// ****************************
	// - Constructor
	// ****************************
	
	public static LandingFragment newInstance(Campaign campaign, SettingsApp setting, String playState) {

		LandingFragment fragment = new LandingFragment();

		// These argument keys must match the ones read in onCreate, or the campaign and settings
		// come back null.
		Bundle args = new Bundle();
		args.putSerializable("campaign", campaign);
		args.putSerializable("settings", setting);
		args.putString(PLAY_STATE_KEY, playState);
		fragment.setArguments(args);

		return fragment;
	}
	
	// ****************************
	// - Callbacks
	// ****************************

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// Without arguments mCampaign stays unset, and onCreateView then dereferences it, so
		// instances must come from newInstance.
		if (this.getArguments() != null) {

			this.mCampaign = (Campaign)this.getArguments().getSerializable("campaign");
			this.mSetting  = (SettingsApp)this.getArguments().getSerializable("settings");
			this.playState = this.getArguments().getString(PLAY_STATE_KEY);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// bindViews must run first because setupContent and applyColors write to the bound fields;
		// applyColors also relies on the orientation-specific fields that bindViews leaves null.
		View view = inflater.inflate(R.layout.vc__fragment_landing, container, false);

		this.bindViews(view);
		this.setupContent(savedInstanceState);
		this.applyColors();

		// Automatically open the section requested by the campaign
		String autoOpenSection = this.mCampaign.getLandingAutoOpenSection();
		// Runs after setupContent, so a section already restored from saved state is toggled again
		// here; a social section opens only if links exist, and a description section only if text
		// exists.
		if (autoOpenSection != null) {

            switch(autoOpenSection){

                case "landingAutoOpenSectionSocial" :
                    if ((this.mCampaign.getSocialLinks() != null) && (this.mCampaign.getSocialLinks().length > 0)) {
                        this.toggleSocials();
                    }
                    break;
                case "landingAutoOpenSectionDescription" :
                    if (this.mCampaign.getDescription() != null) {
                        this.toggleDescription();
                    }
                    break;
                default:
            }
		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Only the two overlay flags are saved; everything else is rebuilt from the arguments when
		// the view is recreated.
		outState.putBoolean(ACTION_BUTTON_STATE_KEY, this.descriptionOpen);
		outState.putBoolean(ACTION_BUTTON_SOCIALS_KEY, this.socialsOpen);
	}
	
	// ****************************
	// - UI
	// ****************************
	
	private String resolveUrlPlaceholders(final String URL) {
		
		// A null or empty URL is returned as is, without any substitution.
		String returnURL = URL;
		
		if (URL != null && !URL.isEmpty()) {

			// Values are mixed String, Boolean and Integer, so the map is typed to Object and the
			// settings object turns them into text when it builds the URL.
			HashMap<String, Object> placeholders = new HashMap<String, Object>();

			Configuration configuration = this.getActivity().getResources().getConfiguration();
			
			placeholders.put("[CURRENTORIENTATION]",
				configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? "Landscape" : "Portrait"
			);
			placeholders.put("[PLACEMENTCODE]", this.mCampaign.getPlacementCode());
			placeholders.put("[CAMPAIGNCODE]", this.mCampaign.getCampaignCode());
			placeholders.put("[CURRENTPAGE]", "Landing");
			placeholders.put("[HASBANNER]", (this.mCampaign.getBanner() != null));
			
			// [SOCIALLINKSNUMBER] is added only when there is at least one link, so with no links
			// it is absent from the map rather than set to zero.
			if ((this.mCampaign.getSocialLinks() != null)
				&& (this.mCampaign.getSocialLinks().length > 0)) {

				placeholders.put("[HASSOCIALLINKS]", true);
				placeholders.put("[SOCIALLINKSNUMBER]", this.mCampaign.getSocialLinks().length);
			}
			else {
				
				placeholders.put("[HASSOCIALLINKS]", false);
			}

			placeholders.put("[SHAREDENABLED]", this.mCampaign.isLandingEnableShareButton());
			placeholders.put("[HASDESCRIPTION]", (this.mCampaign.getDescription() != null));

			// The SDK level and device model from Build are passed next to the placeholder map to
			// the URL generator.
			returnURL = this.mSetting.generateUrlWithData(URL, placeholders,
				BridaNoManagerBase.getInstance(), Build.VERSION.SDK_INT, Build.MODEL);
		}

		return returnURL;
	}

	private void setupHeaderText() {
		
		// A campaign header text wins; placeholders from the settings are swapped with
		// String.replace, which replaces every occurrence, e.g. "Get %name% now" with placeholder
		// "%name%" and reward "Coins" becomes "Get Coins now".
		if (this.mCampaign.getLandingHeaderText() != null) {
			
			String headerTextString = this.mCampaign.getLandingHeaderText();
			
			// A substitution is skipped when either its placeholder or its reward value is null,
			// leaving that token in the text.
			if ((this.mSetting.getRewardNamePlaceholder() != null)
				&& (this.mCampaign.getRewardName() != null)) {
				
				headerTextString = headerTextString.replace(
					this.mSetting.getRewardNamePlaceholder(), this.mCampaign.getRewardName());
			}
			
			if ((this.mSetting.getRewardAmountPlaceholder() != null)
				&& (this.mCampaign.getRewardAmount() != null)) {
				
				headerTextString = headerTextString.replace(
					this.mSetting.getRewardAmountPlaceholder(), this.mCampaign.getRewardAmount());
			}

			this.headerText.setText(headerTextString);
		}
		else {

			// Without a campaign header the text comes from the settings dictionary by placement
			// type; compareTo returning 0 means an exact, case-sensitive match, and any type other
			// than ITEM or ACCESS uses the unknown label.
			if (this.mCampaign.getPlacementType().compareTo("ITEM") == 0) {

				// The ITEM label is followed by the amount and the name, each after a space, e.g.
				// label, "50", "Coins".
				this.headerText.setText(this.mSetting.getDictionnaryForKey("android_landing_label_header_item")
					+ " " + this.mCampaign.getRewardAmount() + " " + this.mCampaign.getRewardName());
			}
			else if (this.mCampaign.getPlacementType().compareTo("ACCESS") == 0) {
				
				this.headerText.setText(this.mSetting.getDictionnaryForKey("android_landing_label_header_access"));
			}
			else {
				
				this.headerText.setText(this.mSetting.getDictionnaryForKey("android_landing_label_header_unknown"));
			}
		}

		this.playerNumberHeaderText.setText("2");
	}
	
	/**
	 * Fills the header, thumbnail and bottom buttons, restores any open overlay, then sizes the
	 * action buttons.
	 */
	private void setupContent(Bundle savedInstanceState) {
		
		//Header Text and Header Numbers
		this.setupHeaderText();

		//Thumbnail
		Bitmap originalThumbnail = ManageFile.getThumbnailFromStorage(this.getActivity(), this.mCampaign,
				ManageFile.DirectoryName.thumbnails.toString());

		// The thumbnail is scaled to the display width while keeping its aspect ratio, e.g.
		// 640x360 on a 1080-pixel-wide display gives height (1080/640)*360 = 607.5, truncated to
		// 607.
		int originalWidth = originalThumbnail.getWidth();
		int originalHeight = originalThumbnail.getHeight();

		Display display = this.getActivity().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = (int)(((float)width / originalWidth) * originalHeight);

		Bitmap thumbnail = Bitmap.createScaledBitmap(originalThumbnail, width, height, true);
		this.thumbnailImage.setImageBitmap(thumbnail);

		// The thumbnail becomes clickable only when the campaign enables it and has a lead URL;
		// onClick then opens that URL.
		if (this.mCampaign.isLandingEnableThumbnailButtonEnabled() && this.mCampaign.getLeadUrl() != null) {

			this.thumbnailImage.setOnClickListener(this);
		}

		//Bottom buttons
		this.setupBottomButtons();
		this.setupShareAndReloadButtons();

		// Socials are restored first and the description second; opening one overlay closes the
		// other, so at most one can be shown after the restore.
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean(ACTION_BUTTON_SOCIALS_KEY)) {
				this.toggleSocials();
			}
			if (savedInstanceState.getBoolean(ACTION_BUTTON_STATE_KEY)) {
				this.toggleDescription();
			}
		}
		else {
			// A fresh view starts with both overlays closed.
			this.socialsOpen = false;
			this.descriptionOpen = false;
		}

		this.setupActionButtons();
	}

	/**
	 * Looks up every view the fragment uses; the detail buttons may be absent from a layout, which
	 * is why later code null-checks them.
	 */
	private void bindViews(final View view) {

		this.playerNumberHeaderText = (TextView)view.findViewById(R.id.vc__player_number_header_txt);
		this.headerText = (TextView)view.findViewById(R.id.vc__player_txtview_header_txt);
		
		this.thumbnailImage    = (ImageView)view.findViewById(R.id.vc__landing_image_view);
		this.detailButton      = (Button)view.findViewById(R.id.vc__include_bottom_detail_button);
		this.continueButton    = (Button)view.findViewById(R.id.vc__include_bottom_continue_button);
		this.detailImageButton = (ImageButton)view.findViewById(R.id.vc__include_bottom_detail_image_button);
		
		//Buttons for actions : Informations - Reload - Social - Share
		this.informationsButton = (ImageButton) view.findViewById(R.id.vc__fragment_landing_action_btn_informations);
		this.reloadButton       = (ImageButton) view.findViewById(R.id.vc__fragment_landing_action_btn_reload);	
		this.socialButton       = (ImageButton) view.findViewById(R.id.vc__fragment_landing_action_btn_social);
		this.shareButton        = (ImageButton) view.findViewById(R.id.vc__fragment_landing_action_btn_share);

		this.overlayLayout   = (RelativeLayout) view.findViewById(R.id.vc__overlay_landing_layout);
		this.overlayTextView = (TextView)       view.findViewById(R.id.vc__overlay_landing_text_view);

		this.overlayShadowTop    = (ImageView) view.findViewById(R.id.vc__landing_overlay_shadow_top);
		this.overlayShadowBottom = (ImageView) view.findViewById(R.id.vc__landing_overlay_shadow_bottom);

		this.facebookButton = (ImageButton) view.findViewById(R.id.vc__overlay_landing_facebook_button);
		this.twitterButton  = (ImageButton) view.findViewById(R.id.vc__overlay_landing_twitter_button);
		this.googleButton   = (ImageButton) view.findViewById(R.id.vc__overlay_landing_google_button);
		this.youtubeButton  = (ImageButton) view.findViewById(R.id.vc__overlay_landing_youtube_button);

		// Landscape and portrait layouts contain different background containers, so only the set
		// for the current orientation is looked up.
		Configuration configuration = this.getActivity().getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			this.landscapeTopImage = (ImageView)view.findViewById(R.id.imageview_top_landing);
			this.landscapeBottomLayout = (LinearLayout)view.findViewById(R.id.vc__bottom_layout);
		}
		else {

			this.portraitRelativeLayout = (RelativeLayout)view.findViewById(R.id.vc__landing_relative_layout);
		}
	}

	/**
	 * View.setAlpha does not exist on early API levels, which is why the lint check is suppressed
	 * here.
	 */
	@SuppressLint("NewApi")
	private void setViewAlpha(View view, float alpha) {
		// Only API level 10 is excluded; on that level the view keeps its current alpha.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.GINGERBREAD_MR1) {
			view.setAlpha(alpha);
		}
	}

	/**
	 * Hides a social button and drops its click listener, so a gone button can never fire; a
	 * button that is already hidden is left as it is.
	 */
	private void hideButton(ImageButton button) {

		if (button.getVisibility() == View.VISIBLE) {
			button.setVisibility(View.GONE);
			button.setOnClickListener(null);
		}
	}

	/**
	 * Shows one social button only when its link is non-null; the previous button in the row then
	 * gets the shared size and right margin, which spaces it from this one.
	 */
	private void showSocialButton(String socialUrl, ImageButton previousButton,
		LinearLayout.LayoutParams layoutParams, Animation animation, ImageButton button) {

		if (socialUrl != null) {

			if (previousButton != null) {
				previousButton.setLayoutParams(layoutParams);
			}

			button.setVisibility(View.VISIBLE);
			button.setAnimation(animation);
			button.startAnimation(animation);
			button.setOnClickListener(this);
		}
	}

	/**
	 * Sends the tracker URL for the given type before opening, so the click is recorded even if
	 * the URL later fails to resolve.
	 */
	private void trackAndOpenUrl(String urlString, Campaign.TrackersType trackerType) {

		(new Tracker()).sendTracker(BridaNoManagerBase.getInstance().getActivity(),
			this.mSetting.replaceParameters(this.mCampaign.getTrackerURLFromName(trackerType),
				this.mCampaign), LandingFragment.class.getSimpleName());

		Bundle bundle = new Bundle();
		bundle.putString("urlWebview", urlString);
		bundle.putSerializable("settingsApp", this.mSetting);
		bundle.putSerializable("campaign", this.mCampaign);

		this.openUrl(urlString, this.mCampaign.isWebviewDisabled(), bundle);
	}

	/**
	 * Uses the in-app web view when it is not disabled and the scheme before the first colon is
	 * supported by the settings; otherwise it tries a browsable ACTION_VIEW intent.
	 */
	private void openUrl(String urlString, boolean isWebviewDisabled, Bundle bundle) {

		String[] urlParts = urlString.split(":");

		if (!isWebviewDisabled && urlParts.length > 0 && this.mSetting.checkIfProtocolIsSupported(urlParts[0])) {

			Intent intent = new Intent(this.getActivity(), WebViewActivity.class);
			intent.putExtras(bundle);

			this.startActivity(intent);
		}
		else {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setData(Uri.parse(urlString));

			// If no installed activity can handle the intent, nothing is opened and an error
			// analytics event with the URL and campaign is sent instead.
			if (intent.resolveActivity(this.getActivity().getPackageManager()) != null) {

				this.startActivity(intent);
			}
			else {

				(new Analytics()).sendAnalytics(BridaNoManagerBase.getInstance().getActivity(),
					Analytics.EventType.ERROR, Analytics.EventCategory.Error,
					BridaNoManagerBase.getInstance().getSetting().getAnalyticsErrorLogCode(),
					"2508 : URL not supported", LandingFragment.class.getSimpleName()
						+ " - " + urlString + " - " + this.mCampaign.toString(),
					BridaNoManagerBase.getInstance().getUserInfos().getAppName());
			}
		}
	}
	
	/**
	 * Hiding clears all four buttons and their listeners; showing lays them out in the fixed order
	 * facebook, twitter, google, youtube, each only when the campaign has a link for it.
	 */
	private void showSocialButtons(boolean show, Animation animation) {
		
		if (!show) {
			
			this.hideButton(this.facebookButton);
			this.hideButton(this.twitterButton);
			this.hideButton(this.googleButton);
			this.hideButton(this.youtubeButton);
		}
		else {

			// A single params object, sized by the button dimension with a right margin, is shared
			// by every button that is followed by a visible one.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(SIZE_BUTTON_DIMEN), getResources().getDimensionPixelSize(SIZE_BUTTON_DIMEN));
			layoutParams.setMargins(0, 0,
				getResources().getDimensionPixelSize(ACTION_BUTTON_MARGIN_DIMEN), 0);

			if (this.mCampaign.getSocialLinksForKey("facebook") != null) {
				
				this.facebookButton.setVisibility(View.VISIBLE);
				this.facebookButton.startAnimation(animation);
				this.facebookButton.setOnClickListener(this);
			}	

			this.showSocialButton(this.mCampaign.getSocialLinksForKey("facebook"), null, null, animation, this.facebookButton);

			if (this.mCampaign.getSocialLinksForKey("twitter") != null) {

				this.facebookButton.setLayoutParams(layoutParams);
				this.twitterButton.setVisibility(View.VISIBLE);
				this.twitterButton.startAnimation(animation);
				this.twitterButton.setOnClickListener(this);
			}	

			this.showSocialButton(this.mCampaign.getSocialLinksForKey("twitter"), this.facebookButton, layoutParams, animation, this.twitterButton);

			if (this.mCampaign.getSocialLinksForKey("google") != null) {

				this.twitterButton.setLayoutParams(layoutParams);
				this.googleButton.setVisibility(View.VISIBLE);
				this.googleButton.startAnimation(animation);
				this.googleButton.setOnClickListener(this);
			}	

			this.showSocialButton(this.mCampaign.getSocialLinksForKey("google"), this.twitterButton, layoutParams, animation, this.googleButton);

			if (this.mCampaign.getSocialLinksForKey("youtube") != null) {

				this.googleButton.setLayoutParams(layoutParams);
				this.youtubeButton.setVisibility(View.VISIBLE);
				this.youtubeButton.startAnimation(animation);
				this.youtubeButton.setOnClickListener(this);
			}	

			this.showSocialButton(this.mCampaign.getSocialLinksForKey("youtube"), this.googleButton, layoutParams, animation, this.youtubeButton);
		}
	}

	/**
	 * A banner image button takes precedence over the text detail button; neither is shown when
	 * the campaign hides the call to action, and either one is clickable only when a lead URL
	 * exists.
	 */
	private void setupBottomButtons() {

		if (!this.mCampaign.isLandingHideCallToActionEnabled()
			&& this.detailImageButton != null && this.mCampaign.getBanner() != null) {

			this.detailImageButton.setVisibility(View.VISIBLE);

			Bitmap thumbnail = ManageFile.getThumbnailFromStorage(this.getActivity(), this.mCampaign,
				ManageFile.DirectoryName.banners.toString());
			this.detailImageButton.setImageBitmap(thumbnail);

			if (this.mCampaign.getLeadUrl() != null) {

				this.detailImageButton.setOnClickListener(this);
			}
		}
		else if (!this.mCampaign.isLandingHideCallToActionEnabled()
				 && this.detailButton != null && this.mCampaign.getLeadText() != null){

			this.detailButton.setText(this.mCampaign.getLeadText());
			this.detailButton.setVisibility(View.VISIBLE);

			if (this.mCampaign.getLeadUrl() != null) {
				
				this.detailButton.setOnClickListener(this);
			}
		}

		// The continue button is always wired, using campaign text when present and the dictionary
		// label otherwise.
		if (this.mCampaign.getLandingActionButtonText() != null) {

			this.continueButton.setText(this.mCampaign.getLandingActionButtonText());
		}
		else {

			this.continueButton.setText(this.mSetting.getDictionnaryForKey("android_landing_button_backtogame"));
		}

		this.continueButton.setOnClickListener(this);
	}
	
	private void setupShareAndReloadButtons() {

		// Share responds only when there is a share string or a share URL; reload always responds.
		if ((this.mCampaign.getShareString() != null)
			||  (this.mCampaign.getShareUrl() != null)) {
			
			this.shareButton.setOnClickListener(this);
		}
		
		this.reloadButton.setOnClickListener(this);
	}
	
	/**
	 * Shows the information button only when there is a description and the social button only
	 * when there is at least one link, and hides share when the campaign disables it.
	 */
	private void setupActionButtons() {

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			getResources().getDimensionPixelSize(SIZE_BUTTON_DIMEN), getResources().getDimensionPixelSize(SIZE_BUTTON_DIMEN));
		layoutParams.setMargins(0, 0,
			getResources().getDimensionPixelSize(ACTION_BUTTON_MARGIN_DIMEN), 0);

		if (this.mCampaign.getDescription() != null) {

			this.informationsButton.setEnabled(true);
			this.informationsButton.setVisibility(View.VISIBLE);
			this.informationsButton.setOnClickListener(this);
			this.informationsButton.setLayoutParams(layoutParams);
		}

		if ((this.mCampaign.getSocialLinks() != null) && (this.mCampaign.getSocialLinks().length > 0)) {
			
			this.socialButton.setEnabled(true);
			this.socialButton.setVisibility(View.VISIBLE);
			this.socialButton.setOnClickListener(this);
		}

		if (!this.mCampaign.isLandingEnableShareButton()) {

			this.shareButton.setEnabled(false);
			this.shareButton.setVisibility(View.GONE);
		}

		// Social and reload get the shared size and margin even when social stays hidden.
		this.socialButton.setLayoutParams(layoutParams);
		this.reloadButton.setLayoutParams(layoutParams);
	}
	
	/**
	 * Each color block applies only when its ColorArray exists and reports itself valid; RGB goes
	 * into an opaque Color.rgb and the A component becomes the alpha of the whole view.
	 */
	private void applyColors() {

		//Header text color
		ColorArray colorArrayTextHeader = this.mCampaign.getLandingColorLabelCongrats();

		if (colorArrayTextHeader != null && colorArrayTextHeader.isColorArrayValid()) {

			int headerTextColorInt = Color.rgb(colorArrayTextHeader.getR(),
				colorArrayTextHeader.getG(), colorArrayTextHeader.getB());
			this.headerText.setTextColor(headerTextColorInt);
			this.setViewAlpha(this.headerText, colorArrayTextHeader.getA());
		}
		
		//Description text color in the overlay
		ColorArray colorArrayTextDetail = this.mCampaign.getLandingColorLabelDescription();

		if (colorArrayTextDetail != null && colorArrayTextDetail.isColorArrayValid()) {

			int detailTextColorInt = Color.rgb(colorArrayTextDetail.getR(),
				colorArrayTextDetail.getG(), colorArrayTextDetail.getB());
			this.overlayTextView.setTextColor(detailTextColorInt);
			this.setViewAlpha(this.overlayTextView, colorArrayTextDetail.getA());
		}
		
		//Background color
		ColorArray colorArrayBackground = this.mCampaign.getLandingColorBackground();

		if (colorArrayBackground != null && colorArrayBackground.isColorArrayValid()) {

			// A non-null portraitRelativeLayout means a portrait layout; otherwise both landscape
			// views get the same color. Backgrounds always end up fully opaque.
			if (this.portraitRelativeLayout != null) {
				// Portrait
				int backgroundColorInt = Color.rgb(colorArrayBackground.getR(),
					colorArrayBackground.getG(), colorArrayBackground.getB());
				this.portraitRelativeLayout.setBackgroundColor(backgroundColorInt);
				this.setViewAlpha(this.portraitRelativeLayout, 1.0f);
			}
			else {

				int backgroundColorInt = Color.rgb(colorArrayBackground.getR(),
					colorArrayBackground.getG(), colorArrayBackground.getB());

				// Landscape
				this.landscapeTopImage.setBackgroundColor(backgroundColorInt);
				this.setViewAlpha(this.landscapeTopImage, 1.0f);

				// Bottom
				this.landscapeBottomLayout.setBackgroundColor(backgroundColorInt);
				this.setViewAlpha(this.landscapeBottomLayout, 1.0f);
			}
		}
		
		//Continue button background
		if (this.mCampaign.getLandingColorButtonBack() != null
			&& this.mCampaign.getLandingColorButtonBack().getBackground() != null) {

			ColorArray colorArrayButtonBack = this.mCampaign.getLandingColorButtonBack().getBackground().getDef();

			if (colorArrayButtonBack != null && colorArrayButtonBack.isColorArrayValid()) {

				int buttonBackColorInt = Color.rgb(colorArrayButtonBack.getR(),
					colorArrayButtonBack.getG(), colorArrayButtonBack.getB());
				this.continueButton.setBackgroundColor(buttonBackColorInt);
				this.setViewAlpha(this.continueButton, colorArrayButtonBack.getA());
			}
		}
		
		//Continue button text color
		if (this.mCampaign.getLandingColorButtonBack() != null
			&& this.mCampaign.getLandingColorButtonBack().getTitle() != null) {

			ColorArray colorArrayTextButtonBack = this.mCampaign.getLandingColorButtonBack().getTitle().getDef();

			// Both continue-button blocks set the alpha of the same view, so when both apply, this
			// title alpha replaces the background alpha set above.
			if (colorArrayTextButtonBack != null && colorArrayTextButtonBack.isColorArrayValid()) {

				int textButtonBackColorInt = Color.rgb(colorArrayTextButtonBack.getR(),
					colorArrayTextButtonBack.getG(), colorArrayTextButtonBack.getB());
				this.continueButton.setTextColor(textButtonBackColorInt);
				this.setViewAlpha(this.continueButton, colorArrayTextButtonBack.getA());
			}
		}
		
		//Detail button background
		if (this.mCampaign.getLandingColorButtonMore() != null
			&& this.mCampaign.getLandingColorButtonMore().getBackground() != null) {

			ColorArray colorArrayButtonMore = this.mCampaign.getLandingColorButtonMore().getBackground().getDef();

			if (colorArrayButtonMore != null && colorArrayButtonMore.isColorArrayValid()) {

				int buttonMoreColorInt = Color.rgb(colorArrayButtonMore.getR(),
					colorArrayButtonMore.getG(), colorArrayButtonMore.getB());
				this.detailButton.setBackgroundColor(buttonMoreColorInt);
				this.setViewAlpha(this.detailButton, colorArrayButtonMore.getA());
			}
		}
		
		//Detail button text color
		if (this.mCampaign.getLandingColorButtonMore() != null
			&& this.mCampaign.getLandingColorButtonMore().getTitle() != null) {

			ColorArray colorArrayTextButtonMore = this.mCampaign.getLandingColorButtonMore().getTitle().getDef();

			// As with the continue button, the title alpha here replaces the detail background
			// alpha when both are valid.
			if (colorArrayTextButtonMore != null && colorArrayTextButtonMore.isColorArrayValid()) {

				int textButtonMoreColorInt = Color.rgb(colorArrayTextButtonMore.getR(),
					colorArrayTextButtonMore.getG(), colorArrayTextButtonMore.getB());
				this.detailButton.setTextColor(textButtonMoreColorInt);
				this.setViewAlpha(this.detailButton, colorArrayTextButtonMore.getA());
			}
		}
	}
	
	// ****************************
	// - Action
	// ****************************
	
	//TOGGLE
	
	private void toggleDescription() {

		// Closing starts the fade-out, but hideOverlays then sets the views gone straight away;
		// the listener receives this fragment for its end-of-animation handling.
		if (this.descriptionOpen) {

			Animation fadeOut = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), FADE_OUT_ANIM);

			fadeOut.setAnimationListener(new HideTwoViewsAnimationListener(this));

			this.overlayTextView.startAnimation(fadeOut);
			this.overlayLayout.startAnimation(fadeOut);

			this.hideOverlays();
	
			this.descriptionOpen = false;
			
			// Clears the lead-URL tap so a closed overlay cannot open the URL.
			this.overlayLayout.setOnClickListener(null);
		}
		else {

			// A tap on the open description overlay follows the lead URL only when the campaign
			// enables it and has one.
			if (this.mCampaign.isLandingEnableDescriptionButtonEnabled() && this.mCampaign.getLeadUrl() != null) {

				this.overlayLayout.setOnClickListener(this);
			}

			// hideOverlays resets both flags, hides the social buttons and clears the selection
			// states before the description is shown, which keeps the two overlays exclusive.
			this.socialsOpen = false;
			
			this.hideOverlays();

			this.informationsButton.setSelected(true);
			
			this.overlayTextView.setText(this.mCampaign.getDescription());
			this.overlayTextView.setVisibility(View.VISIBLE);
			this.overlayLayout.setVisibility(View.VISIBLE);

			Animation fadeIn = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), FADE_IN_ANIM);

			this.overlayTextView.startAnimation(fadeIn);
			this.overlayLayout.startAnimation(fadeIn);

			// The description tracker is sent only when the overlay opens, not when it closes.
			this.descriptionOpen = true;
			
			(new Tracker()).sendTracker(BridaNoManagerBase.getInstance().getActivity(),
				this.mSetting.replaceParameters(this.mCampaign.getTrackerURLFromName(
				Campaign.TrackersType.AdLandingClickDescriptionButton),
				this.mCampaign), LandingFragment.class.getSimpleName());

			this.overlayShadowBottom.setVisibility(View.VISIBLE);
			this.overlayShadowTop.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shares overlayLayout with the description; opening first removes any lead-URL tap left by
	 * the description, then shows the social buttons with the same fade-in as the overlay.
	 */
	private void toggleSocials() {

		if (this.socialsOpen) {

			Animation fadeOut = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), FADE_OUT_ANIM);

			fadeOut.setAnimationListener(new HideViewAnimationListener(this));

			this.overlayLayout.startAnimation(fadeOut);

			this.hideOverlays();
			
			this.socialsOpen = false;
		}
		else {

			this.overlayLayout.setOnClickListener(null);
			
			this.descriptionOpen = false;
			
			// Hides any description and all social buttons; showSocialButtons then makes visible
			// only the ones with links.
			this.hideOverlays();

			this.socialButton.setSelected(true);
			
			Animation fadeIn = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), FADE_IN_ANIM);

			this.showSocialButtons(true, fadeIn);

			this.overlayLayout.setVisibility(View.VISIBLE);
			this.overlayLayout.startAnimation(fadeIn);

			this.socialsOpen = true;

			(new Tracker()).sendTracker(BridaNoManagerBase.getInstance().getActivity(),
				this.mSetting.replaceParameters(this.mCampaign.getTrackerURLFromName(
				Campaign.TrackersType.AdLandingClickSocialButton),
				this.mCampaign), LandingFragment.class.getSimpleName());

			this.overlayShadowBottom.setVisibility(View.VISIBLE);
			this.overlayShadowTop.setVisibility(View.VISIBLE);
		}
	}
	
	//HIDE
	
	private void hideOverlays() {
		
		this.showSocialButtons(false, null);
		
		this.socialButton.setSelected(false);
		
		this.socialsOpen = false;
		this.descriptionOpen = false;
		
		this.informationsButton.setSelected(false);
		
		this.overlayTextView.setVisibility(View.GONE);
		this.overlayLayout.setVisibility(View.GONE);

		this.overlayShadowBottom.setVisibility(View.GONE);
		this.overlayShadowTop.setVisibility(View.GONE);
	}
	
	// ****************************
	// - Back navigation
	// ****************************
	
	@Override
	public void doBack() {

		// Same completion report and finish as the continue button, but with no tracker URL sent.
		BridaNoManagerBase.getInstance().videoViewIsCompleted(this.playState);
		this.getActivity().finish();
	}
	
	// ****************************
	// - OnClick method
	// ****************************
	
	@Override
	public void onClick(View v) {

		// Dispatch compares view ids; detailImageButton is the only one that may be null, so it
		// alone is null-checked.
		if (v.getId() == this.continueButton.getId()) {

			(new Tracker()).sendTracker(BridaNoManagerBase.getInstance().getActivity(),
				this.mSetting.replaceParameters(this.mCampaign.getTrackerURLFromName(
				Campaign.TrackersType.AdUserBackToGame),
				this.mCampaign), LandingFragment.class.getSimpleName());
			// Completion is reported with the stored play state before the activity finishes.
			BridaNoManagerBase.getInstance().videoViewIsCompleted(this.playState);
			this.getActivity().finish();
		}
		else if (v.getId() == this.detailButton.getId()
				 || (this.detailImageButton != null && v.getId() == this.detailImageButton.getId())) {
			
			(new Tracker()).sendTracker(BridaNoManagerBase.getInstance().getActivity(),
				this.mSetting.replaceParameters(this.mCampaign.getTrackerURLFromName(
				Campaign.TrackersType.AdLandingClickThruMainRedirect),
				this.mCampaign), LandingFragment.class.getSimpleName());
			// The lead URL has its placeholders resolved at click time, so orientation and the
			// other values reflect the current state.
			String resolvedURL = this.resolveUrlPlaceholders(this.mCampaign.getLeadUrl());

			Bundle bundle = new Bundle();
			bundle.putString("urlWebview", resolvedURL);
			bundle.putSerializable("settingsApp", this.mSetting);
			bundle.putSerializable("campaign", this.mCampaign);

			this.openUrl(resolvedURL, this.mCampaign.isWebviewDisabled(), bundle);
		}
		else if (v.getId() == this.informationsButton.getId()) {
			
			this.toggleDescription();
		}
		else if (v.getId() == this.socialButton.getId()) {
			
			this.toggleSocials();
		}
		else if (v.getId() == this.reloadButton.getId()) {

			// Replay closes any overlay and starts the player with a path inside the app's files
			// directory, e.g. ".../files/clip.mp4" for movie name "clip.mp4".
			this.hideOverlays();

			Intent intent = new Intent(this.getActivity(), FullScreenPlayerActivity.class);
			File videoFile = new File(getActivity().getApplicationContext().getFilesDir().getAbsolutePath()
				+ "/" + mCampaign.getMovieName());

			(new Tracker()).sendTracker(BridaNoManagerBase.getInstance().getActivity(),
				this.mSetting.replaceParameters(this.mCampaign.getTrackerURLFromName(
				Campaign.TrackersType.AdVideoReplay),
				this.mCampaign), LandingFragment.class.getSimpleName());
			
			Bundle bundle = new Bundle();
			bundle.putString("urlOfcampaignToPlay", videoFile.getAbsolutePath());
			intent.putExtras(bundle);

			this.startActivity(intent);
		}
		else if (v.getId() == this.shareButton.getId()) {

			// The resolved lead URL is passed to the share helper alongside the share string,
			// share URL and dictionary title.
			this.hideOverlays();

			String resolvedURL = this.resolveUrlPlaceholders(this.mCampaign.getLeadUrl());
			WebViewActivity.shareText(this.getActivity(), this.mCampaign.getShareString(),
				this.mCampaign.getShareUrl(), this.mSetting.getDictionnaryForKey("android_webview_actionsheet_share"),
				resolvedURL);
		}
		else if (v.getId() == this.facebookButton.getId()) {

			this.trackAndOpenUrl(this.mCampaign.getSocialLinksForKey("facebook"),
				Campaign.TrackersType.AdLandingClickThruSocialFacebook);
		}
		else if (v.getId() == this.twitterButton.getId()) {
			
			this.trackAndOpenUrl(this.mCampaign.getSocialLinksForKey("twitter"),
				Campaign.TrackersType.AdLandingClickThruSocialTwitter);
		}
		else if (v.getId() == this.googleButton.getId()) {
			
			this.trackAndOpenUrl(this.mCampaign.getSocialLinksForKey("google"),
				Campaign.TrackersType.AdLandingClickThruSocialGplus);
		}
		else if (v.getId() == this.youtubeButton.getId()) {
			
			this.trackAndOpenUrl(this.mCampaign.getSocialLinksForKey("youtube"),
				Campaign.TrackersType.AdLandingClickThruSocialYoutube);
		}
		else if (v.getId() == this.thumbnailImage.getId()
				 || v.getId() == this.overlayLayout.getId()) {

			// Thumbnail and description overlay taps open the same resolved lead URL; the tracker
			// type is chosen afterwards from which view was tapped.
			String resolvedURL = this.resolveUrlPlaceholders(this.mCampaign.getLeadUrl());

			Bundle bundle = new Bundle();
			bundle.putString("urlWebview", resolvedURL);
			bundle.putSerializable("settingsApp", this.mSetting);
			bundle.putSerializable("campaign", this.mCampaign);

			this.openUrl(resolvedURL, this.mCampaign.isWebviewDisabled(), bundle);

			// A thumbnail tap records the thumbnail click-through; any other view reaching this
			// branch is the overlay and records the description click-through.
			Campaign.TrackersType trackerType = (v.getId() == this.thumbnailImage.getId())
				? Campaign.TrackersType.AdLandingClickThruThumbnail
				: Campaign.TrackersType.AdLandingClickThruDescription;

			(new Tracker()).sendTracker(BridaNoManagerBase.getInstance().getActivity(),
				this.mSetting.replaceParameters(this.mCampaign.getTrackerURLFromName(
				trackerType), this.mCampaign), LandingFragment.class.getSimpleName());
		}
	}
}
