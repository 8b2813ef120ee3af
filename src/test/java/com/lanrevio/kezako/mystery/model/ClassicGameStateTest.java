/*
 * Exercises ClassicGame, ClassicGameState and Level directly, with no screen. game() builds a game
 * for one answer on a 3x3 grid and starts it with a listener that only counts good and bad
 * answers, and type() presses keys by letter as a player would. The tests follow letters between
 * keyboard and answer slots through typing, deleting and jokers, send a state through Gson and
 * check it against a changed answer or grid, and check the move to the next level after a level's
 * last image.
 */
package com.lanrevio.kezako.mystery.model;

import com.google.gson.Gson;
import com.lanrevio.kezako.mystery.callback.GameListener;
import com.lanrevio.kezako.mystery.manager.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ClassicGameStateTest {

    /**
     * JUnit builds a new instance for each test, so both counts start at 0 in every test.
     */
    private final int[] results = new int[2]; // good, bad answers

    private ClassicGame game(String answer) {
        ClassicGame game = new ClassicGame();
        game.setGameState(new ClassicGameState(answer, 3, 3));
        game.mImage = new Image(1, new Answer(1, answer));
        // Only the two answer callbacks count anything; the rest do nothing.
        game.onStart(new GameListener() {
            public void onActionCoins(int value) {}
            public void onActionSpins(int value) {}
            public void onActionZoomImage(int pictureId) {}
            public void onBadAnswer() { results[1]++; }
            public void onActionChooseImage(boolean isEnable) {}
            public void onGoodAnswer() { results[0]++; }
            public void onActionDisplayCroppingImage(int[] positions, int imgResId) {}
        });
        return game;
    }

    /** Plays the keys holding these letters, in order. */
    private static void type(ClassicGame game, String letters) {
        for (char c : letters.toCharArray()) {
            // Plays the first key matching the letter, case ignored; a letter with no key left is
            // skipped silently.
            for (int k = 0; k < game.getCountLetterInKeyboard(); k++) {
                if (String.valueOf(c).equalsIgnoreCase(game.getLetterFromKeyboardWithIndex(k))) {
                    game.playLetter(k);
                    break;
                }
            }
        }
    }

    @Test
    public void answerIsCheckedOnceFullWithFixedCharactersAndCaseIgnored() {
        ClassicGame game = game("Tour-Eiffel");
        ClassicGameState state = game.getGameState();
        // The dash sits in slot 4 from the start as a fixed character.
        assertEquals("-", game.getLetterInAnswerWithIndex(4));
        // The ten letters of TOUREIFFEL share a keyboard of 14 keys.
        assertEquals(14, game.getCountLetterInKeyboard());
        assertEquals(-1, game.removeLetterInAnswer(4)); // fixed: cannot be taken back
        // These ten letters, with L and E swapped, fill every free slot.
        type(game, "TOUREIFFLE");
        assertEquals(0, results[0]);
        assertEquals(1, results[1]); // full and wrong
        HashMap<String, Integer> deleted = game.deleteLastLetter(); // the E of the last slot
        // Slots count the dash, so in T O U R - E I F F E L the last E is slot 10.
        assertEquals(10, (int) deleted.get("indexInAnswer"));
        assertEquals("E", game.getLetterFromKeyboardWithIndex(deleted.get("indexInKeyboard")));
        int l = state.removeLetterInAnswer(9);
        // Taking the L back out of slot 9 returns the keyboard index it goes back to.
        assertEquals("L", game.getLetterFromKeyboardWithIndex(l));
        type(game, "EL");
        // The answer reads back upper case with its dash, whatever case was typed.
        assertEquals("TOUR-EIFFEL", state.getAnswerFromLettersAnswer());
        assertEquals(1, results[0]);
    }

    @Test
    public void jokersChargeOnlyWhenTheyActAndFixWrongLetters() {
        ClassicGame game = game("LUNE");
        // Enough coins for every joker; the balance after this is the baseline.
        PlayerManager.creditCoins(500);
        int coins = PlayerManager.getCoins();
        type(game, "N");
        HashMap<String, Integer> placed = game.correctlyPlaceLetter(); // slot 0 holds N: L replaces it, N goes back
        assertEquals(0, (int) placed.get("indexInAnswerToAdd"));
        assertEquals(0, (int) placed.get("indexInAnswerBadLetterToRemove"));
        assertEquals("N", game.getLetterFromKeyboardWithIndex(placed.get("indexInKeyboardBadLetterToAdd")));
        assertTrue(game.getGameState().getLettersAnswer().get(0).isDisplayedWithJokerAddLetter());
        assertEquals(-1, game.removeLetterInAnswer(0)); // a joker letter stays
        // Placing a letter costs 60 coins.
        assertEquals(coins - 60, PlayerManager.getCoins());

        type(game, "E"); // E in slot 1 is wrong; the U needed there is still on the keyboard
        HashMap<String, Integer> removed = game.removeUselessLetter();
        assertEquals(10, removed.size()); // the 10 filler keys
        assertFalse(game.canUseJokerRemoveUselessLetter());
        assertNull(game.removeUselessLetter());
        // Removing useless letters costs 80 more, 140 in all, and works only once.
        assertEquals(coins - 140, PlayerManager.getCoins());

        placed = game.correctlyPlaceLetter(); // U into slot 1, E back on its key
        assertEquals(1, (int) placed.get("indexInAnswerToAdd"));
        type(game, "EN"); // swapped: full and wrong
        assertEquals(1, results[1]);
        placed = game.correctlyPlaceLetter(); // the N is taken from slot 3 to slot 2, E back on its key
        assertEquals(2, (int) placed.get("indexInAnswerToAdd"));
        assertEquals(3, (int) placed.get("indexInAnswerLetterFound"));
        game.correctlyPlaceLetter(); // E into slot 3
        assertEquals("LUNE", game.getGameState().getAnswerFromLettersAnswer());
        assertEquals(1, results[0]);
        // With the answer complete the place joker is refused, returns null and charges nothing.
        assertFalse(game.canUseJokerPlaceLetter());
        coins = PlayerManager.getCoins();
        assertNull(game.correctlyPlaceLetter());
        assertEquals(coins, PlayerManager.getCoins());
    }

    @Test
    public void savedStateIsRestoredAndCheckedAgainstTheImage() {
        ClassicGame game = game("COEUR");
        ClassicGameState state = game.getGameState();
        type(game, "CO");
        // Reveals one tile and keeps its index.
        int tile = state.displayCroppingImage(1)[0];
        // The reward tile is picked among hidden tiles, so it cannot be the one just revealed.
        int reward = state.selectImageToDisplayWithRewardVideo();
        assertNotEquals(tile, reward);
        assertEquals(reward, state.selectImageToDisplayWithRewardVideo()); // kept while hidden

        Gson gson = new Gson();
        // A Gson round trip stands for saving and loading the state.
        ClassicGameState restored = gson.fromJson(gson.toJson(state), ClassicGameState.class);
        restored.checkConsistency("COEUR", 3, 3);
        // Same answer and same grid: the check leaves the state unchanged.
        assertEquals(gson.toJson(state), gson.toJson(restored));
        assertEquals("CO", restored.getAnswerFromLettersAnswer());

        restored.setImageAsDisplayed(reward); // revealed meanwhile: another tile is chosen
        assertNotEquals(reward, restored.selectImageToDisplayWithRewardVideo());
        restored.checkConsistency("COEUR", 4, 3); // other grid: tiles start again, letters stay
        assertEquals(12, restored.getStateImage().length);
        assertEquals(0, restored.getCountImageDisplay());
        assertEquals("CO", restored.getAnswerFromLettersAnswer());
        restored.checkConsistency("LUNE", 4, 3); // other answer: letters start again
        assertEquals(4, restored.getLettersAnswer().size());
        assertEquals("", restored.getAnswerFromLettersAnswer());

        // Back on the original state, where one tile of 9 is shown: asking for 2 shows 2, and
        // asking for 20 shows only the 6 left.
        assertEquals(2, state.displayCroppingImage(2).length);
        assertEquals(6, state.displayCroppingImage(20).length); // the rest of the 9
        // With every tile shown a reveal returns null and no reward tile can be picked, which
        // gives -1.
        assertNull(state.displayCroppingImage(1));
        assertEquals(-1, state.selectImageToDisplayWithRewardVideo());
    }

    @Test
    public void lastImageOfALevelMovesToTheNextAndCreditsItsReward() {
        int spins = PlayerManager.getSpins();
        // Built with 9 images found, one more completes level 1, moves to level 2 and credits 5
        // spins.
        Level level = new Level(9);
        level.addImageFound();
        assertTrue(level.isNewLevel() && level.getLevelNumber() == 2 && PlayerManager.getSpins() == spins + 5);
        // From 19 found, one more reaches level 3 and the image count reads 20.
        level = new Level(19);
        level.addImageFound();
        assertTrue(level.getLevelNumber() == 3 && level.getCountImage() == 20);
    }
}
