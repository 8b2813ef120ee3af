/*
 * Drives MainActivity under Robolectric the way a player would: each test launches it, taps Play
 * on Home, waits for the game screen, then uses keys, jokers, the wheel, sharing or ad tiles and
 * checks both the views and the values kept by PlayerManager and the game state. The helpers look
 * up the fragment in the main container on every call, so they keep working after the game is left
 * and reopened. found() writes progress straight into the content provider before Play, which is
 * how tests reach the last picture of a level or the end of all pictures. The static ad flags that
 * some tests set are cleared after each test.
 */
package com.lanrevio.kezako.mystery.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.google.android.gms.ads.AdLoader;
import com.jirbo.adcolony.AdColony;
import com.lanrevio.kezako.mystery.MainActivity;
import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.common.profile.ProfileManager;
import com.lanrevio.kezako.mystery.common.tag.TagsManager;
import com.lanrevio.kezako.mystery.customview.AnswerLayout;
import com.lanrevio.kezako.mystery.customview.WheelView;
import com.lanrevio.kezako.mystery.database.KMContract;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;
import com.lanrevio.kezako.mystery.manager.PlayerManager;
import com.lanrevio.kezako.mystery.model.ClassicGameState;
import com.lanrevio.kezako.mystery.model.Letter;
import com.lanrevio.kezako.mystery.utils.AppUtils;
import com.lanrevio.kezako.mystery.utils.ImgUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.lanrevio.kezako.mystery.HomeTestSupport.launch;
import static com.lanrevio.kezako.mystery.HomeTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The classic game as a player meets it: Home, Play, then the game screen hosted by MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ClassicGameFragmentTest {

    /**
     * Activity under test; each test sets it from launch() before calling any helper, since every
     * helper reads views and fragments through it.
     */
    private MainActivity a;

    /**
     * Whatever fragment fills the main container right now, so callers can tell Home from the
     * game.
     */
    private Object screen() {
        return a.getFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    /**
     * Null while another screen shows; state() and answer() chain on it, so they must only run
     * after play() has returned.
     */
    private ClassicGameFragment game() {
        return screen() instanceof ClassicGameFragment ? (ClassicGameFragment) screen() : null;
    }

    /** Home → Play, until the picture, the keyboard and the arrow are shown. */
    private void play() throws Exception {
        a.findViewById(R.id.ib_play_classic_game).performClick();
        // Play only starts a transition, so this polls until the fragment exists, the joker button
        // is inflated and the arrow is visible; checking the fragment alone would let clicks land
        // before the game views exist.
        waitFor(() -> game() != null && a.findViewById(R.id.ib_joker_add) != null && a.findViewById(R.id.iv_arrow).isShown());
    }

    private ClassicGameState state() {
        return game().mGame.getGameState();
    }

    private String answer() {
        return game().mGame.getImage().getAnswer().getContent();
    }

    private void click(String idName) {
        // Resolves the id from its resource name, which lets keyboard keys and answer slots be
        // addressed by index, for example tv_letter_keyboard_3.
        a.findViewById(AppUtils.getIdResourceIdentifier(idName)).performClick();
    }

    /** Taps the keys of these letters. */
    private void type(String letters) {
        for (char c : letters.toCharArray()) {
            // The keyboard is read again for each character because every played key changes the
            // state; null entries are skipped and only the first key matching the letter, case
            // ignored, is tapped.
            for (int k = 0; k < state().getLettersKeyboard().size(); k++) {
                Letter letter = state().getLettersKeyboard().get(k);
                if (letter != null && letter.getLetter().equalsIgnoreCase(String.valueOf(c))) {
                    click("tv_letter_keyboard_" + k);
                    break;
                }
            }
        }
    }

    private String title() {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    private DialogFragment dialog(String tag) throws Exception {
        // Dialogs appear asynchronously, so this waits for the tag before casting.
        waitFor(() -> a.getFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    private void tap(String tag, int button) throws Exception {
        // The button is looked up in the dialog's own window, not in the activity.
        dialog(tag).getDialog().findViewById(button).performClick();
    }

    /** Marks the first count answers of the game locale as found in level 1. */
    private void found(int count) {
        // Reads answers of both the game locale and its base locale, ordered by POSITION.
        try (Cursor c = a.getContentResolver().query(Uri.parse(KMContract.BASE_CONTENT_URI + "/answers"), null, "LOCALE_ID = ? OR LOCALE_ID = ?",
                new String[]{"" + GameSettingsManager.getIdGameLocale(), "" + GameSettingsManager.getBaseIdGameLocale()}, "POSITION")) {
            // Stops early when fewer answers exist than asked for; image numbers start at 1, so
            // found(9) records images 1 to 9 of level 1.
            for (int i = 1; i <= count && c.moveToNext(); i++) {
                ContentValues values = new ContentValues();
                values.put("ID_ANSWER", c.getInt(c.getColumnIndex("_id")));
                values.put("FOUND", true);
                values.put("NUM_LEVEL_PLAYED", 1);
                values.put("NUM_IMAGE_PLAYED", i);
                // One progression row per answer, inserted through the provider before Play reads
                // it.
                a.getContentResolver().insert(Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_progression"), values);
            }
        }
    }

    @Test
    public void spinTypeLeaveComeBackAndSolveThePicture() throws Exception {
        a = launch().get();
        play();
        // Spins before the wheel, the baseline for both the debit and the later word reward.
        int spins = PlayerManager.getSpins();
        a.findViewById(R.id.ib_launch_wheel).performClick(); // first spin ever: index 1, one tile revealed
        // Waits until the state counts one revealed tile and that tile's ImageView also holds a
        // drawable.
        waitFor(() -> state().getCountImageDisplay() == 1 && shown(firstTile()));
        assertEquals(spins - 1, PlayerManager.getSpins());
        String answer = answer();
        // Kept to check that reopening the game restores this tile and does not reveal another
        // one.
        int tile = firstTile();
        // Only the first letter is typed, so the answer is partial when the screen is left.
        type(answer.substring(0, 1));

        a.onBackPressed(); // the state is saved on the way out
        waitFor(() -> screen() instanceof HomeFragment);
        play();
        // Reopening must give the same picture, the same typed letter and the same revealed tile.
        assertEquals(answer, answer());
        assertEquals(answer.substring(0, 1), state().getAnswerFromLettersAnswer());
        assertEquals(tile, firstTile());

        StringBuilder wrong = new StringBuilder(answer.substring(1)).reverse(); // full but wrong: the answer shakes
        type(wrong.toString());
        // A running animation on the answer layout is the sign checked for a full wrong answer.
        assertNotNull(a.findViewById(R.id.answerLayout).getAnimation());
        // One delete per letter typed after the first, leaving the letter typed before leaving.
        for (int i = 1; i < answer.length(); i++) click("ib_delete_char");
        assertEquals(answer.substring(0, 1), state().getAnswerFromLettersAnswer());
        click("tv_letter_answer_0"); // a slot gives its letter back too
        assertEquals("", state().getAnswerFromLettersAnswer());

        // Lower case checks that the key match ignores case.
        type(answer.toLowerCase());
        waitFor(() -> a.findViewById(R.id.tv_continue).isShown());
        // The solved word credits the profile's free spins on top of the one spin spent earlier.
        assertEquals(spins - 1 + ProfileManager.getFreeSpinsAfterWord(), PlayerManager.getSpins());
        a.onBackPressed();
        waitFor(() -> "Level 1 - 2/10".equals(title())); // the action bar counts the found picture
        play();
        // The picture now counts as found, so the next Play opens a different one.
        assertNotEquals(answer, answer());
    }

    private boolean shown(int tile) {
        // Child index in picture_layout equals tile index; a tile counts as shown once its
        // ImageView has a drawable.
        return ((ImageView) ((ViewGroup) a.findViewById(R.id.picture_layout)).getChildAt(tile)).getDrawable() != null;
    }

    private int firstTile() {
        // Lowest revealed index, or -1 when none is revealed; for example [false, true, true]
        // gives 1.
        boolean[] tiles = state().getStateImage();
        for (int i = 0; i < tiles.length; i++) if (tiles[i]) return i;
        return -1;
    }

    @Test
    public void jokersAskFirstAndChargeOrOfferTheStoreAndNoSpinsOfferThePromo() throws Exception {
        a = launch().get();
        play();
        // Baseline for the joker costs: 60 coins to place a letter, then 80 more to remove
        // letters, 140 in all.
        int coins = PlayerManager.getCoins();
        click("ib_joker_add");
        // A joker charges only after its confirmation dialog's positive button is tapped.
        tap("dialog_use_joker_place_letter", R.id.bt_general_dialog_positive);
        assertEquals(coins - 60, PlayerManager.getCoins());
        // The place-letter joker fills slot 0 with the answer's first letter.
        assertEquals(answer().substring(0, 1), ((TextView) a.findViewById(R.id.tv_letter_answer_0)).getText().toString());

        click("ib_joker_delete");
        tap("dialog_use_joker_remove_letters", R.id.bt_general_dialog_positive);
        assertEquals(coins - 140, PlayerManager.getCoins());
        // Once used, the remove-letters joker is refused for this picture.
        assertFalse(state().canUseJokerRemoveLetter());

        // With the balance emptied the joker shows the not-enough-coins dialog, whose positive
        // button opens the store.
        PlayerManager.debitCoins(PlayerManager.getCoins());
        click("ib_joker_add");
        tap("dialog_not_enough_coins", R.id.bt_general_dialog_positive);
        dialog("dialog_store");

        // With no spins left the wheel opens the spins promo instead of spinning.
        PlayerManager.debitSpins(PlayerManager.getSpins());
        a.findViewById(R.id.ib_launch_wheel).performClick();
        dialog("dialog_promo_spins");
    }

    @Test
    public void tenthPictureEndsTheLevelSharesItOnceAndContinuesToLevel2() throws Exception {
        a = launch().get();
        // Nine answers found makes the picture Play opens the tenth and last of level 1.
        found(9);
        play();
        int spins = PlayerManager.getSpins();
        type(answer());
        waitFor(() -> a.findViewById(R.id.tv_continue).isShown());
        // The tenth word credits the word reward plus 5 spins for completing the level.
        assertEquals(spins + ProfileManager.getFreeSpinsAfterWord() + 5, PlayerManager.getSpins());

        a.findViewById(R.id.tv_continue).performClick();
        // Continue on the last picture opens the level-completed share view, polled because it is
        // added later.
        waitFor(() -> a.findViewById(R.id.ll_share_level_completed) != null);
        ViewGroup root = (ViewGroup) a.findViewById(R.id.fl_root);
        // The pictures of the level appear as cards tagged picture_0 to picture_9, and the last
        // card carries the completed label.
        assertNotNull(root.findViewWithTag("picture_8"));
        View card = root.findViewWithTag("picture_9");
        TextView completed = (TextView) card.findViewById(R.id.tv_level_completed);
        assertEquals("Level 1 completed!", completed.getText());
        // The label's text colour must differ from its card's background colour, or the label
        // would not show against it.
        assertNotEquals(((GradientDrawable) card.getBackground()).getColor().getDefaultColor(), completed.getCurrentTextColor());

        int before = PlayerManager.getSpins();
        // The second child of the share layout holds the buttons, Facebook first and Twitter
        // second.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) a.findViewById(R.id.ll_share_level_completed)).getChildAt(1);
        buttons.getChildAt(0).performClick(); // Facebook
        // The first share of a level credits 3 spins and hides the reward hint.
        waitFor(() -> PlayerManager.getSpins() == before + 3);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_reward_share_info_level_completed).getVisibility());
        buttons.getChildAt(1).performClick(); // Twitter: already rewarded for this level
        ShadowActivity.IntentForResult tweet;
        while ((tweet = shadowOf(a).getNextStartedActivityForResult()).requestCode != 941) ;
        // Skips started activities up to the one with request code 941 and reports it as
        // successful; spins must not change because this level was already rewarded.
        shadowOf(a).receiveResult(tweet.intent, Activity.RESULT_OK, null);
        assertEquals(before + 3, PlayerManager.getSpins());

        // Continue now leaves the share view for the first picture of level 2.
        a.findViewById(R.id.tv_continue).performClick();
        waitFor(() -> "Level 2 - 1/10".equals(title()) && a.findViewById(R.id.iv_arrow).isShown());
        // No picture_0 card left shows the share cards were removed.
        assertNull(root.findViewWithTag("picture_0"));
    }

    @Test
    public void noPictureLeftShowsTheEndDialogWhoseBackOrOkGoesHome() throws Exception {
        a = launch().get();
        // With 100 answers marked found no picture is left, so Play shows the end dialog instead
        // of the game.
        found(100);
        a.findViewById(R.id.ib_play_classic_game).performClick();
        Dialog end = dialog("dialog_end_game").getDialog();
        // A full down and up of the back key goes to the dialog itself, as a real key press would.
        end.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        end.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> screen() instanceof HomeFragment);
        // Back both dismisses the dialog and returns to Home.
        assertFalse(end.isShowing());

        a.findViewById(R.id.ib_play_classic_game).performClick();
        // The positive button takes the same way back to Home.
        tap("dialog_end_game", R.id.bt_end_game_positive);
        waitFor(() -> screen() instanceof HomeFragment);
    }

    @Test
    public void sharingAsksStorageFirstAndSendsThePicture() throws Exception {
        a = launch().get();
        play();
        click("ib_share_game");
        // Tapping share first asks for storage permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Grants the permission in Robolectric, then delivers the result by hand with request code
        // 1, which sharing goes on from.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser;
        while (!Intent.ACTION_CHOOSER.equals((chooser = shadowOf(a).getNextStartedActivity()).getAction())) ;
        // Other started activities are skipped until the chooser; its wrapped share intent carries
        // the text and the picture.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("&g=000-000-000")); // 3x3 tiles, all hidden
        File png = new File(ImgUtils.getFilePath("kmp_game.png"));
        assertEquals(Uri.fromFile(png), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The picture goes out as the file Uri of kmp_game.png, and a non-empty file shows it was
        // written.
        assertTrue(png.length() > 0);
    }

    @After
    public void adsFillAgain() {
        // Static flags read by the ad classes in tests; clearing them here keeps one test's
        // setting out of the next test.
        AdLoader.testNoFill = false;
        AdColony.testVideoAvailable = false;
    }

    @Test
    public void withAdColonyFirstAndAVideoTheRewardTileRevealsATileAfterIt() throws Exception {
        // A video is available from AdColony for this test only.
        AdColony.testVideoAvailable = true;
        ActivityController<MainActivity> controller = launch();
        a = controller.get();
        // Swaps the two entries in the saved tags so ADC comes before VDC.
        TagsManager.saveTags(TagsManager.getTags().replace("[\"VDC\",\"ADC\"]", "[\"ADC\",\"VDC\"]"));
        // Debits the balance minus 5, which leaves exactly 5 spins; for example 30 becomes 5.
        PlayerManager.debitSpins(PlayerManager.getSpins() - 5); // few spins left: the tile is offered
        play();
        // The reward tile index stays -1 until one is picked, so the test polls for a real index.
        waitFor(() -> state().getIndexOfImageToDisplayWithRewardVideo() >= 0);
        int tile = state().getIndexOfImageToDisplayWithRewardVideo();
        ViewGroup picture = (ViewGroup) a.findViewById(R.id.picture_layout);
        picture.getChildAt(picture.getChildCount() - 1).performClick(); // the video tile
        // AdColony's video covers the game until it ends; BridaNo's player is not started.
        controller.pause();
        // The pause and resume around this wait stand for the video covering the game and then
        // ending.
        waitFor(() -> true);
        controller.resume();
        assertNull(shadowOf(a).getNextStartedActivity());
        // After resuming, the tile reserved for the video is revealed in both the state and the
        // view, and it is the only tile counted.
        waitFor(() -> state().getStateImage()[tile] && shown(tile));
        assertEquals(1, state().getCountImageDisplay());
    }

    @Test
    public void withoutAdMobFillTheWinShowsTheFacebookNativeAd() throws Exception {
        // AdMob gets no fill here, so the win must fall back to the Facebook native ad.
        AdLoader.testNoFill = true;
        a = launch().get();
        play();
        type(answer());
        waitFor(() -> a.findViewById(R.id.tv_continue).isShown());
        ViewGroup place = (ViewGroup) a.findViewById(R.id.fl_variable_place);
        // The ad is the first child of the last view added to the variable place.
        ViewGroup ad = (ViewGroup) ((ViewGroup) place.getChildAt(place.getChildCount() - 1)).getChildAt(0);
        assertEquals("Ad", ((TextView) ad.findViewById(R.id.appinstall_headline)).getText().toString());
        // The AdChoices view must be the ad's last child.
        assertTrue(ad.getChildAt(ad.getChildCount() - 1) instanceof AdChoicesView);
        a.findViewById(R.id.tv_well_done).performClick(); // leaves the win as Continue does: the ad goes
        // Leaving the win empties the variable place, the ad included.
        assertEquals(0, place.getChildCount());
    }

    private int deleteButtonTop(AnswerLayout answer) {
        // The delete button's top margin is its height in the answer layout; 0 puts it beside the
        // first line.
        return ((ViewGroup.MarginLayoutParams) answer.findViewById(R.id.ib_delete_char).getLayoutParams()).topMargin;
    }

    @Test
    public void theDeleteButtonFollowsTheLinesOfEachNewAnswer() throws Exception {
        a = launch().get();
        play();
        AnswerLayout answer = (AnswerLayout) a.findViewById(R.id.answerLayout);
        // Five empty slots, one per character of the answers set below, the space included.
        ArrayList<Letter> empty = new ArrayList<>(Collections.nCopies(5, (Letter) null));
        answer.setData("AB CD", empty);
        answer.setData("AB CD", empty);
        assertEquals(0, deleteButtonTop(answer)); // two lines: beside the first
        answer.setData("ABCDE", empty);
        // The one-line margin, kept to check that animating a letter does not move the button.
        int centred = deleteButtonTop(answer);
        answer.startAnimationDisplayLetter("E", 4); // past the old line break, still on the one line
        assertEquals(centred, deleteButtonTop(answer));
    }

    @Test
    public void wheelSeparatorsLieOnTheEdgesOfItsSectors() throws Exception {
        a = launch().get();
        play();
        List<Double> angles = new ArrayList<>();
        // Draws the wheel on a throwaway canvas whose drawLine only records each line's angle in
        // degrees from atan2, so the pixels never matter.
        a.findViewById(R.id.iv_wheel).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                angles.add(Math.toDegrees(Math.atan2(stopY - startY, stopX - startX)));
            }
        });
        int sectors = game().mGame.getWheelActionList().size();
        // One separator line per sector.
        assertEquals(sectors, angles.size());
        float sweep = 360f / sectors;
        for (double angle : angles) { // sector i is centred at 90 - sweep * i
            // Each line must sit half a sector from a sector centre. With 8 sectors the sweep is
            // 45; a line at 112.5 gives (90 - 112.5) % 45 = -22.5, plus 45 is 22.5, mod 45 stays
            // 22.5; the second modulo brings negative remainders back into range.
            assertEquals(sweep / 2, ((90 - angle) % sweep + sweep) % sweep, 0.01);
        }
    }

    @Test
    public void aDownloadedPictureIsTheOneCutIntoTiles() throws Exception {
        a = launch().get();
        play();
        Bitmap downloaded = Bitmap.createBitmap(90, 60, Bitmap.Config.RGB_565);
        // The downloaded bitmap replaces the picture and is cut into the game's 3x3 grid.
        game().mGame.updateImageBitmap(downloaded);
        // Cutting must leave the caller's bitmap usable.
        assertFalse(downloaded.isRecycled());
        assertEquals(30, game().mGame.getImage().getCroppingBitmapArray()[0].getWidth()); // 3x3 tiles
        // Each tile is a third of the source both ways: 90x60 gives 30x20.
        assertEquals(20, game().mGame.getImage().getCroppingBitmapArray()[0].getHeight());
    }
}
