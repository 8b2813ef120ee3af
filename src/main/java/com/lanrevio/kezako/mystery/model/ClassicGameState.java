package com.lanrevio.kezako.mystery.model;

import com.google.gson.annotations.SerializedName;
import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * State of one image of the classic game, saved as JSON with the progression so a left image is
 * resumed as it was. Tiles are row by row, true when revealed. The answer has one slot per
 * character of the answer: fixed characters (spaces, punctuation) are filled from the start and
 * null is an empty slot. The keyboard holds the answer's letters plus filler letters; a letter
 * keeps its keyboard position, and its key is null while the letter sits in the answer or once it
 * is removed.
 */
public class ClassicGameState {

    private static final Random RANDOM = new Random();

    @SerializedName("w")
    protected String mAnswer;
    @SerializedName("s")
    protected boolean[] mStateImage;
    @SerializedName("a")
    protected ArrayList<Letter> mLettersAnswer;
    @SerializedName("k")
    protected ArrayList<Letter> mLettersKeyboard;
    /**
     * Hidden tile offered for a reward video, -1 when none is chosen.
     */
    @SerializedName("r")
    protected int mIndexImageToDisplayWithRewardVideo = -1;

    public ClassicGameState(String answer, int countColumns, int countRows) {
        mStateImage = new boolean[countColumns * countRows];
        generateLetters(answer);
    }

    /**
     * A saved state that no longer fits the answer or the tile grid is started again.
     */
    public void checkConsistency(String answer, int countColumns, int countRows) {
        if (mStateImage == null || mStateImage.length != countColumns * countRows) {
            mStateImage = new boolean[countColumns * countRows];
            mIndexImageToDisplayWithRewardVideo = -1;
        }
        if (!answer.equals(mAnswer) || mLettersAnswer == null || mLettersKeyboard == null) {
            generateLetters(answer);
        }
    }

    /**
     * The keyboard gets every letter to type, upper-cased, and filler letters of the alphabet that
     * are not in the answer, up to max_letter_in_keyboard keys (an even count, as the keyboard has
     * two rows), all shuffled.
     */
    private void generateLetters(String answer) {
        mAnswer = answer;
        mLettersAnswer = new ArrayList<>(answer.length());
        ArrayList<Letter> keyboard = new ArrayList<>();
        for (int i = 0; i < answer.length(); i++) {
            Letter letter = new Letter(answer.charAt(i));
            if (letter.isFixedLetter()) {
                mLettersAnswer.add(letter);
            } else {
                mLettersAnswer.add(null);
                keyboard.add(new Letter(Character.toUpperCase(answer.charAt(i))));
            }
        }
        StringBuilder fillers = new StringBuilder();
        String alphabet = StringUtils.getAlphabetForGameLocal();
        for (int i = 0; i < alphabet.length(); i++) {
            if (answer.toUpperCase().indexOf(Character.toUpperCase(alphabet.charAt(i))) == -1) {
                fillers.append(Character.toUpperCase(alphabet.charAt(i)));
            }
        }
        int countKeys = Math.max(AppController.getInstance().getResources().getInteger(R.integer.max_letter_in_keyboard), keyboard.size() + keyboard.size() % 2);
        while (keyboard.size() < countKeys && fillers.length() > 0) {
            keyboard.add(new Letter(fillers.charAt(RANDOM.nextInt(fillers.length()))));
        }
        Collections.shuffle(keyboard, RANDOM);
        for (int i = 0; i < keyboard.size(); i++) {
            keyboard.get(i).setPositionInKeyboard(i);
        }
        mLettersKeyboard = keyboard;
    }

    private boolean isUserLetter(Letter letter) {
        return letter != null && !letter.isFixedLetter() && !letter.isDisplayedWithJokerAddLetter();
    }

    private boolean isGoodLetter(Letter letter, int indexInAnswer) {
        return letter != null && letter.getLetter().equalsIgnoreCase(String.valueOf(mAnswer.charAt(indexInAnswer)));
    }

    /**
     * A letter that appears nowhere in the answer.
     */
    private boolean isUselessLetter(Letter letter) {
        return !mAnswer.toUpperCase().contains(letter.getLetter().toUpperCase());
    }

    public boolean allLetterInAnswerIsFill() {
        return !mLettersAnswer.contains(null);
    }

    public String getAnswerFromLettersAnswer() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Letter letter : mLettersAnswer) {
            if (letter != null) {
                stringBuilder.append(letter.getLetter());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Moves the key into the first empty slot.
     *
     * @return the slot, -1 when the key is empty or the answer is full
     */
    public int playLetter(int indexInKeyboard) {
        Letter letter = mLettersKeyboard.get(indexInKeyboard);
        int indexInAnswer = mLettersAnswer.indexOf(null);
        if (letter == null || indexInAnswer == -1) {
            return -1;
        }
        mLettersAnswer.set(indexInAnswer, letter);
        mLettersKeyboard.set(indexInKeyboard, null);
        return indexInAnswer;
    }

    /**
     * Puts the last letter typed by the player back on its key; fixed and joker letters stay.
     *
     * @return "indexInKeyboard" and "indexInAnswer", both -1 when there is nothing to take back
     */
    public HashMap<String, Integer> deleteLastLetter() {
        HashMap<String, Integer> result = new HashMap<>(2);
        result.put("indexInKeyboard", -1);
        result.put("indexInAnswer", -1);
        for (int i = mLettersAnswer.size() - 1; i >= 0; i--) {
            if (isUserLetter(mLettersAnswer.get(i))) {
                result.put("indexInKeyboard", removeLetterInAnswer(i));
                result.put("indexInAnswer", i);
                break;
            }
        }
        return result;
    }

    /**
     * Puts a letter typed by the player back on its key.
     *
     * @return the key, -1 when the slot holds no such letter
     */
    public int removeLetterInAnswer(int indexInAnswer) {
        Letter letter = mLettersAnswer.get(indexInAnswer);
        if (!isUserLetter(letter)) {
            return -1;
        }
        mLettersAnswer.set(indexInAnswer, null);
        mLettersKeyboard.set(letter.mPositionInKeyboard, letter);
        return letter.mPositionInKeyboard;
    }

    /**
     * Joker: puts the right letter, in the joker colour, in the first slot that is empty or holds
     * a wrong letter. The letter is taken from the keyboard, else from a slot where the player put
     * it wrongly ("indexInAnswerLetterFound"). A wrong letter in the slot goes back to its key
     * ("indexInAnswerBadLetterToRemove", "indexInKeyboardBadLetterToAdd", -1 when none).
     *
     * @return null when no letter could be placed
     */
    public HashMap<String, Integer> correctlyPlaceLetter() {
        int indexInAnswerToAdd = -1;
        for (int i = 0; i < mLettersAnswer.size() && indexInAnswerToAdd == -1; i++) {
            Letter letter = mLettersAnswer.get(i);
            if (letter == null || (isUserLetter(letter) && !isGoodLetter(letter, i))) {
                indexInAnswerToAdd = i;
            }
        }
        if (indexInAnswerToAdd == -1) {
            return null;
        }
        HashMap<String, Integer> result = new HashMap<>(5);
        Letter letterToAdd = null;
        for (int i = 0; i < mLettersKeyboard.size() && letterToAdd == null; i++) {
            if (isGoodLetter(mLettersKeyboard.get(i), indexInAnswerToAdd)) {
                letterToAdd = mLettersKeyboard.get(i);
                mLettersKeyboard.set(i, null);
            }
        }
        for (int i = 0; i < mLettersAnswer.size() && letterToAdd == null; i++) {
            Letter letter = mLettersAnswer.get(i);
            if (i != indexInAnswerToAdd && isUserLetter(letter) && isGoodLetter(letter, indexInAnswerToAdd) && !isGoodLetter(letter, i)) {
                letterToAdd = letter;
                mLettersAnswer.set(i, null);
                result.put("indexInAnswerLetterFound", i);
            }
        }
        if (letterToAdd == null) {
            return null;
        }
        Letter badLetter = mLettersAnswer.get(indexInAnswerToAdd);
        if (badLetter != null) {
            mLettersKeyboard.set(badLetter.mPositionInKeyboard, badLetter);
        }
        result.put("indexInAnswerBadLetterToRemove", badLetter != null ? indexInAnswerToAdd : -1);
        result.put("indexInKeyboardBadLetterToAdd", badLetter != null ? badLetter.mPositionInKeyboard : -1);
        letterToAdd.setDisplayedWithJokerAddLetter();
        mLettersAnswer.set(indexInAnswerToAdd, letterToAdd);
        result.put("indexInAnswerToAdd", indexInAnswerToAdd);
        result.put("indexInKeyboard", letterToAdd.mPositionInKeyboard);
        return result;
    }

    public boolean canUseJokerPlaceLetter() {
        for (int i = 0; i < mLettersAnswer.size(); i++) {
            Letter letter = mLettersAnswer.get(i);
            if (letter == null || (isUserLetter(letter) && !isGoodLetter(letter, i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joker: removes every letter that is not in the answer, from the keyboard
     * ("indexInKeyboard<n>") and from the slots where the player put one ("indexInAnswer<n>").
     *
     * @return null when nothing was removed
     */
    public HashMap<String, Integer> removeUselessLetter() {
        HashMap<String, Integer> result = new HashMap<>();
        for (int i = 0; i < mLettersKeyboard.size(); i++) {
            if (mLettersKeyboard.get(i) != null && isUselessLetter(mLettersKeyboard.get(i))) {
                mLettersKeyboard.set(i, null);
                result.put("indexInKeyboard" + result.size(), i);
            }
        }
        for (int i = 0; i < mLettersAnswer.size(); i++) {
            if (isUserLetter(mLettersAnswer.get(i)) && isUselessLetter(mLettersAnswer.get(i))) {
                mLettersAnswer.set(i, null);
                result.put("indexInAnswer" + result.size(), i);
            }
        }
        return result.isEmpty() ? null : result;
    }

    public boolean canUseJokerRemoveLetter() {
        for (Letter letter : mLettersKeyboard) {
            if (letter != null && isUselessLetter(letter)) {
                return true;
            }
        }
        for (Letter letter : mLettersAnswer) {
            if (isUserLetter(letter) && isUselessLetter(letter)) {
                return true;
            }
        }
        return false;
    }

    private int randomHiddenImage() {
        ArrayList<Integer> hiddenImages = new ArrayList<>();
        for (int i = 0; i < mStateImage.length; i++) {
            if (!mStateImage[i]) {
                hiddenImages.add(i);
            }
        }
        return hiddenImages.isEmpty() ? -1 : hiddenImages.get(RANDOM.nextInt(hiddenImages.size()));
    }

    /**
     * Wheel: reveals up to count hidden tiles, at random.
     *
     * @return the tiles revealed, null when every tile is already revealed
     */
    public int[] displayCroppingImage(int count) {
        ArrayList<Integer> revealed = new ArrayList<>();
        int index;
        while (revealed.size() < count && (index = randomHiddenImage()) != -1) {
            mStateImage[index] = true;
            revealed.add(index);
        }
        if (revealed.isEmpty()) {
            return null;
        }
        int[] indexes = new int[revealed.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = revealed.get(i);
        }
        return indexes;
    }

    /**
     * Wheel: a hidden tile to show enlarged for a moment, any tile when all are revealed.
     */
    public int selectImageToZoom() {
        int index = randomHiddenImage();
        return index != -1 ? index : RANDOM.nextInt(mStateImage.length);
    }

    public int getCountImageDisplay() {
        int count = 0;
        for (boolean isDisplayed : mStateImage) {
            if (isDisplayed) {
                count++;
            }
        }
        return count;
    }

    /**
     * Keeps the tile chosen for the reward video while it is hidden, else chooses another one.
     *
     * @return the tile, -1 when every tile is revealed
     */
    public int selectImageToDisplayWithRewardVideo() {
        if (mIndexImageToDisplayWithRewardVideo == -1 || mStateImage[mIndexImageToDisplayWithRewardVideo]) {
            mIndexImageToDisplayWithRewardVideo = randomHiddenImage();
        }
        return mIndexImageToDisplayWithRewardVideo;
    }

    public int getIndexOfImageToDisplayWithRewardVideo() {
        return mIndexImageToDisplayWithRewardVideo;
    }

    public void setImageAsDisplayed(int index) {
        if (index >= 0 && index < mStateImage.length) {
            mStateImage[index] = true;
        }
    }

    public void resetIndexOfImageToDisplayWithRewardVideo() {
        mIndexImageToDisplayWithRewardVideo = -1;
    }

    public ArrayList<Letter> getLettersAnswer() {
        return mLettersAnswer;
    }

    public ArrayList<Letter> getLettersKeyboard() {
        return mLettersKeyboard;
    }

    public boolean[] getStateImage() {
        return mStateImage;
    }
}
