/*
 * Plays the game's short sound effects through one Android SoundPool, with each sound keyed by an
 * integer event constant and read from an .ogg file in the app assets. A play request looks up the
 * cached sample ID for that event. If there is none, or if the play call fails, it loads the file,
 * and the load-complete listener plays the sample once loading finishes. Loaded samples stay
 * cached in a shared map until release() drops them and rebuilds the pool. Nothing plays while the
 * sound-effects setting is off.
 */
package com.lanrevio.kezako.mystery.manager;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.utils.AppLog;

import java.io.IOException;

public class SoundManager {

    /**
     * Each event constant is used as a key in mSoundPoolMap, so the values across all groups must
     * stay distinct; the groups share the range 1 to 24 with no repeats.
     */
    public static final int EVT_APPARITION_LETTRES = 1;
    public static final int EVT_CARD_POP_OUT = 2;
    public static final int EVT_CARD_POP_UP = 3;
    public static final int EVT_CARTE_RETOURNEE = 4;
    public static final int EVT_MONEY = 5;
    public static final int EVT_POP_OUT = 6;
    public static final int EVT_POP_UP = 7;
    public static final int EVT_WRITE_LETTERS = 8;
    public static final int EVT_CLIC = 18;
    public static final int EVT_DELETE_LETTERS = 19;
    public static final int EVT_GAIN_SPINS = 20;
    public static final int EVT_STORE_PIECES = 21;
    public static final int EVT_STORE_SPINS = 22;

    public static final int INTER_NEXT = 9;
    public static final int INTER_PLAY = 10;
    public static final int INTER_BACK_MENU = 24;

    public static final int JING_DEBUT_PARTIE = 11;
    public static final int JING_FIN_NIVEAU_CARTES = 12;
    public static final int JING_FIN_NIVEAU_CARTES_CONTINUER = 13;
    public static final int JING_FIN_NIVEAU_CARTES_COURT = 23;
    public static final int JING_REVEAL = 14;
    public static final int JING_REVEAL_AND_WIN = 15;
    public static final int JING_WIN = 16;

    public static final int ROUE_CLASSIQUE_1 = 17;

    /**
     * Built by init() and set back to null by release(), which lets init() rebuild it.
     */
    private SoundPool mSoundPool;
    /**
     * Maps an event constant to the sample ID returned by SoundPool.load; a missing entry reads as
     * 0 and means "not loaded yet".
     */
    private SparseIntArray mSoundPoolMap;
    /**
     * Playback rate and left/right volumes are fixed at 1 here and used both for direct plays and
     * for plays from the load-complete listener.
     */
    private float mRate = 1;
    private float mLeftVolume = 1;
    private float mRightVolume = 1;

    /**
     * Holder is only initialised on the first getInstance() call, which lazily creates the shared
     * instance without explicit locking.
     */
    private static class Holder {
        private static final SoundManager instance = new SoundManager();
    }

    public static SoundManager getInstance() {
        return Holder.instance;
    }

    /**
     * The constructor is public, so callers can still create instances outside the singleton; each
     * such instance builds its own pool through init().
     */
    public SoundManager() {
        init();
    }

    /**
     * Does nothing while a pool already exists, so calling it twice keeps the current pool and its
     * cached samples.
     */
    public void init() {
        // init sound pool
        if (mSoundPool == null) {
            // SoundPool.Builder needs API 21; older devices use the legacy constructor with the
            // music stream, and both variants allow at most 4 sounds at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mSoundPool = new SoundPool.Builder().setMaxStreams(4).build();
            } else {
                mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            }
            // a sound is played as soon as its loading completes
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // The status argument is not checked, and the sound always plays once (loop 0)
                    // here, whatever loop count the first request asked for.
                    mSoundPool.play(sampleId, mLeftVolume, mRightVolume, 1, 0, mRate);
                }
            });
            mSoundPoolMap = new SparseIntArray();
        }
    }

    /**
     * After the pool is released and the sample map is cleared, the singleton's pool is rebuilt,
     * so later play calls on the shared instance still work but must reload every file.
     */
    public void release() {
        if (mSoundPool != null)
            mSoundPool.release();
        if (mSoundPoolMap != null)
            mSoundPoolMap.clear();
        mSoundPool = null;
        Holder.instance.init();
    }

    private void playSound(int soundId, String soundFile) {
        playSound(soundId, soundFile, 0);
    }

    /**
     * Example: on the first playCardPopUp() the map returns 0, so the file is loaded and the
     * listener plays it; on later calls the cached ID is played directly, and a return of 0 from
     * play triggers a fresh load.
     */
    private void playSound(int soundId, String soundFile, int loop) {
        if (GameSettingsManager.getSoundEffectsState()) {
            // get the sound loaded and if it isn't then load it and play it
            int sound = mSoundPoolMap.get(soundId, 0);
            if (sound == 0) {
                AppLog.d("[SOUND] load sound");
                loadSound(soundId, soundFile);
            } else {
                int result = mSoundPool.play(sound, mLeftVolume, mRightVolume, 1, loop, mRate);
                AppLog.d("[SOUND] 1 - result = " + result);

                // if result = 0 then load and play the sound
                if (result == 0) {
                    AppLog.d("[SOUND] load sound");
                    loadSound(soundId, soundFile);
                }
            }
        }
    }

    /**
     * On IOException nothing is stored, so the event stays unloaded and the next play request
     * tries to load it again.
     */
    private void loadSound(int soundId, String soundFile) {
        try {
            AssetFileDescriptor afd = AppController.getInstance().getAssets().openFd(soundFile);
            // The stored value is the sample ID; the sound becomes playable only after the
            // asynchronous load completes.
            mSoundPoolMap.put(soundId, mSoundPool.load(afd, 1));
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /* **************************************************************************** */
    /* *                                Sound                                     * */
    /* **************************************************************************** */

    public void playDisplayLetters(int loop) {
        playSound(EVT_APPARITION_LETTRES, "sound/evt_apparition_lettres.ogg", loop);
    }

    public void playDisplayLetters() {
        playSound(EVT_APPARITION_LETTRES, "sound/evt_apparition_lettres.ogg");
    }

    public void playCardPopOut() {
        playSound(EVT_CARD_POP_OUT, "sound/evt_card_pop_out.ogg");
    }

    public void playCardPopUp() {
        playSound(EVT_CARD_POP_UP, "sound/evt_card_pop_up.ogg");
    }

    public void playCardTurnBack() {
        playSound(EVT_CARTE_RETOURNEE, "sound/evt_carte_retournee.ogg");
    }

    public void playWinCoins() {
        playSound(EVT_MONEY, "sound/evt_money.ogg");
    }

    public void playPopOut() {
        playSound(EVT_POP_OUT, "sound/evt_pop_out.ogg");
    }

    public void playPopUp() {
        playSound(EVT_POP_UP, "sound/evt_pop_up.ogg");
    }

    public void playWriteLetters() {
        playSound(EVT_WRITE_LETTERS, "sound/evt_write_letters.ogg");
    }

    public void playBtnNext() {
        playSound(INTER_NEXT, "sound/inter_next.ogg");
    }

    public void playBtnPlay() {
        playSound(INTER_PLAY, "sound/inter_play.ogg");
    }

    public void playStartGame() {
        playSound(JING_DEBUT_PARTIE, "sound/jing_debut_partie.ogg");
    }

    public void playEndLevel() {
        playSound(JING_FIN_NIVEAU_CARTES, "sound/jing_fin_niveau_cartes.ogg");
    }

    public void playEndLevelShort(){
        playSound(JING_FIN_NIVEAU_CARTES_COURT, "sound/jing_fin_niveau_cartes_court.ogg");
    }

    public void playEndLevelUnstack() {
        playSound(JING_FIN_NIVEAU_CARTES_CONTINUER, "sound/jing_fin_niveau_cartes_continuer.ogg");
    }

    public void playDisplayPicture() {
        playSound(JING_REVEAL, "sound/jing_reveal.ogg");
    }

    public void playWin() {
        playSound(JING_WIN, "sound/jing_win.ogg");
    }

    public void playDisplayPictureWin() {
        playSound(JING_REVEAL_AND_WIN, "sound/jing_reveal_and_win.ogg");
    }

    public void playWheel() {
        playSound(ROUE_CLASSIQUE_1, "sound/roue_classique_1.ogg");
    }

    public void playClic() {
        playSound(EVT_CLIC, "sound/evt_clic.ogg");
    }

    public void playDeleteLetter() {
        playSound(EVT_DELETE_LETTERS, "sound/evt_delete_letters.ogg");
    }

    public void playWinSpins() {
        playSound(EVT_GAIN_SPINS, "sound/evt_gain_spins.ogg");
    }

    public void playStoreCoins() {
        playSound(EVT_STORE_PIECES, "sound/evt_store_pieces.ogg");
    }

    public void playStoreSpins() {
        playSound(EVT_STORE_SPINS, "sound/evt_store_spins.ogg");
    }

    public void playInterBackMenu() {
        playSound(INTER_BACK_MENU, "sound/inter_back_menu.ogg");
    }


}
