/*
 * Robolectric tests that take the classic game's reward tile through the SDK's video player.
 * launchGame waits for the stored campaign, and rewardTileIntent enters the game and taps the
 * tile. startMovie then registers the stored file with the shadow media player and builds
 * MovieActivity from the captured intent. A Recorder sits between the SDK and the game, collecting
 * each ending status into statuses, and it has to be installed again after each resume. Rewards
 * are checked by counting revealed image tiles before and after a video.
 */
package com.bridano.sdkandroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridano.sdkandroid.core.BaseFragment;
import com.bridano.sdkandroid.core.BridaNoBase.VCData;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;
import com.lanrevio.kezako.mystery.AppShellTest;
import com.lanrevio.kezako.mystery.HomeTestSupport;
import com.lanrevio.kezako.mystery.MainActivity;
import com.lanrevio.kezako.mystery.debug.DebugActivity;
import com.lanrevio.kezako.mystery.manager.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lanrevio.kezako.mystery.HomeTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reward video as a player meets it: the campaign of the stub server is stored, the game's
 * reward tile plays it, and only watching it to the landing's "back to game" reveals a tile.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

	/**
	 * Placement asked about by launchGame and the assertions, and passed to playAdForPlacement.
	 */
	private static final String PLACEMENT = "YOUR_BRIDANO_PLACEMENT_CODE";
	/**
	 * File name of the stored video under the app's files directory; startMovie registers media
	 * for that path, and the error test checks that the file is deleted.
	 */
	private static final String MOVIE = "bridano_demo_180p.mp4";

	private ActivityController<MainActivity> game;
	/**
	 * Status codes of each validated view, in call order; only filled while a Recorder is the
	 * SDK's callback.
	 */
	private final List<String> statuses = new ArrayList<>();

	/** Hands every callback on to the game, keeping the status of each ending. */
	private class Recorder implements BridaNoCallBack {
		/**
		 * Read when the Recorder is built, so it must be created after launchGame has set game.
		 */
		final BridaNoCallBack app = game.get();

		@Override public void bridaNoDidValidateView(HashMap<VCData, String> data) {
			// The status is taken before forwarding, so the list records every ending that the
			// game also receives.
			statuses.add(data.get(VCData.VC_DATA_STATUS_CODE));
			app.bridaNoDidValidateView(data);
		}
		@Override public void bridaNoCampaignsUpdate() { app.bridaNoCampaignsUpdate(); }
		@Override public void bridaNoViewWillAppear() { app.bridaNoViewWillAppear(); }
		@Override public void bridaNoViewDidDisappearWithViewInformation(HashMap<VCData, String> data) {
			app.bridaNoViewDidDisappearWithViewInformation(data);
		}
	}

	/** Starts the game and waits for the stored campaign. */
	private void launchGame() throws Exception {
		game = HomeTestSupport.launch();
		// Polls until the SDK reports a video for the placement; every test that plays depends on
		// this having finished.
		waitFor(() -> BridaNo.getInstance().videoIsAvailableForPlacement(PLACEMENT));
	}

	private void record() {
		// Must be called after launchGame, because the Recorder reads game when it is constructed.
		BridaNo.getInstance().setBridaNoCallBack(new Recorder());
	}

	/** Enters the classic game and taps the reward tile. */
	private ActivityController<MovieActivity> playFromRewardTile(ShadowMediaPlayer.MediaInfo video) throws Exception {
		return startMovie(rewardTileIntent(), video);
	}

	private Intent rewardTileIntent() throws Exception {
		MainActivity activity = game.get();
		// Caps spins at five before entering the game: with 12 spins it debits 7, and with 3 it
		// debits 0, because max keeps the amount from going negative.
		PlayerManager.debitSpins(Math.max(0, PlayerManager.getSpins() - 5));
		activity.findViewById(com.lanrevio.kezako.mystery.R.id.ib_play_classic_game).performClick();
		// The game fragment and its tiles appear only after the click is processed, so the tile is
		// polled for rather than looked up at once.
		waitFor(() -> rewardTile() != null);
		rewardTile().performClick();

		// Robolectric only records the started intent; the player is built from it later in
		// startMovie, so here the test only checks that the tap aims at MovieActivity.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MovieActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The SDK's trackers that reached the server, as its verbose log tells them. */
	private boolean tracked(String event) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Relies on the SDK's verbose tag being on; the event must be the first query
			// parameter and be followed by '&', so "play" cannot match a longer event name.
			if (item.msg.startsWith("[BridaNo] Tracker sent:") && item.msg.contains("?e=" + event + "&")) return true;
		}
		return false;
	}

	/** Leaves the game for the player, whose decoder reads the stored video as the given media. */
	private ActivityController<MovieActivity> startMovie(Intent intent, ShadowMediaPlayer.MediaInfo video) {
		File movie = new File(game.get().getFilesDir(), MOVIE);
		// The shadow player decodes nothing, so the media info (duration and preparation delay in
		// milliseconds) is registered for the stored video's exact path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game.get(), Uri.parse(movie.getAbsolutePath())), video);
		// Pausing and stopping the game first follows the platform order for leaving one activity
		// for another; setup then runs create, start and resume on the player.
		game.pause().stop();
		return Robolectric.buildActivity(MovieActivity.class, intent).setup();
	}

	private ViewGroup pictureLayout() {
		return game.get().findViewById(com.lanrevio.kezako.mystery.R.id.picture_layout);
	}

	private View rewardTile() {
		String label = game.get().getString(com.lanrevio.kezako.mystery.R.string.lbl_reward_video_tile);
		// The layout may not exist yet while the game fragment is being shown, so null is checked
		// on each pass; a missing layout or tile gives null.
		for (int i = 0; pictureLayout() != null && i < pictureLayout().getChildCount(); i++) {
			View child = pictureLayout().getChildAt(i);
			// The reward tile is the TextView showing the reward label; contentEquals compares the
			// label with the view's CharSequence text.
			if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) return child;
		}
		return null;
	}

	private int revealedTiles() {
		int count = 0;
		for (int i = 0; i < pictureLayout().getChildCount(); i++) {
			View child = pictureLayout().getChildAt(i);
			// Only ImageViews holding a drawable count, so the difference in the count before and
			// after a video is the reward.
			if (child instanceof ImageView && ((ImageView) child).getDrawable() != null) count++;
		}
		return count;
	}

	/** The started game takes the SDK's callback back; the recorder goes in front of it again. */
	private void backToGame() throws Exception {
		// Brings the game back through restart and resume, as when the player finishes.
		game.restart().resume();
		record();
		// Lets callbacks posted on resume run before the caller checks tiles or statuses.
		AppShellTest.settle();
	}

	@Test
	public void afterTheDebugMenuWatchingToTheLandingAndBackToGameRevealsATile() throws Exception {
		// Must come before launchGame, since MainActivity reads the debuggable flag when it is
		// created.
		AppShellTest.debugBuild();
		launchGame();
		// The debug menu opens over the game and closes, in the platform's order.
		game.pause();
		ActivityController<DebugActivity> debug = Robolectric.buildActivity(DebugActivity.class).setup();
		game.stop();
		debug.pause();
		game.restart().resume();
		debug.stop().destroy();

		// Turns on the log lines that tracked scans.
		BridaNo.getInstance().setVerboseTag(true);
		// An 8000 ms video with no preparation delay, longer than the five guaranteed seconds.
		ActivityController<MovieActivity> movie = playFromRewardTile(new ShadowMediaPlayer.MediaInfo(8000, 0));
		// Counted before watching, so the final wait expects exactly one more revealed tile.
		int revealed = revealedTiles();
		MovieActivity screen = movie.get();
		Button continueButton = (Button) screen.findViewById(R.id.vc__include_bottom_continue_button);
		TextView timer = (TextView) screen.findViewById(R.id.vc__include_bottom_text_view_timer);
		assertFalse(continueButton.isEnabled());

		// The ring counts the 5 guaranteed seconds down, then continue opens.
		waitFor(() -> "3".contentEquals(timer.getText()));
		// With three seconds left the button is still closed, showing that the countdown gates it.
		assertFalse(continueButton.isEnabled());
		waitFor(continueButton::isEnabled);
		// Once continue opens, the timer ring is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.vc__include_bottom_timer).getVisibility());
		continueButton.performClick();
		waitFor(() -> screen.findViewById(R.id.vc__landing_image_view) != null);
		assertEquals("You earned 1 free picture!",
				((TextView) screen.findViewById(R.id.vc__player_txtview_header_txt)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.vc__fragment_landing_action_btn_share).getVisibility());
		// Playing sent Play, not Pause, and the midpoint was reached (on a dot-decimal locale).
		waitFor(() -> tracked("play") && tracked("midpoint"));
		assertFalse(tracked("pause"));

		// The same continue id on the landing leaves the player.
		screen.findViewById(R.id.vc__include_bottom_continue_button).performClick();
		assertTrue(screen.isFinishing());
		backToGame();
		// The tile is revealed only after the game is back, so it is polled for.
		waitFor(() -> revealedTiles() == revealed + 1);
	}

	@Test
	public void withoutALeadUrlTheCallToActionAndThePictureDoNothing() throws Exception {
		launchGame();
		Intent intent = rewardTileIntent();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A serialization round trip yields a distinct Campaign, so clearing leadUrl leaves the
		// object the intent already holds untouched.
		new ObjectOutputStream(bytes).writeObject(intent.getSerializableExtra(BaseFragment.ARG_CAMPAIGN));
		Campaign campaign = (Campaign) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// leadUrl is private, so it is cleared through reflection.
		Field leadUrl = Campaign.class.getDeclaredField("leadUrl");
		leadUrl.setAccessible(true);
		leadUrl.set(campaign, null);
		// The edited copy replaces the extra that the player reads.
		intent.putExtra(BaseFragment.ARG_CAMPAIGN, campaign);
		// Applied before the player is built, so that it inflates its landscape layout.
		RuntimeEnvironment.setQualifiers("+land");

		MovieActivity screen = startMovie(intent, new ShadowMediaPlayer.MediaInfo(8000, 0)).get();
		View continueButton = screen.findViewById(R.id.vc__include_bottom_continue_button);
		waitFor(continueButton::isEnabled);
		View callToAction = screen.findViewById(R.id.vc__include_bottom_detail_image_button);
		assertEquals(View.VISIBLE, callToAction.getVisibility()); // the banner, in landscape
		callToAction.performClick();
		continueButton.performClick();
		waitFor(() -> screen.findViewById(R.id.vc__landing_image_view) != null);
		screen.findViewById(R.id.vc__landing_image_view).performClick();
		// Neither the call to action nor the landing picture started an activity.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void beforeInitPlayingAndAskingForAVideoOnlyLog() {
		// Built directly instead of through getInstance, so it was never initialized.
		BridaNo notInitialized = new BridaNo();
		// A bare Activity and offset 0 are enough here; the call only has to return without
		// throwing.
		notInitialized.playAdForPlacement(Robolectric.buildActivity(Activity.class).get(), PLACEMENT, 0);
		assertFalse(notInitialized.videoIsAvailableForPlacement(PLACEMENT));
	}

	@Test
	public void cancelAndPlayerErrorEndWithoutReward() throws Exception {
		launchGame();
		// Recording starts before the first play, so both endings land in statuses.
		record();
		ActivityController<MovieActivity> movie = playFromRewardTile(new ShadowMediaPlayer.MediaInfo(8000, 0));
		int revealed = revealedTiles();

		// Back on the player cancels.
		movie.get().onBackPressed();
		assertTrue(movie.get().isFinishing());
		backToGame();
		assertEquals(List.of("VC_STATUS_CODE_CANCEL"), statuses);

		// A video the player cannot read ends in error and is deleted, so the placement is no
		// longer available.
		ShadowMediaPlayer.MediaInfo unreadable = new ShadowMediaPlayer.MediaInfo(8000, 0);
		// Fails 1000 ms into playback, with what 1 and extra 0, before the guaranteed seconds are
		// over.
		unreadable.scheduleErrorAtOffset(1000, 1, 0);
		// backToGame left the game on the classic screen, so the tile is tapped directly.
		rewardTile().performClick();
		movie = startMovie(shadowOf(game.get()).getNextStartedActivity(), unreadable);
		MovieActivity screen = movie.get();
		waitFor(screen::isFinishing);
		assertEquals(List.of("VC_STATUS_CODE_CANCEL", "VC_STATUS_CODE_ERROR"), statuses);
		assertFalse(new File(screen.getFilesDir(), MOVIE).exists());
		assertFalse(BridaNo.getInstance().videoIsAvailableForPlacement(PLACEMENT));
		backToGame();
		// Neither ending revealed a tile.
		assertEquals(revealed, revealedTiles());
	}
}
