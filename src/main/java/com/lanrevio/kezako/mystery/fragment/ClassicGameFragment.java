/*
 * Runs one screen of the picture-guessing game: the player spins a wheel to reveal tiles of a
 * hidden picture and spells its answer from a letter keyboard. Data comes from cursor loaders on
 * the activity's LoaderManager: the level from the count of found answers, then an unfinished,
 * ordered or random answer. The views are sized in setupUI after the first global layout, and
 * setUI starts the round only once both mUIIsSetup and mDataIsSet are true. Progress is written
 * back as JSON game state through an async query handler, and a confirmed "found" update starts
 * the win animation chain. mUIGameState gates clicks and selects the transition the next loaded
 * image gets, while the host activity is reached through a weakly held listener for counters, ads,
 * timers and dialogs.
 */
package com.lanrevio.kezako.mystery.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.callback.AnswerListener;
import com.lanrevio.kezako.mystery.callback.AsyncQueryListener;
import com.lanrevio.kezako.mystery.callback.ClassicGameFragmentListener;
import com.lanrevio.kezako.mystery.callback.GameListener;
import com.lanrevio.kezako.mystery.callback.GestureListener;
import com.lanrevio.kezako.mystery.callback.GestureWheelCallback;
import com.lanrevio.kezako.mystery.callback.KeyboardListener;
import com.lanrevio.kezako.mystery.callback.PictureListener;
import com.lanrevio.kezako.mystery.common.profile.ProfileManager;
import com.lanrevio.kezako.mystery.customview.AnswerLayout;
import com.lanrevio.kezako.mystery.customview.KeyboardLayout;
import com.lanrevio.kezako.mystery.customview.PictureLayout;
import com.lanrevio.kezako.mystery.customview.TextViewPantonBold;
import com.lanrevio.kezako.mystery.customview.TextViewPantonSemiBold;
import com.lanrevio.kezako.mystery.customview.WheelView;
import com.lanrevio.kezako.mystery.database.KMContract;
import com.lanrevio.kezako.mystery.database.NotifyingAsyncQueryHandler;
import com.lanrevio.kezako.mystery.dialog.EndGameDialog;
import com.lanrevio.kezako.mystery.dialog.GeneralDialog;
import com.lanrevio.kezako.mystery.manager.AchievementManager;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;
import com.lanrevio.kezako.mystery.manager.PlayerManager;
import com.lanrevio.kezako.mystery.manager.SoundManager;
import com.lanrevio.kezako.mystery.model.Answer;
import com.lanrevio.kezako.mystery.model.ClassicGame;
import com.lanrevio.kezako.mystery.model.ClassicGameState;
import com.lanrevio.kezako.mystery.model.Image;
import com.lanrevio.kezako.mystery.model.Letter;
import com.lanrevio.kezako.mystery.model.Level;
import com.lanrevio.kezako.mystery.utils.AppLog;
import com.lanrevio.kezako.mystery.utils.AppUtils;
import com.lanrevio.kezako.mystery.utils.ImgUtils;
import com.lanrevio.kezako.mystery.utils.StringUtils;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.LifecycleCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Listens for each collaborator it owns: loader callbacks bring data in, the layout listener
 * triggers setupUI, the wheel, picture, keyboard and answer views report user actions through
 * their interfaces, and the async handler reports finished database writes.
 */
public class ClassicGameFragment extends GameFragment implements LoaderManager.LoaderCallbacks<Cursor>, ViewTreeObserver.OnGlobalLayoutListener, View
        .OnClickListener, GestureWheelCallback, GameListener, PictureListener, KeyboardListener, AnswerListener, AsyncQueryListener {

    /**
     * Request code passed to ActivityCompat.requestPermissions in shareGame; the permission result
     * is delivered to the activity under this number.
     */
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Width-to-height ratio of the central picture: a width of 950 px gives a height of 950 / 1.25
     * = 760 px.
     */
    private static final float RATIO_PICTURE = 5.0f / 4.0f;
    /**
     * Smallest horizontal margin, as a share of screen width, allowed for the launch button and
     * the spins regeneration block; on a 1080 px screen 1080 * 0.02 + 0.5 truncates to 22 px.
     */
    private static final float PERCENT_SPACE_BETWEEN_PICTURE = 0.02f;
    /**
     * Share of the screen width used by the central picture and by everything sized like it: the
     * next-image card, the stacked level thumbnails and, on phones, the native ad container.
     */
    private static final float PERCENT_PICTURE = 0.88f;
    /**
     * Share of the screen width used by each narrow side strip that hints at a previous or next
     * picture.
     */
    private static final float PERCENT_RIGHT_LEFT_PICTURE = 0.04f;
    /**
     * Tokens passed to the async handler so the completion callbacks can tell which write
     * finished; only the update token is acted on, in onUpdateComplete.
     */
    private static final int TOKEN_INSERT_PROGRESSION = 1;
    private static final int TOKEN_UPDATE_PROGRESSION = 2;
    /**
     * UI phases kept in mUIGameState. Most clicks pass only in IMAGE_NOT_FOUND. The field starts
     * at 0, which matches none of these values, so input is ignored until setUI or a transition
     * sets a phase. The TRANSITION values tell setUI and onClick which animation path the next
     * loaded image or Continue tap takes.
     */
    private static final int UI_GAME_STATE_IMAGE_NOT_FOUND = 1;
    private static final int UI_GAME_STATE_IMAGE_FOUND = 2;
    private static final int UI_GAME_STATE_TRANSITION_NEXT_IMAGE = 3;
    private static final int UI_GAME_STATE_TRANSITION_QUIT = 4;
    private static final int UI_GAME_STATE_TRANSITION_NEXT_LEVEL = 5;
    private static final int UI_GAME_STATE_TRANSITION_NEXT_IMAGE_AFTER_NEXT_LEVEL = 6;
    /**
     * Message codes handled by ClassicGameHandler: show the end-of-game dialog, flip the tile
     * earned by a rewarded video, and play one letter-reveal sound.
     */
    private static final int MSG_SHOW_END_GAME_DIALOG = 1;
    private static final int MSG_DISPLAY_REWARD_VIDEO_TILE = 2;
    private static final int MSG_SOUND_DISPLAY_ANSWER = 3;
    /**
     * Loader ids on the activity's LoaderManager; each is tied to one query in onCreateLoader and
     * one branch in onLoadFinished, so the ids must stay distinct from each other.
     */
    private static final int LEVEL_LOADER_ID = 6;
    private static final int LAST_IMAGE_PLAYED_LOADER_ID = 2;
    private static final int ALL_IMAGE_ID_OF_LEVEL_LOADER_ID = 5;
    private static final int IMAGE_ORDER_LOADER_ID = 3;
    private static final int IMAGE_RANDOM_LOADER_ID = 4;
    /**
     * Column alias of the count returned by the level query; onLoadFinished reads the value back
     * by this name.
     */
    private static final String ALIAS_COUNT_ANSWERS_FOUND = "COUNT_ANSWER_FOUND";
    /**
     * Tag format of the temporary views piled up at the end of a level. Indexes must run 0, 1, 2
     * ... without gaps, because startAnimationUnstackPicture counts the views by probing tags
     * until one is missing.
     */
    private static final String TAG_STACK_PICTURE = "picture_%d";
    /**
     * Game model holding the level, the current image, its game state and the wheel logic; created
     * in onCreate and read by nearly all UI steps.
     */
    protected ClassicGame mGame;
    /**
     * Set when the enter animation has finished, so views are laid out and sized; one of the two
     * conditions setUI waits for.
     */
    private boolean mUIIsSetup;
    /**
     * Set when a loaded cursor has been turned into an image and a game state; setUI clears it, so
     * each load is bound to the views only once.
     */
    private boolean mDataIsSet;
    /**
     * True while a spin is turning and after the quit animation has started; launchWheel neither
     * spins nor offers the promo dialog while it is set.
     */
    private boolean mLaunchWheelBlocked = false;
    /**
     * Wheel sector where the last spin stopped. Display, dismiss and the next spin all start at
     * previousIndexWheelAction * 360 / sector count, so the wheel keeps its landed angle between
     * animations.
     */
    private int previousIndexWheelAction = 0;
    private FrameLayout mRootFrameLayout;
    private WheelView mWheelImageView;
    private ImageView mGlobalPictureImageView;
    private PictureLayout mPictureLayout;
    private AnswerLayout mAnswerLayout;
    private KeyboardLayout mKeyboardLayout;
    private TextView mTimeSpinsRegeneration;
    private TextView mCountSpinsRegenerationTextView;
    private AnimatorSet mAnimatorSetNextImage;
    private AnimatorSet mStackAnimatorSet;
    private AnimatorSet mUnstackAnimatorSet;
    private AnimatorSet mActionSpinsAnimatorSet;
    private AnimatorSet mActionCoinsAnimatorSet;
    private AnimatorSet mTutoLaunchWheelAnimatorSet;
    /**
     * Set when the wheel lands on the choose-image action and cleared when a tile is clicked or
     * the answer is found; while set, launchWheel shows the choose-image tutorial instead of
     * spinning.
     */
    private boolean mChooseImageWheelActionIsPending = false;
    /**
     * True from the zoom action until its dismiss animation starts; cancelAnimationZoomImage acts
     * only while it is set.
     */
    private boolean mZoomImageWheelActionIsPending = false;
    private AnimatorSet mZoomImageAnimatorSet;
    /**
     * Host activity, held weakly; calls to it are preceded by checkClassicGameFragmentListener or
     * an equivalent null test.
     */
    private WeakReference<ClassicGameFragmentListener> mClassicGameFragmentListenerWeakRef;
    /**
     * Created on first use by createProgression or saveProgression, since it needs the activity's
     * ContentResolver, and then reused for every later write.
     */
    private NotifyingAsyncQueryHandler mNotifyingAsyncQueryHandler;
    /**
     * Rounded drawable last built, either for the full picture after a win or for the zoomed tile.
     */
    private RoundedBitmapDrawable mRoundedBitmapDrawable;
    /**
     * Serialises ClassicGameState to and from the GAME_STATE column.
     */
    private Gson mGson;
    /**
     * Randomises the start jitter and the durations of the flying coin icons.
     */
    private Random mRandom;
    /**
     * Current UI phase; one of the UI_GAME_STATE values once the first round has started.
     */
    private int mUIGameState;
    /**
     * Handler bound to the looper of the thread that builds the fragment; used to defer the
     * end-game dialog, the reward tile flip and the answer sounds.
     */
    private Handler mHandler = new ClassicGameHandler(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The model, the random source and Gson exist before any view or loader callback, because
        // onStart, setupUI and onLoadFinished all read mGame.
        super.onCreate(savedInstanceState);
        mGame = new ClassicGame();
        mRandom = new Random();
        mGson = new Gson();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the root and the two spins regeneration labels are looked up here; every other view
        // is found in setupUI once sizes are known.
        View view = inflater.inflate(R.layout.fragment_classic_game, container, false);
        mRootFrameLayout = (FrameLayout) view.findViewById(R.id.fl_root);

        mCountSpinsRegenerationTextView = (TextView) view.findViewById(R.id.tv_count_spins_regeneration);
        mTimeSpinsRegeneration = (TextView) view.findViewById(R.id.tv_time_spins_regeneration);


        // setupUI needs real sizes, such as the height of the top block, which exist only after
        // the first layout pass, so it is started from onGlobalLayout.
        ViewTreeObserver vto = mRootFrameLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(this);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passes this fragment, which implements GameListener, to the model each time the fragment
        // starts.
        mGame.onStart(this);
    }

    @Override
    public void onStop() {
        // The current partial state is written before the model stops, so leaving mid-puzzle
        // resumes with the same tiles and letters. If the answer was already saved as found, the
        // update's FOUND = 0 filter matches no row and nothing changes.
        saveProgression(false);
        mGame.onStop();
        super.onStop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the data chain: the level query's result triggers getImage, whose result may in
        // turn trigger the ordered or the random query.
        getLevel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each cancel helper removes listeners before cancelling, so no end callback runs against
        // a destroyed fragment; false keeps the zoom cancel from starting its own dismiss
        // animation.
        cancelAnimationZoomImage(false);
        cancelAnimationNextImage();
        cancelAnimationActionSpins();
        cancelAnimationActionCoins();
        cancelUnstackAnimation();
        cancelStackAnimation();
    }

    @Override
    public void onAttach(Context context) {
        // Both attach overloads perform the same cast, so the listener is set whichever one the
        // platform calls; a host that does not implement ClassicGameFragmentListener makes
        // attachment fail with a ClassCastException.
        super.onAttach(context);
        try {
            mClassicGameFragmentListenerWeakRef = new WeakReference<>((ClassicGameFragmentListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ClassicGameFragmentListener");
        }
    }

    @Override
    protected String getFragmentName() {
        return "Classic Game";
    }

    @Override
    public void onAttach(Activity activity) {
        // Same cast as the Context overload, for the older Activity-based attach callback.
        super.onAttach(activity);
        try {
            mClassicGameFragmentListenerWeakRef = new WeakReference<>((ClassicGameFragmentListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ClassicGameFragmentListener");
        }
    }


    @Override
    public void onDestroyView() {
        // The loaders are registered on the activity's LoaderManager, which lives longer than this
        // view, so each known one is destroyed here; otherwise a later load could call back into a
        // fragment whose views are gone.
        if (getActivity().getLoaderManager().getLoader(LEVEL_LOADER_ID) != null) {
            getActivity().getLoaderManager().destroyLoader(LEVEL_LOADER_ID);
        }
        if (getActivity().getLoaderManager().getLoader(LAST_IMAGE_PLAYED_LOADER_ID) != null) {
            getActivity().getLoaderManager().destroyLoader(LAST_IMAGE_PLAYED_LOADER_ID);
        }
        if (getActivity().getLoaderManager().getLoader(IMAGE_ORDER_LOADER_ID) != null) {
            getActivity().getLoaderManager().destroyLoader(IMAGE_ORDER_LOADER_ID);
        }
        if (getActivity().getLoaderManager().getLoader(IMAGE_RANDOM_LOADER_ID) != null) {
            getActivity().getLoaderManager().destroyLoader(IMAGE_RANDOM_LOADER_ID);
        }
        if (mNotifyingAsyncQueryHandler != null) {
            mNotifyingAsyncQueryHandler.removeCallbacks(null);
        }
        super.onDestroyView();
    }


    private boolean checkClassicGameFragmentListener() {
        // True only when a host was attached and has not been collected; checked before calls into
        // the host.
        return mClassicGameFragmentListenerWeakRef != null && mClassicGameFragmentListenerWeakRef.get() != null;
    }

    public void shareGame() {
        try {
            // Without storage permission the method only asks for it and returns, so nothing is
            // shared on this call; another call after the grant does the sharing.
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                    .PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                // Inflate the share layout
                LayoutInflater inflater = getActivity().getLayoutInflater();
                // The share card is inflated without a parent and never attached; it is only
                // measured, laid out and drawn into a bitmap further down.
                View v = inflater.inflate(R.layout.layout_game_share, null);
                ImageView pictureLayout = (ImageView) v.findViewById(R.id.picture_game_share);
                // Snapshot of the tile grid as it looks now, so the shared image shows only the
                // tiles the player has revealed.
                Bitmap bitmapPictureComplete = getBitmapFromView(mPictureLayout);
                pictureLayout.setImageBitmap(bitmapPictureComplete);
                // Letters from the answer slots and from the keyboard are pooled and shuffled, so
                // the card shows the available letters without their answer order; null slots are
                // empty and skipped.
                ArrayList<String> letters = new ArrayList<>();
                for (Letter letter : mGame.getGameState().getLettersAnswer()) {
                    if (letter != null) {
                        letters.add(letter.getLetter());
                    }
                }
                for (Letter letter : mGame.getGameState().getLettersKeyboard()) {
                    if (letter != null) {
                        letters.add(letter.getLetter());
                    }
                }
                Collections.shuffle(letters);
                // Fills letter_share_game_1, _2 ... in turn; a view with that id must exist for
                // each pooled letter, otherwise the null result throws and the catch below ends
                // the share.
                for (int i = 0; i < letters.size(); i++) {
                    ((TextView) v.findViewById(AppUtils.getIdResourceIdentifier(String.format("letter_share_game_%d", i + 1)))).setText
                            (letters.get(i));
                }
                // Builds the card's answer row: a letter fixed in its slot is shown as text, and
                // every other position shows an empty slot view.
                for (int i = 0; i < mGame.getGameState().getLettersAnswer().size(); i++) {
                    if (mGame.getGameState().getLettersAnswer().get(i) != null && mGame.getGameState().getLettersAnswer().get(i)
                            .isFixedLetter()) {
                        v.findViewById(AppUtils.getIdResourceIdentifier(String.format("answer_letter_share_game_%d", i + 1))).setVisibility
                                (View.VISIBLE);
                        ((TextView) v.findViewById(AppUtils.getIdResourceIdentifier(String.format("answer_letter_share_game_%d", i + 1))))
                                .setText(mGame.getGameState().getLettersAnswer().get(i).getLetter());
                    } else {
                        v.findViewById(AppUtils.getIdResourceIdentifier(String.format("answer_share_game_%d", i + 1))).setVisibility(View.VISIBLE);
                    }
                }
                // UNSPECIFIED lets the card take its natural size; the bitmap is then square,
                // using the measured width for both sides, and the card is laid out to that square
                // before drawing.
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                v.measure(spec, spec);
                int measuredWidth = v.getMeasuredWidth();
                Bitmap b = Bitmap.createBitmap(measuredWidth, measuredWidth, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, measuredWidth, measuredWidth);
                v.draw(c);
                String FILENAME = "kmp_game.png";
                // The PNG is written under a fixed name, so each share overwrites the previous
                // file; its file Uri goes in EXTRA_STREAM and the game link in EXTRA_TEXT, inside
                // a chooser.
                ImgUtils.saveBitmap(FILENAME, b);
                File temp_file = new File(ImgUtils.getFilePath(FILENAME));
                Uri data = Uri.fromFile(temp_file);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/png");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, data);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getUrlShareGameImage());
                startActivity(Intent.createChooser(sharingIntent, "Share image with"));
            }
        } catch (Exception e) {
            // Any failure while building or sending ends the share with only a stack trace; the
            // player sees no message.
            e.printStackTrace();
        }
    }

    private String getUrlShareGameImage() {
        // Builds the game link with four query parameters: a is the answer id, g the tile grid, lt
        // the shuffled letters and s a SHA-1 check value. The grid goes into its own builder
        // because it is used twice, once in the link and once in the hashed text.
        StringBuilder stringBuilderShareGameImageState = new StringBuilder();
        StringBuilder stringBuilderShareGameUrl = new StringBuilder();
        stringBuilderShareGameUrl.append("http://image.picturegame.example/");
        // After the host comes the lower-cased country code of the game locale as a path segment.
        stringBuilderShareGameUrl.append(GameSettingsManager.getGameLocale().getIsoCountry().toLowerCase());
        stringBuilderShareGameUrl.append("/?");
        stringBuilderShareGameUrl.append("a=");
        stringBuilderShareGameUrl.append(mGame.getImage().getAnswer().getId());
        stringBuilderShareGameUrl.append("&g=");
        int i = 0;
        // Each tile becomes 1 if shown and 0 if hidden, with a dash after each full row. With 3
        // columns and states true, false, false, true, true, false the builder holds 100-110- at
        // the end of the loop.
        for (Boolean isStateVisible : mGame.getGameState().getStateImage()) {
            if (isStateVisible) {
                stringBuilderShareGameImageState.append("1");
            } else {
                stringBuilderShareGameImageState.append("0");
            }
            i++;
            if (mGame.getImage().getCountColumnImage() == i) {
                i = 0;// reset column
                stringBuilderShareGameImageState.append("-");
            }
        }
        // Drops the dash written after the last row, leaving 100-110 in that example.
        stringBuilderShareGameImageState.deleteCharAt(stringBuilderShareGameImageState.length() - 1);
        stringBuilderShareGameUrl.append(stringBuilderShareGameImageState);
        stringBuilderShareGameUrl.append("&lt=");
        // The same pool of letters as on the share card, shuffled again, so the order in the link
        // can differ from the image.
        ArrayList<String> letters = new ArrayList<>();
        for (Letter letter : mGame.getGameState().getLettersAnswer()) {
            if (letter != null) {
                letters.add(letter.getLetter());
            }
        }
        for (Letter letter : mGame.getGameState().getLettersKeyboard()) {
            if (letter != null) {
                letters.add(letter.getLetter());
            }
        }
        Collections.shuffle(letters);
        try {
            for (String letter : letters) {
                // Each letter is URL-encoded separately so accented or reserved characters survive
                // in the query string; an encoding failure leaves lt partly written and is only
                // logged.
                stringBuilderShareGameUrl.append(URLEncoder.encode(letter, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stringBuilderShareGameUrl.append("&s=");
        // Check value: SHA-1 over answer id, grid string, country code and a fixed salt,
        // concatenated without separators; if hashing fails, s stays empty.
        StringBuilder stringBuilderSHA1 = new StringBuilder();
        stringBuilderSHA1.append(mGame.getImage().getAnswer().getId());
        stringBuilderSHA1.append(stringBuilderShareGameImageState);
        stringBuilderSHA1.append(GameSettingsManager.getGameLocale().getIsoCountry().toLowerCase());
        stringBuilderSHA1.append("SHARE_SALT_PLACEHOLDER");
        try {
            stringBuilderShareGameUrl.append(AppUtils.SHA1(stringBuilderSHA1.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilderShareGameUrl.toString();
    }

    public static Bitmap getBitmapFromView(View view) {
        // Draws the view at its measured size into a new ARGB_4444 bitmap, two bytes per pixel.
        // The view must already be measured, since Bitmap.createBitmap rejects a zero width or
        // height.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(returnedBitmap);
        //Draw the view on the bitmap
        view.draw(canvas);
        return returnedBitmap;
    }

    private void setupUI() {
        // Runs once, from onGlobalLayout. Wires the click and touch handlers, sizes the picture
        // and its side strips from the screen width, then places the wheel, the arrow, the launch
        // button and the spins block relative to the picture, and finally starts the enter
        // animation. Does nothing when the fragment has no view.
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.tv_continue).setOnClickListener(this);
            mPictureLayout = (PictureLayout) view.findViewById(R.id.picture_layout);
            mPictureLayout.setPictureListener(this);
            mWheelImageView = (WheelView) getView().findViewById(R.id.iv_wheel);
            // The wheel draws the model's action list, so the number and order of sectors come
            // from mGame.
            mWheelImageView.setData(mGame.getWheelActionList());
            mGlobalPictureImageView = (ImageView) getView().findViewById(R.id.iv_picture);
            final View topClassicGameView = view.findViewById(R.id.ll_blank_and_top_classic_game);
            // Touches on the wheel go only to the gesture detector, built with this fragment as
            // its wheel callback; returning true keeps the wheel from handing events on.
            final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureListener(this));
            mWheelImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
            View wellDoneTextView = view.findViewById(R.id.tv_well_done);
            View leftPictureView = view.findViewById(R.id.v_left_picture);
            View rightPictureView = view.findViewById(R.id.v_right_picture);
            View pictureFrameLayout = view.findViewById(R.id.fl_picture);
            View shareGameView = view.findViewById(R.id.ib_share_game);

            wellDoneTextView.setOnClickListener(this);
            shareGameView.setOnClickListener(this);
            pictureFrameLayout.setOnClickListener(this);
            /**
             * we resize left and right picture (right and left of the central picture)
             * height is the same as the central picture but width is just a percent of the screen width
             */
            int widthLeftAndRightView = (int) ((mScreenWidth * PERCENT_RIGHT_LEFT_PICTURE) + 0.5f);
            // On a 1080 px wide screen: strips 1080 * 0.04 + 0.5, truncated to 43 px; picture 1080
            // * 0.88 + 0.5, truncated to 950 px; height 950 / 1.25 + 0.5, truncated to 760 px.
            // Adding 0.5 before the int cast rounds to the nearest pixel.
            int widthPictureFrameLayout = (int) ((mScreenWidth * PERCENT_PICTURE) + 0.5f);
            int heightPictureFrameLayout = (int) ((widthPictureFrameLayout / RATIO_PICTURE) + 0.5f);
            FrameLayout.LayoutParams leftPictureLayoutParams = (FrameLayout.LayoutParams) leftPictureView.getLayoutParams();
            leftPictureLayoutParams.height = heightPictureFrameLayout;
            leftPictureLayoutParams.width = widthLeftAndRightView;
            leftPictureView.setLayoutParams(leftPictureLayoutParams);
            FrameLayout.LayoutParams rightPictureLayoutParams = (FrameLayout.LayoutParams) rightPictureView.getLayoutParams();
            rightPictureLayoutParams.height = heightPictureFrameLayout;
            rightPictureLayoutParams.width = widthLeftAndRightView;
            rightPictureView.setLayoutParams(rightPictureLayoutParams);
            FrameLayout.LayoutParams pictureFrameLayoutParams = (FrameLayout.LayoutParams) pictureFrameLayout.getLayoutParams();
            pictureFrameLayoutParams.height = heightPictureFrameLayout;
            pictureFrameLayoutParams.width = widthPictureFrameLayout;
            pictureFrameLayout.setLayoutParams(pictureFrameLayoutParams);
            /**
             * we calculate the top margin in order to display the wheel under the central picture
             */
            mWheelImageView.setVisibility(View.INVISIBLE);
            // measure(0, 0) means UNSPECIFIED in both directions and gives the wheel its natural
            // size before its margin is computed.
            mWheelImageView.measure(0, 0);
            // Room under the picture within 90% of the top block's height; 70% of that room,
            // divided by the wheel's height, says how much of the wheel may show.
            float topClassicGameViewHeight = (int) ((topClassicGameView.getHeight() * 0.9f) - heightPictureFrameLayout + 0.5f);
            float percentWheelVisibleAvailable = topClassicGameViewHeight * 0.7f / mWheelImageView.getMeasuredHeight();
            float percentWheelVisible = percentWheelVisibleAvailable;
            // Clamped to 25–32% of the wheel's height, so only a slice of the wheel shows beneath
            // the picture, and at least a quarter even on short screens.
            if (percentWheelVisibleAvailable > 0.32f) {
                percentWheelVisible = 0.32f;
            } else if (percentWheelVisibleAvailable < 0.25f) {
                percentWheelVisible = 0.25f;
            }
            FrameLayout.LayoutParams wheelImageViewLayoutParams = (FrameLayout.LayoutParams) mWheelImageView.getLayoutParams();
            // Puts the wheel's bottom that share of its height below the picture's bottom. With a
            // 1000 px wheel, share 0.3 and a 760 px picture: 300 + 760 - 1000 = 60 px, so the
            // wheel spans 60 to 1060 and 300 px of it show below the picture.
            wheelImageViewLayoutParams.topMargin = (int) ((mWheelImageView.getMeasuredHeight() * percentWheelVisible
                    + heightPictureFrameLayout
                    - mWheelImageView.getMeasuredHeight()) + 0.5f);
            mWheelImageView.setLayoutParams(wheelImageViewLayoutParams);
            ImageView arrowImageView = (ImageView) view.findViewById(R.id.iv_arrow);
            arrowImageView.measure(0, 0);
            FrameLayout.LayoutParams arrowImageViewLayoutParams = (FrameLayout.LayoutParams) arrowImageView.getLayoutParams();
            // Same rule for the arrow with a fixed share: its bottom ends 75% of its own height
            // below the picture's bottom.
            arrowImageViewLayoutParams.topMargin = (int) ((
                    (arrowImageView.getMeasuredHeight() * 0.75f) + heightPictureFrameLayout - arrowImageView.getMeasuredHeight()) + 0.5f);
            arrowImageView.setLayoutParams(arrowImageViewLayoutParams);

            final View launchWheelImageButton = view.findViewById(R.id.ib_launch_wheel);
            launchWheelImageButton.measure(0, 0);

            // The wheel is centred, so its left edge is at (screen - wheel width) / 2; the
            // button's left edge goes 93% of the wheel width from there, and the right margin is
            // what is left. Example: screen 1080, wheel 1000, button 150 gives (int)(1080 - (930 +
            // 40 + 150) + 0.5) = -39, which the check below raises to 22 px.
            int launchWheelImageButtonRightMargin = (int) ((mScreenWidth - ((mWheelImageView.getMeasuredWidth() * 0.93f) + ((mScreenWidth -
                    mWheelImageView.getMeasuredWidth()) / 2f) + launchWheelImageButton.getMeasuredWidth()))
                    + 0.5f);

            if (launchWheelImageButtonRightMargin < (int) ((mScreenWidth * PERCENT_SPACE_BETWEEN_PICTURE) + 0.5f)) {
                launchWheelImageButtonRightMargin = (int) ((mScreenWidth * PERCENT_SPACE_BETWEEN_PICTURE) + 0.5f);
            }

            // Height left below the visible wheel slice within 90% of the top block. The button's
            // bottom margin is that height less 15% of the button's height, so the button reaches
            // slightly into the space, and never less than 2% of the space.
            int availableSpaceBellowTheWheel = (int) ((topClassicGameView.getHeight() * 0.9f) - (heightPictureFrameLayout + (mWheelImageView
                    .getMeasuredHeight() * percentWheelVisible)) + 0.5f);
            int launchWheelImageButtonBottomMargin = (int) (availableSpaceBellowTheWheel - (launchWheelImageButton.getMeasuredHeight() *
                    0.15f) + 0.5f);

            if (launchWheelImageButtonBottomMargin < (int) (availableSpaceBellowTheWheel * 0.02f)) {
                launchWheelImageButtonBottomMargin = (int) (availableSpaceBellowTheWheel * 0.02f);
            }
            FrameLayout.LayoutParams launchWheelImageButtonLayoutParams = (FrameLayout.LayoutParams) launchWheelImageButton.getLayoutParams();
            launchWheelImageButtonLayoutParams.rightMargin = launchWheelImageButtonRightMargin;
            launchWheelImageButtonLayoutParams.bottomMargin = launchWheelImageButtonBottomMargin;
            launchWheelImageButton.setLayoutParams(launchWheelImageButtonLayoutParams);
            launchWheelImageButton.setOnClickListener(this);
            View regenerationSpinsLinearLayout = view.findViewById(R.id.ll_regeneration_spins);
            regenerationSpinsLinearLayout.measure(0, 0);

            // Mirror of the button's rule on the left side, using the regeneration label's
            // dimension in place of the button width, with the same 2% floor.
            int regenerationSpinsLinearLayoutLeftMargin = (int) ((mScreenWidth - ((mWheelImageView.getMeasuredWidth() * 0.93f) + ((mScreenWidth -
                    mWheelImageView.getMeasuredWidth()) / 2f) + getResources()
                    .getDimension(R.dimen.regeneration_spins_lbl))) + 0.5f);
            if (regenerationSpinsLinearLayoutLeftMargin < (int) ((mScreenWidth * PERCENT_SPACE_BETWEEN_PICTURE) + 0.5f)) {
                regenerationSpinsLinearLayoutLeftMargin = (int) ((mScreenWidth * PERCENT_SPACE_BETWEEN_PICTURE) + 0.5f);
            }

            // Centres the spins block vertically on the launch button: its bottom margin is the
            // button's plus half the height difference, for example 30 + (150 - 90) / 2 = 60 px.
            int regenerationSpinsLinearLayoutBottomMargin = (int) (launchWheelImageButtonBottomMargin + (launchWheelImageButton
                    .getMeasuredHeight() -
                    regenerationSpinsLinearLayout.getMeasuredHeight()) / 2f + 0.5f);

            FrameLayout.LayoutParams regenerationSpinsLinearLayoutLayoutParams = (FrameLayout.LayoutParams) regenerationSpinsLinearLayout
                    .getLayoutParams();
            regenerationSpinsLinearLayoutLayoutParams.leftMargin = regenerationSpinsLinearLayoutLeftMargin;
            regenerationSpinsLinearLayoutLayoutParams.bottomMargin = regenerationSpinsLinearLayoutBottomMargin;
            regenerationSpinsLinearLayout.setLayoutParams(regenerationSpinsLinearLayoutLayoutParams);

            // The answer and keyboard views report back through AnswerListener and
            // KeyboardListener, both implemented by this fragment.
            mAnswerLayout = (AnswerLayout) view.findViewById(R.id.answerLayout);
            mAnswerLayout.setAnswerListener(this);
            mKeyboardLayout = (KeyboardLayout) view.findViewById(R.id.keyboardLayout);
            mKeyboardLayout.setKeyboardListener(this);
            // The enter animation's end sets mUIIsSetup and calls setUI, so every size computed
            // above is in place before data is bound.
            startEnterAnimation();
        }
    }

    public void updateCountDownSpinsRegeneration(long millisUntilFinished) {
        // With time left, shows the remaining time and the "+N" gain per cycle; the label and its
        // icon are rewritten only when the text differs, not on every tick. At zero, shows the
        // full label only when PlayerManager reports full spins; at zero without full spins
        // nothing changes.
        if (millisUntilFinished > 0) {
            mTimeSpinsRegeneration.setText(StringUtils.convertMillisToStringMinute(millisUntilFinished));
            if (mTimeSpinsRegeneration.getVisibility() != View.VISIBLE) {
                mTimeSpinsRegeneration.setVisibility(View.VISIBLE);
            }
            if (!(mCountSpinsRegenerationTextView.getText().toString()).equalsIgnoreCase(String.format("+%d", ProfileManager
                    .getSpinsRegenerationValue()))) {
                mCountSpinsRegenerationTextView.setText(String.format("+%d", ProfileManager.getSpinsRegenerationValue()));
                mCountSpinsRegenerationTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_countdown_spins, 0);
            }
        } else if (PlayerManager.isFull()) {
            mCountSpinsRegenerationTextView.setText(getString(R.string.lbl_full));
            mCountSpinsRegenerationTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTimeSpinsRegeneration.setVisibility(View.GONE);
        }
    }

    public void updateCountDownSpinsRegeneration() {
        // Zero means no countdown, so this form switches to the full display when spins are full,
        // then withdraws the reward tile if the player no longer qualifies for it.
        updateCountDownSpinsRegeneration(0);
        removeRewardVideoIfNecessary();
    }

    public void updateCountDownSpinsRegenerationAfterCreditSpins() {
        // Once spins reach the profile's initial amount, the host's regeneration timer is stopped
        // and the label refreshed.
        if (PlayerManager.getSpins() >= ProfileManager.getInitialSpins()) {
            if (checkClassicGameFragmentListener()) {
                mClassicGameFragmentListenerWeakRef.get().stopCountDownTimerSpinsRegeneration();
            }
            updateCountDownSpinsRegeneration();
        }
    }

	/*
     ***************************************************************
	 * Animation that occurs when display the fragment
	 ***************************************************************
	 */

    /**
     * apply animation on top of the screen
     */
    private void startEnterAnimation() {
        // Slides the whole top block down from one own height above over 450 ms. The top frame is
        // made visible only as the slide starts, so it never appears at its final place first. At
        // the end the side strips, wheel, launch button and spins block come in, and only then is
        // mUIIsSetup set and setUI tried.
        final View view = getView();
        if (view != null) {
            final View topClassicGameView = view.findViewById(R.id.ll_blank_and_top_classic_game);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation
                    .RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(450);
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    SoundManager.getInstance().playStartGame();
                    view.findViewById(R.id.fl_top_classic_game).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startLeftAndRightBorderDisplayAnimation();
                    startWheelDisplayAnimation();
                    startLaunchWheelDisplayAnimation();
                    startRegenerationSpinsDisplayAnimation();
                    mUIIsSetup = true;
                    setUI();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            topClassicGameView.startAnimation(translateAnimation);
        }
    }

    private void startLeftAndRightBorderDisplayAnimation() {
        // The left strip hints at a previous picture and shows from image 2 on; the right strip
        // shows unless this is the level's last image. Each strip slides in only when it is not
        // already visible, so repeated calls do not replay it, and the mGame checks let the method
        // run before any level is loaded.
        View view = getView();
        if (view != null) {
            TranslateAnimation translateFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation
                    .RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
            translateFromLeft.setDuration(250);
            translateFromLeft.setFillAfter(true);
            TranslateAnimation translateFromRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation
                    .RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
            translateFromRight.setDuration(250);
            translateFromRight.setFillAfter(true);
            View leftPictureView = view.findViewById(R.id.v_left_picture);
            View rightPictureView = view.findViewById(R.id.v_right_picture);
            if (mGame != null && mGame.getLevel() != null && mGame.getLevel().getImageNumber() > 1 && leftPictureView.getVisibility() != View
                    .VISIBLE) {
                leftPictureView.setVisibility(View.VISIBLE);
                leftPictureView.startAnimation(translateFromLeft);
            }
            if (mGame != null && mGame.getLevel() != null && !mGame.getLevel().isLastImageOfLevel() && rightPictureView.getVisibility() != View
                    .VISIBLE) {
                rightPictureView.setVisibility(View.VISIBLE);
                rightPictureView.startAnimation(translateFromRight);
            }
        }
    }

    /**
     * slide along the y axis for display wheel
     */
    private void startWheelDisplayAnimation() {
        // The wheel starts as far above as its top margin, in absolute pixels, and slides into
        // place while fading in. The zero-length rotation, with equal start and end angles, holds
        // the wheel at the last landed sector, since starting a new view animation replaces the
        // rotation kept by the spin.
        int start = ((FrameLayout.LayoutParams) mWheelImageView.getLayoutParams()).topMargin * -1;
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, 0,
                start, Animation.RELATIVE_TO_SELF, 0);
        RotateAnimation rotateAnimation = new RotateAnimation(previousIndexWheelAction * (360f / mGame.getCountActionWheel()), previousIndexWheelAction *
                (360f / mGame.getCountActionWheel()), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        // true shares one interpolator among the three; the set's 250 ms duration applies to each
        // child, which makes no difference for the fixed rotation.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(250);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mWheelImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mWheelImageView.startAnimation(animationSet);
    }


    /**
     * slide along the x axis for display launch wheel button
     */
    private void startLaunchWheelDisplayAnimation() {
        View view = getView();
        if (view != null) {
            final View launchWheelImageButton = view.findViewById(R.id.ib_launch_wheel);
            // The start offset equals the right margin plus the button width, so the button begins
            // just past the screen's right edge and slides left into place.
            int start = ((FrameLayout.LayoutParams) launchWheelImageButton.getLayoutParams()).rightMargin + launchWheelImageButton
                    .getMeasuredWidth();
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, start, Animation.RELATIVE_TO_SELF, 0, Animation
                    .RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
            translateAnimation.setDuration(250);
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    launchWheelImageButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            launchWheelImageButton.startAnimation(translateAnimation);
        }
    }

    /**
     * fade in the regeneration spins
     */
    private void startRegenerationSpinsDisplayAnimation() {
        View view = getView();
        if (view != null) {
            View regenerationSpinsLinearLayout = view.findViewById(R.id.ll_regeneration_spins);
            // Fades the spins block in over 350 ms; it becomes visible only when the fade starts.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(350);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    regenerationSpinsLinearLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            regenerationSpinsLinearLayout.startAnimation(alphaAnimation);
        }
    }

    /**
     * slide along the y axis for display arrow
     */
    private void startArrowEnterAnimation() {
        View view = getView();
        if (view != null) {
            final ImageView arrowImageView = (ImageView) view.findViewById(R.id.iv_arrow);
            // Drops the arrow from one own height above its place over 250 ms.
            int start = (arrowImageView.getMeasuredHeight() * -1);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, 0,
                    start, Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(250);
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    arrowImageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The end of the arrow drop starts removing the level/number card left by the
                    // next-image carousel, and that card's removal sets IMAGE_NOT_FOUND. After a
                    // level change no card exists, so the phase is reset here instead.
                    startDismissAnimationLevelAndNumberImage();
                    if (mUIGameState == UI_GAME_STATE_TRANSITION_NEXT_IMAGE_AFTER_NEXT_LEVEL) {
                        mUIGameState = UI_GAME_STATE_IMAGE_NOT_FOUND;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Made visible before the animation starts, since the end-level animation left it
            // INVISIBLE.
            arrowImageView.setVisibility(View.VISIBLE);
            arrowImageView.startAnimation(translateAnimation);
        }
    }

    @Override
    public void onKeyboardEnterAnimationFinished() {
        // The keyboard's enter animation finishing is the cue for the arrow and the answer slots
        // to appear and for the launch tutorial to show.
        startArrowEnterAnimation();
        mAnswerLayout.startEnterAnimation();
        // Queues one letter-reveal sound per two characters of the answer content: for 8
        // characters, one plays now and three are posted with a 200 ms delay.
        for (int i = 0; i < mGame.getImage().getAnswer().getContent().length() / 2; i++) {
            if (i == 0) {
                mHandler.sendEmptyMessage(MSG_SOUND_DISPLAY_ANSWER);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_SOUND_DISPLAY_ANSWER, 200);
            }
        }
        showTutoLaunchWheel();
    }

    private void showTutoLaunchWheel() {
        // Shows once per player: the seen flag is stored before the hand is added, so the hand is
        // not shown again even if the screen closes during its animation.
        View view = getView();
        if (view != null) {
            if (!PlayerManager.haveSeenTutoLaunchWheel()) {
                PlayerManager.setSeenTutoLaunchWheel();
                final ImageView handTutoImageView = new ImageView(getActivity());
                handTutoImageView.setId(R.id.iv_tuto_hand_launch_wheel);
                handTutoImageView.setImageResource(R.drawable.ic_tuto_hand);
                FrameLayout.LayoutParams handTutoImageViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                handTutoImageView.setLayoutParams(handTutoImageViewLayoutParams);
                mRootFrameLayout.addView(handTutoImageView);

                final View launchWheelImageButton = view.findViewById(R.id.ib_launch_wheel);

                View topBlankView = view.findViewById(R.id.v_blank);
                // The start point is the launch button's bottom, moved down by the blank bar's
                // height (the button is inside the top block while the hand is on the root) and up
                // by spacing_huge; the hand bobs between there and spacing_huge lower.
                float yPosition = launchWheelImageButton.getBottom() + topBlankView.getMeasuredHeight() - getResources().getDimension(R.dimen
                        .spacing_huge);
                float yPositionMargin = yPosition + getResources().getDimension(R.dimen.spacing_huge);
                handTutoImageView.setX(launchWheelImageButton.getLeft());
                handTutoImageView.setY(yPosition);
                ArrayList<Animator> animatorArrayList = new ArrayList<>(2);
                // The hand first rises from the bottom of the root view (mViewHeight) to the
                // button in 500 ms, then bobs forever with reverse repeats; the set never ends by
                // itself and only a dismiss call cancels it.
                ValueAnimator valueAnimator = ObjectAnimator.ofFloat(handTutoImageView, "translationY", new float[]{mViewHeight, yPosition});
                valueAnimator.setDuration(500);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                animatorArrayList.add(valueAnimator);
                valueAnimator = ObjectAnimator.ofFloat(handTutoImageView, "translationY", new float[]{yPosition, yPositionMargin});
                valueAnimator.setDuration(600);
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
                animatorArrayList.add(valueAnimator);
                mTutoLaunchWheelAnimatorSet = new AnimatorSet();
                mTutoLaunchWheelAnimatorSet.playSequentially(animatorArrayList);
                mTutoLaunchWheelAnimatorSet.start();
            }
        }
    }

    private void dismissTutoLaunchWheel() {
        // Does nothing when no hand was shown: both the animator and the view lookup are
        // null-checked.
        if (mTutoLaunchWheelAnimatorSet != null) {
            mTutoLaunchWheelAnimatorSet.cancel();
        }
        if (mRootFrameLayout != null) {
            View handTutoImageView = mRootFrameLayout.findViewById(R.id.iv_tuto_hand_launch_wheel);
            if (handTutoImageView != null) {
                mRootFrameLayout.removeView(handTutoImageView);
            }
        }
    }

    private void showTutoRewardedVideo(int x, int y) {
        // Same once-only hand as the launch tutorial, pointed at the reward tile: x and y are the
        // tile's offset inside the picture frame, shifted by the frame's left edge and the blank
        // bar's height.
        View view = getView();
        if (view != null) {
            if (!PlayerManager.haveSeenTutoRewardVideo()) {
                PlayerManager.setSeenTutoRewardVideo();
                final ImageView handTutoImageView = new ImageView(getActivity());
                handTutoImageView.setId(R.id.iv_tuto_hand_reward_video);
                handTutoImageView.setImageResource(R.drawable.ic_tuto_hand);
                FrameLayout.LayoutParams handTutoImageViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                handTutoImageView.setLayoutParams(handTutoImageViewLayoutParams);
                mRootFrameLayout.addView(handTutoImageView);


                View topBlankView = view.findViewById(R.id.v_blank);
                View pictureFrameLayout = view.findViewById(R.id.fl_picture);

                float yPosition = y + topBlankView.getMeasuredHeight();
                float yPositionMargin = yPosition + getResources().getDimension(R.dimen.spacing_huge);
                handTutoImageView.setX(pictureFrameLayout.getLeft() + x);
                handTutoImageView.setY(yPosition);
                ArrayList<Animator> animatorArrayList = new ArrayList<>(2);
                ValueAnimator valueAnimator = ObjectAnimator.ofFloat(handTutoImageView, "translationY", new float[]{mViewHeight, yPosition});
                valueAnimator.setDuration(500);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                animatorArrayList.add(valueAnimator);
                valueAnimator = ObjectAnimator.ofFloat(handTutoImageView, "translationY", new float[]{yPosition, yPositionMargin});
                valueAnimator.setDuration(600);
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
                animatorArrayList.add(valueAnimator);
                // The reward hand reuses mTutoLaunchWheelAnimatorSet, so either dismiss method
                // cancels whichever hand animation was started last.
                mTutoLaunchWheelAnimatorSet = new AnimatorSet();
                mTutoLaunchWheelAnimatorSet.playSequentially(animatorArrayList);
                mTutoLaunchWheelAnimatorSet.start();
            }
        }
    }

    private void dismissTutoRewardVideo() {
        // Removes only the reward tutorial's hand view, found by its own id.
        if (mTutoLaunchWheelAnimatorSet != null) {
            mTutoLaunchWheelAnimatorSet.cancel();
        }
        if (mRootFrameLayout != null) {
            View handTutoImageView = mRootFrameLayout.findViewById(R.id.iv_tuto_hand_reward_video);
            if (handTutoImageView != null) {
                mRootFrameLayout.removeView(handTutoImageView);
            }
        }
    }

    public void startDismissClassicGameAnimation() {
        // Called to leave the game; once QUIT is set, further calls are ignored. While a puzzle is
        // open, or no host is reachable, the full exit animation runs and its last step notifies
        // the host; in any other phase the host is told at once that dismissal finished.
        if (mUIGameState != UI_GAME_STATE_TRANSITION_QUIT) {
            if (mUIGameState == UI_GAME_STATE_IMAGE_NOT_FOUND || mClassicGameFragmentListenerWeakRef == null || mClassicGameFragmentListenerWeakRef
                    .get() == null) {
                mUIGameState = UI_GAME_STATE_TRANSITION_QUIT;


                // Blocking the wheel first keeps a touch during the exit from starting a spin.
                mLaunchWheelBlocked = true;
                mKeyboardLayout.startDismissAnimation();
                mAnswerLayout.startDismissAnimation();
                startDismissAnimationWheel();
                startDismissAnimationLaunchWheel();
                startDismissAnimationArrow();
                startDismissAnimationRegenerationSpins();
                dismissTutoLaunchWheel();
                dismissTutoRewardVideo();
            } else {
                mClassicGameFragmentListenerWeakRef.get().onDismissClassicGameFinished();
            }
        }
    }

    /**
     * slide along the y axis for dismiss wheel
     */
    private void startDismissAnimationWheel() {
        startDismissAnimationWheel(0);
    }

    /**
     * slide along the y axis for dismiss wheel
     */
    private void startDismissAnimationWheel(int startOffset) {
        // Reverse of the display: slides up by the top margin and fades out while holding the
        // current sector's angle, after startOffset ms; false lets each child keep its own default
        // interpolator.
        int end = ((FrameLayout.LayoutParams) mWheelImageView.getLayoutParams()).topMargin * -1;
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation
                .RELATIVE_TO_SELF, 0, 0, end);
        RotateAnimation rotateAnimation = new RotateAnimation(previousIndexWheelAction * (360f / mGame.getCountActionWheel()), previousIndexWheelAction *
                (360f / mGame.getCountActionWheel()), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(250);
        animationSet.setStartOffset(startOffset);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Shared end point of two flows: on quit the wheel is hidden and the side strips
                // slide out; after a found answer the keyboard and the answer row are dismissed
                // instead.
                if (mUIGameState == UI_GAME_STATE_TRANSITION_QUIT) {
                    mWheelImageView.setVisibility(View.INVISIBLE);
                    startDismissAnimationRighLeftPicture();
                } else {
                    mKeyboardLayout.startDismissAnimation();
                    mAnswerLayout.startDismissAnimationAfterGoodAnswer();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mWheelImageView.startAnimation(animationSet);
    }

    private void startDismissAnimationRighLeftPicture() {
        // Slides each shown strip outward and chains the final slide of the top block to one
        // strip: the right one when the image is not the level's last, otherwise the left one.
        View view = getView();
        if (view != null) {
            final View leftPictureView = view.findViewById(R.id.v_left_picture);
            final View rightPictureView = view.findViewById(R.id.v_right_picture);

            TranslateAnimation translateToLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation
                    .RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
            translateToLeft.setDuration(250);
            translateToLeft.setFillAfter(true);
            TranslateAnimation translateToRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation
                    .RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
            translateToRight.setDuration(250);
            translateToRight.setFillAfter(true);

            if (mGame.getLevel().getImageNumber() > 1) {
                leftPictureView.setVisibility(View.VISIBLE);
                leftPictureView.startAnimation(translateToLeft);
            }
            if (!mGame.getLevel().isLastImageOfLevel()) {
                rightPictureView.setVisibility(View.VISIBLE);
                rightPictureView.startAnimation(translateToRight);
                translateToRight.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        startDismissAnimationPicture();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                translateToLeft.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        startDismissAnimationPicture();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    /**
     * slide along the y axis for dismiss game
     */
    private void startDismissAnimationPicture() {
        // Last step of the exit: slides the top block up by its own height, then tells the host
        // the dismissal has finished.
        View view = getView();
        if (view != null) {
            final View topClassicGameView = view.findViewById(R.id.ll_blank_and_top_classic_game);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation
                    .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            translateAnimation.setDuration(450);
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (checkClassicGameFragmentListener()) {
                        mClassicGameFragmentListenerWeakRef.get().onDismissClassicGameFinished();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            topClassicGameView.startAnimation(translateAnimation);
        }
    }

    /**
     * slide along the y axis for dismiss arrow
     */
    private void startDismissAnimationArrow() {
        startDismissAnimationArrow(0);
    }

    /**
     * slide along the y axis for dismiss arrow
     */
    private void startDismissAnimationArrow(int startOffset) {
        // Slides the arrow up by its own height after startOffset ms; fillAfter keeps it there.
        View view = getView();
        if (view != null) {
            final ImageView arrowImageView = (ImageView) view.findViewById(R.id.iv_arrow);
            int end = (arrowImageView.getMeasuredHeight() * -1);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation
                    .RELATIVE_TO_SELF, 0, 0, end);
            translateAnimation.setDuration(250);
            translateAnimation.setStartOffset(startOffset);
            translateAnimation.setFillAfter(true);
            arrowImageView.startAnimation(translateAnimation);
        }
    }

    /**
     * slide along the x axis for dismiss launch wheel button
     */
    private void startDismissAnimationLaunchWheel() {
        startDismissAnimationLaunchWheel(0);
    }

    /**
     * slide along the x axis for dismiss launch wheel button
     */
    private void startDismissAnimationLaunchWheel(int startOffset) {
        // Slides right by the margin plus the width, leaving the button just past the screen edge,
        // the reverse of its display animation.
        View view = getView();
        if (view != null) {
            final View launchWheelImageButton = view.findViewById(R.id.ib_launch_wheel);
            int end = ((FrameLayout.LayoutParams) launchWheelImageButton.getLayoutParams()).rightMargin + launchWheelImageButton.getMeasuredWidth();
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, end, Animation
                    .RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
            translateAnimation.setDuration(250);
            translateAnimation.setStartOffset(startOffset);
            translateAnimation.setFillAfter(true);
            launchWheelImageButton.startAnimation(translateAnimation);
        }
    }

    /**
     * fade out the regeneration spins
     */
    private void startDismissAnimationRegenerationSpins() {
        startDismissAnimationRegenerationSpins(0);
    }

    /**
     * fade out the regeneration spins
     */
    private void startDismissAnimationRegenerationSpins(int startOffset) {
        // Fades the spins block over 350 ms after startOffset; fillAfter keeps it transparent
        // while its visibility stays VISIBLE.
        View view = getView();
        if (view != null) {
            View regenerationSpinsLinearLayout = view.findViewById(R.id.ll_regeneration_spins);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(350);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setStartOffset(startOffset);
            regenerationSpinsLinearLayout.startAnimation(alphaAnimation);
        }
    }


    /**
     * show global picture and dismiss the wheel controls
     */
    private void startAnimationAnswerFound() {
        // Runs once the found answer is stored. Any zoomed tile is put away first, then the full
        // picture, decoded at the tile grid's size and rounded, fades in over the tiles as they
        // fade out. The controls leave after a 1000 ms delay so the picture is seen first, and the
        // wheel's dismissal end continues the win flow.
        cancelAnimationZoomImage(true);
        SoundManager.getInstance().playDisplayPicture();
        mGlobalPictureImageView.setVisibility(View.INVISIBLE);
        mRoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), mGame.getImage().getBitmap(mPictureLayout.getMeasuredWidth(),
                mPictureLayout
                        .getMeasuredHeight()));
        mRoundedBitmapDrawable.setCornerRadius(getResources().getDimension(R.dimen.radius_picture));
        mGlobalPictureImageView.setImageDrawable(mRoundedBitmapDrawable);
        AlphaAnimation alphaAnimationIn = new AlphaAnimation(0, 1);
        alphaAnimationIn.setDuration(350);
        alphaAnimationIn.setFillAfter(true);
        mGlobalPictureImageView.startAnimation(alphaAnimationIn);
        AlphaAnimation alphaAnimationOut = new AlphaAnimation(1, 0);
        alphaAnimationOut.setDuration(350);
        alphaAnimationOut.setFillAfter(true);
        mPictureLayout.startAnimation(alphaAnimationOut);
        // The tile bitmaps are released once the full picture covers them; setUI cuts new ones for
        // the next image.
        mPictureLayout.recycleBitmap();
        if (getView() != null) {
            View shareGamelayout = getView().findViewById(R.id.ib_share_game);
            // The same fade-out instance drives the share button, so it fades in step with the
            // tiles.
            shareGamelayout.startAnimation(alphaAnimationOut);
        }
        mAnswerLayout.startDismissAnimationDeleteCharButton();
        startDismissAnimationRegenerationSpins(1000);
        startDismissAnimationArrow(1000);
        startDismissAnimationLaunchWheel(1000);
        startDismissAnimationWheel(1000);
    }

    private void startDismissAnimationGlobalPicture() {
        AlphaAnimation alphaAnimationOut = new AlphaAnimation(1, 0);
        // A zero-length fade with fillAfter hides the full picture at once; clearing the drawable
        // then lets its bitmap go.
        alphaAnimationOut.setDuration(0);
        alphaAnimationOut.setFillAfter(true);
        mGlobalPictureImageView.startAnimation(alphaAnimationOut);
        mGlobalPictureImageView.setImageDrawable(null);
    }

    @Override
    public void onDismissAnimationAfterGoodAnswerFinished() {
        // The answer row's dismissal after a win has finished, so the result screen is shown.
        startWellDoneView();
    }

    private void startWellDoneView() {
        View view = getView();
        if (view != null) {
            // An interstitial is requested when the image number minus one is a multiple of 5:
            // image 6 gives 5 % 5 = 0 and shows one, image 7 gives 6 % 5 = 1 and does not.
            if (checkClassicGameFragmentListener() && (mGame.getLevel().getImageNumber() - 1) % 5 == 0) {
                mClassicGameFragmentListenerWeakRef.get().showInterstitialAd();
            }
            SoundManager.getInstance().playWin();
            View wellDoneTextView = view.findViewById(R.id.tv_well_done);
            // The animation is cleared first so a fade left filled from the previous image's
            // dismissal cannot keep the label hidden.
            if (wellDoneTextView.getVisibility() != View.VISIBLE) {
                wellDoneTextView.clearAnimation();
                wellDoneTextView.setVisibility(View.VISIBLE);
            }
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            wellDoneTextView.startAnimation(alphaAnimation);
            // Answer and keyboard leave the layout while the result shows; startNextImageAnimation
            // and the after-level branch of setUI make them visible again.
            view.findViewById(R.id.ll_answer_and_keyboard).setVisibility(View.GONE);
            FrameLayout variablePlaceFrameLayout = (FrameLayout) view.findViewById(R.id.fl_variable_place);
            // A new container is added on every win. The Continue and Well done handlers clear
            // fl_variable_place, so at most one stays.
            FrameLayout nativeAdContainerView = new FrameLayout(getActivity());
            // On tablets the ad box takes a fixed width from resources; on phones it matches the
            // picture width, 88% of the screen.
            FrameLayout.LayoutParams nativeAdContainerViewParams;
            if (getResources().getBoolean(R.bool.is_tablet)) {
                nativeAdContainerViewParams = new FrameLayout.LayoutParams((int) (getResources().getDimension(R.dimen.native_ad_width) + 0.5f),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                int widthPictureFrameLayout = (int) ((mScreenWidth * PERCENT_PICTURE) + 0.5f);
                nativeAdContainerViewParams = new FrameLayout.LayoutParams(widthPictureFrameLayout,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            nativeAdContainerViewParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            nativeAdContainerView.setLayoutParams(nativeAdContainerViewParams);
            variablePlaceFrameLayout.addView(nativeAdContainerView);
            if (checkClassicGameFragmentListener()) {
                mClassicGameFragmentListenerWeakRef.get().displayNativeAd(nativeAdContainerView);
            }
            View nextFrameLayout = view.findViewById(R.id.fl_next);
            nextFrameLayout.setVisibility(View.VISIBLE);
            startAnimationContinueButton();
            // Spins granted for each found word are shown in a 1500 ms toast and added to the
            // counter once the toast is removed.
            int rewardFreeSpinAfterWord = ProfileManager.getFreeSpinsAfterWord();

            if (rewardFreeSpinAfterWord > 0) {
                displayToastRewardSpins(rewardFreeSpinAfterWord, 1500);
            }
        }
    }

    private void startAnimationContinueButton() {
        View view = getView();
        if (view != null) {
            View continueTextView = view.findViewById(R.id.tv_continue);
            continueTextView.setVisibility(View.VISIBLE);
            // Rises from two own heights below into place over 500 ms, decelerating.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation
                    .RELATIVE_TO_SELF, 2, Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(500);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            translateAnimation.setFillAfter(true);
            continueTextView.startAnimation(translateAnimation);
        }
    }


    private void startDismissAnimationContinueButton() {
        View view = getView();
        if (view != null) {
            View continueTextView = view.findViewById(R.id.tv_continue);
            continueTextView.setVisibility(View.VISIBLE);
            // Moves the button two own heights down and keeps it there; its visibility stays
            // VISIBLE, it is only displaced.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation
                    .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 2);
            translateAnimation.setDuration(500);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            translateAnimation.setFillAfter(true);
            continueTextView.startAnimation(translateAnimation);
        }
    }

    private void startDismissAnimationWellDoneLabel() {
        // A zero-length fade whose end clears the animation and sets GONE, so the label leaves the
        // layout rather than just becoming transparent.
        View view = getView();
        if (view != null) {
            final View wellDoneTextView = view.findViewById(R.id.tv_well_done);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    wellDoneTextView.clearAnimation();
                    wellDoneTextView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            wellDoneTextView.startAnimation(alphaAnimation);
        }
    }

    private void startNextImageAnimation() {
        // Carousel to the next picture. A card with the new level and image number is added just
        // right of the screen, and the right strip is moved past the card; the left strip, the
        // picture, the card and the right strip then all slide left by 90% of the screen in 500
        // ms, so the card takes the picture's place.
        View view = getView();
        if (view != null) {
            View leftPictureView = view.findViewById(R.id.v_left_picture);
            View rightPictureView = view.findViewById(R.id.v_right_picture);
            View pictureFrameLayout = view.findViewById(R.id.fl_picture);
            addLevelAndNumberImageFrameLayout();
            View levelNumberImageNextImageFrameLayout = view.findViewById(R.id.fl_level_number_img_next_img);
            FrameLayout.LayoutParams framelayoutParams = (FrameLayout.LayoutParams) rightPictureView.getLayoutParams();
            framelayoutParams.gravity = Gravity.LEFT;
            // With a 1080 px screen the card sits at left 1037 px and the right strip at
            // (int)(1036.8 + 972 + 0.5) = 2009 px; the slide distance (int)(-972 + 0.5) truncates
            // to -971 px, so the card ends at 66 px.
            framelayoutParams.leftMargin = (int) ((mScreenWidth * 0.96000004f) + (mScreenWidth * 0.9f) + 0.5f);
            rightPictureView.setLayoutParams(framelayoutParams);
            final int animDistance = (int) (-mScreenWidth * 0.9f + 0.5f);
            ArrayList<Animator> animatorList = new ArrayList<>(4);
            ObjectAnimator leftObjectAnimator = ObjectAnimator.ofFloat(leftPictureView, "translationX", new float[]{0, animDistance});
            animatorList.add(leftObjectAnimator);
            leftObjectAnimator = ObjectAnimator.ofFloat(pictureFrameLayout, "translationX", new float[]{0, animDistance});
            animatorList.add(leftObjectAnimator);
            leftObjectAnimator = ObjectAnimator.ofFloat(levelNumberImageNextImageFrameLayout, "translationX", new float[]{0, animDistance});
            animatorList.add(leftObjectAnimator);
            leftObjectAnimator = ObjectAnimator.ofFloat(rightPictureView, "translationX", new float[]{0, animDistance});
            animatorList.add(leftObjectAnimator);
            mAnimatorSetNextImage = new AnimatorSet();
            mAnimatorSetNextImage.playTogether(animatorList);
            mAnimatorSetNextImage.setDuration(500);
            Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // At the slide's start the right strip is set for the new image: hidden on the
                    // level's last image, shown otherwise.
                    if (mGame.getLevel().isLastImageOfLevel() && rightPictureView.getVisibility() != View.GONE) {
                        rightPictureView.setVisibility(View.GONE);
                    } else if (!mGame.getLevel().isLastImageOfLevel() && rightPictureView.getVisibility() != View.VISIBLE) {
                        rightPictureView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mGame.getLevel().getImageNumber() > 1 && leftPictureView.getVisibility() != View.VISIBLE) {
                        leftPictureView.setVisibility(View.VISIBLE);
                    }
                    // Only the left strip and the real picture snap back, through zero-length
                    // animators; the card keeps its slid position over the picture.
                    ObjectAnimator.ofFloat(leftPictureView, "translationX", new float[]{0, 0}).setDuration(0).start();
                    ObjectAnimator.ofFloat(pictureFrameLayout, "translationX", new float[]{0, 0}).setDuration(0).start();
                    // The card becomes an inset badge: new background, shrunk by spacing_medium on
                    // each side and moved in by the same amount so it stays centred.
                    levelNumberImageNextImageFrameLayout.setBackgroundResource(R.drawable.bg_level_next_img);
                    FrameLayout.LayoutParams levelNumberImageNextImageFrameLayoutParams = (FrameLayout.LayoutParams)
                            levelNumberImageNextImageFrameLayout.getLayoutParams();
                    levelNumberImageNextImageFrameLayoutParams.height -= ((int) getResources().getDimension(R.dimen.spacing_medium) * 2);
                    levelNumberImageNextImageFrameLayoutParams.width -= ((int) getResources().getDimension(R.dimen.spacing_medium) * 2);
                    levelNumberImageNextImageFrameLayoutParams.topMargin += ((int) getResources().getDimension(R.dimen.spacing_medium));
                    levelNumberImageNextImageFrameLayoutParams.leftMargin += ((int) getResources().getDimension(R.dimen.spacing_medium));
                    View answerAndKeyboardLinearLayout = view.findViewById(R.id.ll_answer_and_keyboard);
                    answerAndKeyboardLinearLayout.setVisibility(View.VISIBLE);
                    View nextFramelayout = view.findViewById(R.id.fl_next);
                    nextFramelayout.setVisibility(View.GONE);
                    // The result screen is undone and the game controls come back as after a first
                    // load; the card is removed later, when the arrow has dropped in.
                    startDismissAnimationWellDoneLabel();
                    startDismissAnimationGlobalPicture();
                    mKeyboardLayout.startEnterAnimation();
                    mPictureLayout.startEnterAnimation();
                    startLaunchWheelDisplayAnimation();
                    startRegenerationSpinsDisplayAnimation();
                    startWheelDisplayAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
            mAnimatorSetNextImage.addListener(animatorListener);
            mAnimatorSetNextImage.start();
            // The Continue button slides out while the carousel runs.
            startDismissAnimationContinueButton();
        }
    }

    private void cancelAnimationNextImage() {
        // Listeners are removed first because cancelling an AnimatorSet also calls onAnimationEnd,
        // which would otherwise run all the view changes above.
        if (mAnimatorSetNextImage != null) {
            mAnimatorSetNextImage.removeAllListeners();
            mAnimatorSetNextImage.cancel();
        }
    }

    private void startDismissAnimationLevelAndNumberImage() {
        // Fades and shrinks the level/number card after a 350 ms pause; does nothing when no card
        // exists, as after a level change.
        View view = getView();
        if (view != null) {
            final FrameLayout topClassicGameFrameLayout = (FrameLayout) view.findViewById(R.id.fl_top_classic_game);
            final View levelNumberImageNextImageFrameLayout = view.findViewById(R.id.fl_level_number_img_next_img);
            final View levelNumberImageNextImageRelativeLayout = view.findViewById(R.id.rl_level_number_img_next_img);
            if (levelNumberImageNextImageFrameLayout != null && levelNumberImageNextImageRelativeLayout != null) {

                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(350);
                alphaAnimation.setStartOffset(350);
                levelNumberImageNextImageFrameLayout.startAnimation(alphaAnimation);

                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(350);
                scaleAnimation.setStartOffset(350);


                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(scaleAnimation);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The puzzle is open again, so clicks are accepted from here on; the card
                        // is removed, the action bar label refreshed and the share button faded
                        // back in.
                        mUIGameState = UI_GAME_STATE_IMAGE_NOT_FOUND;
                        if (topClassicGameFrameLayout != null && levelNumberImageNextImageFrameLayout != null) {
                            topClassicGameFrameLayout.removeView(levelNumberImageNextImageFrameLayout);
                        }
                        updateLevelInActionBar();
                        if (getView() != null) {
                            View shareGamelayout = getView().findViewById(R.id.ib_share_game);
                            AlphaAnimation alphaAnimationIn = new AlphaAnimation(0, 1);
                            alphaAnimationIn.setDuration(350);
                            alphaAnimationIn.setFillAfter(true);
                            shareGamelayout.startAnimation(alphaAnimationIn);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                levelNumberImageNextImageRelativeLayout.startAnimation(animationSet);
                levelNumberImageNextImageFrameLayout.startAnimation(alphaAnimation);
            }
        }
    }

    private void addLevelAndNumberImageFrameLayout() {
        // Builds a picture-sized card with the level label on top and "image/count" below, for
        // example 3/10, and places it at 96% of the screen width inside the top frame, just right
        // of the picture. Its ids let startNextImageAnimation and the card dismissal find it
        // again.
        int widthPictureFrameLayout = (int) ((mScreenWidth * PERCENT_PICTURE) + 0.5f);
        int heightPictureFrameLayout = (int) ((widthPictureFrameLayout / RATIO_PICTURE) + 0.5f);
        View view = getView();
        FrameLayout levelNumberImageNextImageFrameLayout = new FrameLayout(getActivity());
        RelativeLayout levelNumberRelativeLayout = new RelativeLayout(getActivity());
        TextViewPantonBold levelNumberTextView = new TextViewPantonBold(getActivity());
        TextViewPantonSemiBold wordNumberTextView = new TextViewPantonSemiBold(getActivity());
        FrameLayout topClassicGameFrameLayout = (FrameLayout) view.findViewById(R.id.fl_top_classic_game);

        levelNumberTextView.setId(R.id.tv_level_number_next_img);
        levelNumberTextView.setText(getString(R.string.new_level_level_label, mGame.getLevel().getLevelNumber()));
        levelNumberTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.spins));
        levelNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_46));

        wordNumberTextView.setId(R.id.tv_image_number_next_img);
        wordNumberTextView.setText(String.format("%d/%d", mGame.getLevel().getImageNumber(), mGame.getLevel().getCountImage()));
        wordNumberTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.spins));
        wordNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_36));
        RelativeLayout.LayoutParams layoutParamsRelativeLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsRelativeLayout.addRule(RelativeLayout.BELOW, R.id.tv_level_number_next_img);
        layoutParamsRelativeLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        wordNumberTextView.setLayoutParams(layoutParamsRelativeLayout);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        levelNumberRelativeLayout.setId(R.id.rl_level_number_img_next_img);
        levelNumberRelativeLayout.setLayoutParams(layoutParams);

        levelNumberRelativeLayout.addView(levelNumberTextView);
        levelNumberRelativeLayout.addView(wordNumberTextView);

        levelNumberImageNextImageFrameLayout.addView(levelNumberRelativeLayout);
        levelNumberImageNextImageFrameLayout.setForegroundGravity(Gravity.CENTER);

        levelNumberImageNextImageFrameLayout.setId(R.id.fl_level_number_img_next_img);
        levelNumberImageNextImageFrameLayout.setBackgroundResource(R.drawable.bg_picture);
        FrameLayout.LayoutParams levelNumberImageNextImageFrameLayoutParams = new FrameLayout.LayoutParams(widthPictureFrameLayout, heightPictureFrameLayout);
        levelNumberImageNextImageFrameLayoutParams.gravity = Gravity.LEFT;
        levelNumberImageNextImageFrameLayoutParams.leftMargin = (int) ((mScreenWidth * 0.96000004f) + 0.5f);
        levelNumberImageNextImageFrameLayout.setLayoutParams(levelNumberImageNextImageFrameLayoutParams);
        topClassicGameFrameLayout.addView(levelNumberImageNextImageFrameLayout);
    }

    private void startAnimationEndLevel(int[] idsImagePlayedInLevel) {
        // Level summary: the result labels leave, one thumbnail per earlier image of the level
        // plus a "level completed" card are added left of the screen, the picture frame drops to
        // the bottom of the top frame, and then everything is stacked. More than 10 earlier images
        // selects the long end-level sound.
        View view = getView();
        if (view != null) {
            if (idsImagePlayedInLevel.length > 10) {
                SoundManager.getInstance().playEndLevel();
            } else {
                SoundManager.getInstance().playEndLevelShort();
            }
            final View pictureFrameLayout = view.findViewById(R.id.fl_picture);
            FrameLayout topClassicGameFrameLayout = (FrameLayout) getView().findViewById(R.id.fl_top_classic_game);
            final View blankView = getView().findViewById(R.id.v_blank);
            final View wellDoneTextView = view.findViewById(R.id.tv_well_done);
            final View continueTextView = view.findViewById(R.id.tv_continue);

            // Distance that brings the picture's bottom to the top frame's bottom, less the blank
            // bar's height.
            int animDistance = (int) ((topClassicGameFrameLayout.getBottom() - pictureFrameLayout.getBottom()) - blankView.getMeasuredHeight() +
                    0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(350);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    wellDoneTextView.clearAnimation();
                    wellDoneTextView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            wellDoneTextView.startAnimation(alphaAnimation);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation
                    .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 2);
            translateAnimation.setDuration(350);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            translateAnimation.setFillAfter(true);
            continueTextView.startAnimation(translateAnimation);


            int widthLeftAndRightView = (int) ((mScreenWidth * PERCENT_RIGHT_LEFT_PICTURE) + 0.5f);
            int widthPicture = (int) ((mScreenWidth * PERCENT_PICTURE) + 0.5f);
            int heightPicture = (int) ((widthPicture / RATIO_PICTURE) + 0.5f);


            // Each thumbnail is decoded from drawable "p" + image id at a tenth of picture size
            // and stretched with FIT_XY. x = strip width - picture width puts its right edge where
            // the left strip is: 43 - 950 = -907 px on a 1080 px screen. Tags run picture_0 to
            // picture_(n-1).
            for (int i = 0; i < idsImagePlayedInLevel.length; i++) {
                ImageView imageview = new ImageView(getActivity());
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), Image.decodeSampledBitmapFromResource
                        (AppController.getInstance().getResources(), AppUtils.getDrawableResourceIdentifier(String.format("p%d", idsImagePlayedInLevel[i])),
                        widthPicture / 10, heightPicture / 10));
                roundedBitmapDrawable.setCornerRadius(getResources().getDimension(R.dimen.radius_picture));
                imageview.setImageDrawable(roundedBitmapDrawable);
                imageview.setLayoutParams(new FrameLayout.LayoutParams(widthPicture, heightPicture));
                imageview.setX(widthLeftAndRightView - widthPicture);
                imageview.setY(blankView.getMeasuredHeight());
                imageview.setBackgroundResource(R.drawable.bg_picture);
                imageview.setTag(String.format(TAG_STACK_PICTURE, i));
                imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                mRootFrameLayout.addView(imageview);
            }

            if (getActivity() != null) {
                LayoutInflater inflaterView = getActivity().getLayoutInflater();
                View viewLevelCompleted = inflaterView.inflate(R.layout.inflateview_level_completed, null);
                TextView levelCompletedTextView = (TextView) viewLevelCompleted.findViewById(R.id.tv_level_completed);
                // The level number has already moved on, so the finished level is the current one
                // minus one; the card's tag picture_n continues the thumbnail sequence.
                levelCompletedTextView.setText(getString(R.string.lbl_level_completed_level_format, mGame.getLevel().getLevelNumber() - 1));
                viewLevelCompleted.setTag(String.format(TAG_STACK_PICTURE, idsImagePlayedInLevel.length));
                viewLevelCompleted.setLayoutParams(new FrameLayout.LayoutParams(widthPicture, heightPicture));
                viewLevelCompleted.setX(widthLeftAndRightView - widthPicture);
                viewLevelCompleted.setY(blankView.getMeasuredHeight());
                mRootFrameLayout.addView(viewLevelCompleted);
            }

            ObjectAnimator animObjectTranslationY = ObjectAnimator.ofFloat(pictureFrameLayout, "translationY", new float[]{0, animDistance});
            animObjectTranslationY.setDuration(350);
            animObjectTranslationY.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    View leftPictureView = view.findViewById(R.id.v_left_picture);
                    leftPictureView.clearAnimation();
                    leftPictureView.setVisibility(View.INVISIBLE);
                    View rightPictureView = view.findViewById(R.id.v_right_picture);
                    rightPictureView.clearAnimation();
                    rightPictureView.setVisibility(View.INVISIBLE);
                    ImageView arrowImageView = (ImageView) view.findViewById(R.id.iv_arrow);
                    arrowImageView.clearAnimation();
                    arrowImageView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Stacks the thumbnails plus the completed card, hence length + 1.
                    startAnimationStackPicture(idsImagePlayedInLevel.length + 1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animObjectTranslationY.start();
        }
    }


    private void startAnimationStackPicture(int countImage) {
        // Moves each tagged view from the left to the horizontal centre and down to the top
        // frame's bottom, lifting view i by i * spacing_small so later views sit higher on the
        // pile. Starts are staggered by 100 ms, so view 3 begins at 300 ms; missing tags are
        // skipped.
        View view = getView();
        if (view != null) {
            View pictureFrameLayout = view.findViewById(R.id.fl_picture);
            FrameLayout topClassicGameFrameLayout = (FrameLayout) getView().findViewById(R.id.fl_top_classic_game);
            View blankView = getView().findViewById(R.id.v_blank);
            ArrayList<Animator> animatorList = new ArrayList<>();
            int widthLeftAndRightView = (int) ((mScreenWidth * PERCENT_RIGHT_LEFT_PICTURE) + 0.5f);
            int widthPicture = (int) ((mScreenWidth * PERCENT_PICTURE) + 0.5f);

            int animDistance = (int) ((topClassicGameFrameLayout.getBottom() - pictureFrameLayout.getBottom()) + 0.5f);

            for (int i = 0; i < countImage; i++) {
                View pictureView = mRootFrameLayout.findViewWithTag(String.format(TAG_STACK_PICTURE, i));
                if (pictureView != null) {
                    ObjectAnimator objectAnimatorTranslationX = ObjectAnimator.ofFloat(pictureView, "translationX", new
                            float[]{(widthLeftAndRightView - widthPicture), (mScreenWidth / 2f - widthPicture / 2f)});
                    objectAnimatorTranslationX.setDuration(250);
                    objectAnimatorTranslationX.setStartDelay((i * 100));
                    animatorList.add(objectAnimatorTranslationX);
                    ObjectAnimator objectAnimatorTranslationY = ObjectAnimator.ofFloat(pictureView, "translationY", new float[]{blankView
                            .getMeasuredHeight(), animDistance - getResources().getDimension(R.dimen.spacing_small) * i});
                    objectAnimatorTranslationY.setDuration(250);
                    objectAnimatorTranslationY.setStartDelay((i * 100));
                    animatorList.add(objectAnimatorTranslationY);
                }
            }
            mStackAnimatorSet = new AnimatorSet();
            mStackAnimatorSet.playTogether(animatorList);
            mStackAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the pile has landed, the Continue button and the share panel come in.
                    startAnimationContinueButton();
                    startAnimationShareLevelCompleted();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mStackAnimatorSet.start();
        }
    }

    private void cancelStackAnimation() {
        // Listeners are removed so the cancel's end callback does not bring in the buttons; the
        // action bar label is refreshed instead.
        if (mStackAnimatorSet != null) {
            mStackAnimatorSet.removeAllListeners();
            mStackAnimatorSet.cancel();
            updateLevelInActionBar();
        }
    }

    private void startAnimationShareLevelCompleted() {
        // Inflates the share panel into the variable area and slides the whole area up from two
        // own heights below; once in place, a toast shows the level reward after 500 ms, for 750
        // ms.
        View view = getView();
        if (view != null && getActivity() != null) {
            LayoutInflater inflaterView = getActivity().getLayoutInflater();
            View shareLevelCompletedView = inflaterView.inflate(R.layout.inflateview_share_level_completed, null);
            FrameLayout variablePlaceFrameLayout = (FrameLayout) view.findViewById(R.id.fl_variable_place);
            variablePlaceFrameLayout.addView(shareLevelCompletedView);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_SELF, 2, Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(500);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    displayToastRewardSpins(getResources().getInteger(R.integer.default_reward_level_finished), 500, 750);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            variablePlaceFrameLayout.startAnimation(translateAnimation);
        }
    }

    private void displayToastRewardSpins(int reward) {
        // Default toast: no delay, 750 ms on screen.
        displayToastRewardSpins(reward, 0, 750);
    }

    private void displayToastRewardSpins(int reward, int duration) {
        // Toast with the given duration and no delay.
        displayToastRewardSpins(reward, 0, duration);
    }

    private void displayToastRewardSpins(final int reward, int delay, int duration) {
        // Shows a Crouton toast for the reward and, when the Crouton is removed, animates that
        // many spins into the action bar counter. Nothing happens when the fragment has no
        // activity.
        if (getActivity() != null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.toast_congratulation_inapp_purchase, null);
            View rootLayout = view.findViewById(R.id.rl_root_toast_congrats_inapp);
            // On tablets the toast width is capped at max_width_inapp_toast and centred: a 2560 px
            // screen with a 900 px cap gives 900 px, while a screen narrower than the cap gets its
            // full width.
            if (getResources().getBoolean(R.bool.is_tablet)) {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                int screenWidth;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    Point realSize = new Point();
                    display.getSize(realSize);
                    screenWidth = realSize.x;
                } else {
                    screenWidth = display.getWidth();  // Deprecated
                }
                int maxWidth = screenWidth < (int) (getResources().getDimension(R.dimen.max_width_inapp_toast) + 0.5f) ? screenWidth : (int) (getResources
                        ().getDimension
                                (R
                                        .dimen.max_width_inapp_toast) + 0.5f);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                rootLayout.setLayoutParams(layoutParams);
            }
            ImageView iconImageView = (ImageView) view.findViewById(R.id.iv_icon_inapp_toast);
            TextView rewardTextView = (TextView) view.findViewById(R.id.tv_reward_inapp_toast);
            // The plural form is chosen by the reward count, which is also the format argument.
            String rewardStr = getResources().getQuantityString(R.plurals.lbl_reward_spin_plural, reward, reward);
            rootLayout.setBackgroundResource(R.drawable.bg_toast_vert);
            rewardTextView.setText(rewardStr);
            iconImageView.setImageResource(R.drawable.ic_spins_1);

            final Crouton crouton = Crouton.make(getActivity(), view);
            crouton.setConfiguration(new Configuration.Builder().setDuration(duration).build());
            crouton.setLifecycleCallback(new LifecycleCallback() {
                @Override
                public void onDisplayed() {

                }

                @Override
                public void onRemoved() {
                    startAddSpinsReward(reward);
                }
            });
            // Posting on the root view runs the delayed show on the UI thread.
            mRootFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    crouton.show();
                }
            }, delay);

        }
    }

    private void startAddSpinsReward(int reward) {
        // Counts from 0 to reward + 1 over one second and adds one spin each time a new value
        // above 1 appears, so at most reward increments: values 2, 3 and 4 for a reward of 3.
        try {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, reward + 1);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                int oldValue = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    if (checkClassicGameFragmentListener() && oldValue != value && value > 1) {
                        oldValue = value;
                        mClassicGameFragmentListenerWeakRef.get().addSpinsInSpinsCountActionBar(1);
                    }
                }
            });
            valueAnimator.setDuration(1000);
            valueAnimator.start();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    private void startAnimationUnstackPicture() {
        // Clears the level summary: the Continue area slides down, the pile leaves upward top card
        // first, the top frame follows, and when all are done the temporary views are removed and
        // the next image is requested.
        View view = getView();
        if (view != null) {
            View topClassicGameFrameLayout = view.findViewById(R.id.fl_top_classic_game);
            View blankView = getView().findViewById(R.id.v_blank);
            final View nextFrameLayout = view.findViewById(R.id.fl_next);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation
                    .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            translateAnimation.setDuration(500);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FrameLayout variablePlaceFrameLayout = (FrameLayout) view.findViewById(R.id.fl_variable_place);
                    View shareLevelCompletedView = variablePlaceFrameLayout.findViewById(R.id.ll_share_level_completed);
                    variablePlaceFrameLayout.removeView(shareLevelCompletedView);
                    nextFrameLayout.clearAnimation();
                    nextFrameLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            nextFrameLayout.startAnimation(translateAnimation);
            ObjectAnimator objectAnimatorTranslationY;
            ArrayList<Animator> animatorList = new ArrayList<>();
            /**
             * count number of image to remove
             */
            int count = 0;
            // Counts contiguous tags from picture_0; the count stops at the first missing index.
            while (mRootFrameLayout.findViewWithTag(String.format(TAG_STACK_PICTURE, count)) != null) {
                count++;
            }
            /**
             * we remove all picture and completed level view
             */
            for (int i = count - 1; i >= 0; i--) {
                // The delay (count - 1 - i) * 100 sends the top of the pile first: with 4 views, i
                // = 3 starts at 0 ms and i = 0 at 300 ms.
                View pictureView = mRootFrameLayout.findViewWithTag(String.format(TAG_STACK_PICTURE, i));
                if (pictureView != null) {
                    objectAnimatorTranslationY = ObjectAnimator.ofFloat(pictureView, "translationY", new float[]{pictureView.getY(), pictureView
                            .getMeasuredHeight() * -1});
                    objectAnimatorTranslationY.setDuration(250);
                    objectAnimatorTranslationY.setStartDelay(((count - 1 - i) * 100));
                    animatorList.add(objectAnimatorTranslationY);
                }
            }
            /**
             * we remove top view (arrow + level and image number)
             */
            objectAnimatorTranslationY = ObjectAnimator.ofFloat(topClassicGameFrameLayout, "translationY", new float[]{topClassicGameFrameLayout
                    .getY(), (topClassicGameFrameLayout.getMeasuredHeight() + blankView.getMeasuredHeight()) * -1});
            // The top frame starts 100 ms after the last picture and slides up by its own height
            // plus the blank bar's.
            objectAnimatorTranslationY.setDuration(250);
            objectAnimatorTranslationY.setStartDelay(count * 100);
            animatorList.add(objectAnimatorTranslationY);
            final int countOfViewToRemove = count;
            mUnstackAnimatorSet = new AnimatorSet();
            mUnstackAnimatorSet.playTogether(animatorList);
            mUnstackAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    /**
                     * we remove all view temporary
                     */
                    for (int i = 0; i < countOfViewToRemove; i++) {
                        // Temporary views are removed only after the whole set ends; getImage then
                        // loads the next answer, and setUI's after-level branch puts the top frame
                        // back.
                        View viewTemporary = mRootFrameLayout.findViewWithTag(String.format(TAG_STACK_PICTURE, i));
                        if (viewTemporary != null) {
                            mRootFrameLayout.removeView(viewTemporary);
                        }
                    }
                    getImage();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mUnstackAnimatorSet.start();
        }
    }

    private void cancelUnstackAnimation() {
        // Listeners are removed so the cancel does not remove views and request the next image;
        // the action bar label is refreshed instead.
        if (mUnstackAnimatorSet != null) {
            mUnstackAnimatorSet.removeAllListeners();
            mUnstackAnimatorSet.cancel();
            updateLevelInActionBar();
        }
    }


    private void getLevel() {
        // initLoader on an id that already has a loader reuses it and its last result without
        // querying again, so a known loader is restarted to read fresh progress; the other query
        // helpers follow the same pattern.
        if (getActivity().getLoaderManager().getLoader(LEVEL_LOADER_ID) == null) {
            getActivity().getLoaderManager().initLoader(LEVEL_LOADER_ID, null, this);
        } else {
            getActivity().getLoaderManager().restartLoader(LEVEL_LOADER_ID, null, this);
        }
    }

    public void getImage() {
        // Public entry point for loading the next answer; the result goes to setData or, when no
        // answer is in progress, on to the ordered or random query.
        if (getActivity().getLoaderManager().getLoader(LAST_IMAGE_PLAYED_LOADER_ID) == null) {
            getActivity().getLoaderManager().initLoader(LAST_IMAGE_PLAYED_LOADER_ID, null, this);
        } else {
            getActivity().getLoaderManager().restartLoader(LAST_IMAGE_PLAYED_LOADER_ID, null, this);
        }
    }

    private void getOrderImage() {
        if (getActivity().getLoaderManager().getLoader(IMAGE_ORDER_LOADER_ID) == null) {
            getActivity().getLoaderManager().initLoader(IMAGE_ORDER_LOADER_ID, null, this);
        } else {
            getActivity().getLoaderManager().restartLoader(IMAGE_ORDER_LOADER_ID, null, this);
        }
    }

    private void getRandomImage() {
        if (getActivity().getLoaderManager().getLoader(IMAGE_RANDOM_LOADER_ID) == null) {
            getActivity().getLoaderManager().initLoader(IMAGE_RANDOM_LOADER_ID, null, this);
        } else {
            getActivity().getLoaderManager().restartLoader(IMAGE_RANDOM_LOADER_ID, null, this);
        }
    }

    private void getAllImageIdOfLevel() {
        if (getActivity().getLoaderManager().getLoader(ALL_IMAGE_ID_OF_LEVEL_LOADER_ID) == null) {
            getActivity().getLoaderManager().initLoader(ALL_IMAGE_ID_OF_LEVEL_LOADER_ID, null, this);
        } else {
            getActivity().getLoaderManager().restartLoader(ALL_IMAGE_ID_OF_LEVEL_LOADER_ID, null, this);
        }
    }

    public int getLevelNumber() {
        return mGame.getLevel().getLevelNumber();
    }

    private void updateLevelInActionBar() {
        // Formats level number, image number and image count into the host's action bar label.
        if (checkClassicGameFragmentListener()) {
            mClassicGameFragmentListenerWeakRef.get().onLevelIsUpdate(getString(R.string.lbl_level_action_bar, mGame.getLevel().getLevelNumber(),
                    mGame.getLevel().getImageNumber(), mGame.getLevel().getCountImage()));

        }
    }

    private void showRateDialog() {
        // Offered only at the start of a new level beyond level 2, and only when PlayerManager
        // allows the dialog.
        if (PlayerManager.canDisplayRewardDialog() && mGame.getLevel().isNewLevel() && mGame.getLevel().getLevelNumber() > 2) {
            GeneralDialog.showGeneralDialog(getFragmentManager(), 5, "dialog_rate_store");
        }
    }

	/*
     ***************************************************************
	 * End animation that occurs when display the fragment
	 ***************************************************************
	 */

	/*
     ***************************************************************
	 * Set UI
	 ***************************************************************
	 */

    private void setData(Cursor data) {
        // The cursor must sit on a row with _id, CONTENT and IMAGE_ID. Rows from the last-played
        // query also carry GAME_STATE, whose JSON is restored and checked against the answer and
        // the grid size. Rows from the answers queries lack it (getColumnIndex returns -1), so a
        // fresh state is built instead.
        Answer answer = new Answer(data.getInt(data.getColumnIndex("_id")), data.getString(data.getColumnIndex
                ("CONTENT")));
        Image image = new Image(data.getInt(data.getColumnIndex("IMAGE_ID")), answer);
        mGame.setImage(image);
        boolean isImageNeverPlayed = false;
        ClassicGameState classicGameState;
        if (data.getColumnIndex("GAME_STATE") != -1) {
            classicGameState = mGson.fromJson(data.getString(data.getColumnIndex("GAME_STATE")), ClassicGameState
                    .class);
            classicGameState.checkConsistency(answer.getContent(), image.getCountColumnImage(), image.getCountRowImage());
        } else {
            isImageNeverPlayed = true;
            classicGameState = new ClassicGameState(answer.getContent(), image.getCountColumnImage(), image.getCountRowImage());
        }
        mGame.setGameState(classicGameState);
        if (isImageNeverPlayed) {
            // The inserted row takes the answer out of the ordered and random queries, which only
            // return answers without a progression row.
            createProgression();
        }
        // The flag is set once the model is ready; setUI binds now only if the enter animation has
        // also finished, otherwise the animation's end does it.
        mDataIsSet = true;
        setUI();
    }

    private void downloadImageHighQuality(int maxWidth, int maxHeight) {
    }

    private void setUI() {
        // Runs only once both halves are ready and consumes mDataIsSet. Clicks are detached while
        // tiles and letters are rebuilt and reattached at the end.
        if (mUIIsSetup && mDataIsSet) {
            mDataIsSet = false;
            removeAllClickListener();
            /**
             * Generate the cropped bitmaps of the picture tiles
             */
            mGame.generateCroppingBitmapArray(mPictureLayout.getMeasuredWidth(), mPictureLayout.getMeasuredHeight());
            // Tile bitmaps are cut at the picture layout's measured size, which is why layout must
            // be complete before data is bound.
            mPictureLayout.setData(mGame.getImage().getCroppingBitmapArray(), mGame.getGameState().getStateImage(), mGame.getImage()
                    .getCountColumnImage(), mGame.getImage().getCountRowImage());
            mAnswerLayout.setData(mGame.getImage().getAnswer().getContent(), mGame.getGameState().getLettersAnswer());
            mKeyboardLayout.setData(mGame.getGameState().getLettersKeyboard());
            // After the level pile, views moved by the summary are put back (picture at y 0, top
            // frame below the blank bar) and the top block drops in again as on first entry; its
            // end also refreshes the action bar and may offer the rate dialog.
            if (mUIGameState == UI_GAME_STATE_TRANSITION_NEXT_IMAGE_AFTER_NEXT_LEVEL) {
                mRootFrameLayout.findViewById(R.id.ll_answer_and_keyboard).setVisibility(View.VISIBLE);
                mRootFrameLayout.findViewById(R.id.fl_next).setVisibility(View.GONE);
                mRootFrameLayout.findViewById(R.id.fl_picture).setY(0);
                View blankView = getView().findViewById(R.id.v_blank);
                View topClassicGameFrameLayout = mRootFrameLayout.findViewById(R.id.fl_top_classic_game);
                topClassicGameFrameLayout.setY(blankView.getMeasuredHeight());
                mGlobalPictureImageView.clearAnimation();
                mGlobalPictureImageView.setVisibility(View.INVISIBLE);
                View topClassicGameView = mRootFrameLayout.findViewById(R.id.ll_blank_and_top_classic_game);
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation
                        .RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
                translateAnimation.setDuration(450);
                translateAnimation.setFillAfter(true);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        SoundManager.getInstance().playStartGame();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mKeyboardLayout.startEnterAnimation();
                        mPictureLayout.startEnterAnimation();
                        if (getView() != null) {
                            View shareGamelayout = getView().findViewById(R.id.ib_share_game);
                            AlphaAnimation alphaAnimationIn = new AlphaAnimation(0, 1);
                            alphaAnimationIn.setDuration(350);
                            alphaAnimationIn.setFillAfter(true);
                            shareGamelayout.startAnimation(alphaAnimationIn);
                        }
                        startLeftAndRightBorderDisplayAnimation();
                        startWheelDisplayAnimation();
                        startLaunchWheelDisplayAnimation();
                        startRegenerationSpinsDisplayAnimation();
                        updateLevelInActionBar();
                        showRateDialog();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                topClassicGameView.startAnimation(translateAnimation);
            } else if (mUIGameState == UI_GAME_STATE_TRANSITION_NEXT_IMAGE) {
                // Next image within the same level: the carousel transition.
                startNextImageAnimation();
            } else {
                // First load or resume: the puzzle opens right away and clicks are accepted.
                mUIGameState = UI_GAME_STATE_IMAGE_NOT_FOUND;
                mPictureLayout.startEnterAnimation();
                mKeyboardLayout.startEnterAnimation();
                startLeftAndRightBorderDisplayAnimation();
            }
            // Joker buttons follow the new state, and a reward tile is offered when the player
            // qualifies.
            mKeyboardLayout.setStateJokerPlaceLetter(mGame.canUseJokerPlaceLetter());
            mKeyboardLayout.setStateJokerRemoveLetter(mGame.canUseJokerRemoveUselessLetter());
            displayRewardVideoIfNecessary();
            setAllClickListener();
        }
    }

    private void removeAllClickListener() {
        // Clears handlers on the answer slots up to max_letter_in_keyboard and on the keys up to
        // the current key count; ids with no view are skipped.
        View view = getView().findViewById(R.id.ib_delete_char);
        if (view != null) {
            view.setOnClickListener(null);
        }
        view = getView().findViewById(R.id.ib_joker_add);
        if (view != null) {
            view.setOnClickListener(null);
        }
        view = getView().findViewById(R.id.ib_joker_delete);
        if (view != null) {
            view.setOnClickListener(null);
        }
        for (int i = 0; i < getResources().getInteger(R.integer.max_letter_in_keyboard); i++) {
            view = getView().findViewById(AppUtils.getIdResourceIdentifier(String.format("tv_letter_answer_%d", i)));
            if (view != null) {
                view.setOnClickListener(null);
            }
        }

        for (int i = 0; i < mGame.getCountLetterInKeyboard(); i++) {
            view = getView().findViewById(AppUtils.getIdResourceIdentifier(String.format("tv_letter_keyboard_%d", i)));
            if (view != null) {
                view.setOnClickListener(null);
            }
        }
    }

    private void setAllClickListener() {
        // Reattaches the three buttons, the answer slots up to the answer's letter count and every
        // key; each keyboard id up to getCountLetterInKeyboard must have a view, since that loop
        // has no null check.
        getView().findViewById(R.id.ib_delete_char).setOnClickListener(this);
        getView().findViewById(R.id.ib_joker_add).setOnClickListener(this);
        getView().findViewById(R.id.ib_joker_delete).setOnClickListener(this);
        for (int i = 0; i < mGame.getCountLetterInAnswer(); i++) {
            View view = getView().findViewById(AppUtils.getIdResourceIdentifier(String.format("tv_letter_answer_%d", i)));
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        for (int i = 0; i < mGame.getCountLetterInKeyboard(); i++) {
            getView().findViewById(AppUtils.getIdResourceIdentifier(String.format("tv_letter_keyboard_%d", i))).setOnClickListener(this);

        }
    }

    public void endGame() {
        // Shown when neither the ordered nor the random query finds an unplayed answer.
        EndGameDialog endGameDialog = EndGameDialog.newInstance();
        endGameDialog.show(getFragmentManager(), "dialog_end_game");
    }

	/*
     ***************************************************************
	 * End set UI
	 ***************************************************************
	 */

    @Override
    public void onClick(View view) {
        // Clicks pass only in the allowed phases; a tap during a transition is dropped, not
        // queued.
        int viewId = view.getId();
        /**
         * users can do actions only after the level progress animation pass
         */
        if (mUIGameState == UI_GAME_STATE_IMAGE_NOT_FOUND || (viewId == R.id.tv_continue && mUIGameState == UI_GAME_STATE_IMAGE_FOUND) || (viewId ==
                R.id.tv_continue && mUIGameState == UI_GAME_STATE_TRANSITION_NEXT_LEVEL) || (viewId == R.id.tv_well_done && mUIGameState ==
                UI_GAME_STATE_IMAGE_FOUND)) {
            // Apart from IMAGE_NOT_FOUND, only Continue (after a found answer or in the level
            // summary) and Well done (after a found answer) pass the gate.
            switch (viewId) {
                case R.id.ib_delete_char:
                    mAnswerLayout.startAnimationDeleteCharButtonOnClick(view);
                    // deleteLastLetter returns the freed key and answer indexes, or null or -1
                    // when nothing can be removed; the letter reappears on its key and leaves its
                    // slot.
                    HashMap<String, Integer> deleteLetterIndexList = mGame.deleteLastLetter();
                    if (deleteLetterIndexList != null) {
                        int indexInKeyboard = deleteLetterIndexList.get("indexInKeyboard");
                        int indexInAnswer = deleteLetterIndexList.get("indexInAnswer");
                        if (indexInKeyboard != -1 && indexInAnswer != -1) {
                            SoundManager.getInstance().playDeleteLetter();
                            mKeyboardLayout.startAnimationDisplayLetter(indexInKeyboard, mGame.getLetterFromKeyboardWithIndex(indexInKeyboard));
                            mAnswerLayout.startAnimationDismissLetter(indexInAnswer);
                        }
                    }
                    break;
                case R.id.ib_joker_add:
                    // Tapping the joker only opens a dialog: without enough coins a notice (type
                    // 3), otherwise a confirmation (type 1). The joker itself is applied in
                    // useJokerPlaceLetter, not here.
                    if (mGame.canUseJokerPlaceLetter()) {
                        mKeyboardLayout.startAnimationClickButton(view);
                        if (!PlayerManager.canDebitCoins(AppController.getInstance().getResources().getInteger(R.integer
                                .default_price_joker_place_letter))) {
                            GeneralDialog.showGeneralDialog(getFragmentManager(), 3, "dialog_not_enough_coins");
                        } else {
                            GeneralDialog.showGeneralDialog(getFragmentManager(), 1,
                                    "dialog_use_joker_place_letter");
                        }
                    }
                    break;
                case R.id.ib_joker_delete:
                    // Same flow for the remove-letters joker, with its own price and confirmation
                    // type 2; applied in useJokerRemoveLetters.
                    if (mGame.canUseJokerRemoveUselessLetter()) {
                        mKeyboardLayout.startAnimationClickButton(view);
                        if (!PlayerManager.canDebitCoins(AppController.getInstance().getResources().getInteger(R.integer
                                .default_price_joker_remove_letter))) {
                            GeneralDialog.showGeneralDialog(getFragmentManager(), 3, "dialog_not_enough_coins");
                        } else {
                            GeneralDialog.showGeneralDialog(getFragmentManager(), 2,
                                    "dialog_use_joker_remove_letters");
                        }
                    }
                    break;
                case R.id.iv_zoom_image:
                    // Tapping the zoomed tile ends the zoom early and plays its dismissal.
                    cancelAnimationZoomImage(true);
                    break;
                case R.id.tv_letter_answer_0:
                case R.id.tv_letter_answer_1:
                case R.id.tv_letter_answer_2:
                case R.id.tv_letter_answer_3:
                case R.id.tv_letter_answer_4:
                case R.id.tv_letter_answer_5:
                case R.id.tv_letter_answer_6:
                case R.id.tv_letter_answer_7:
                case R.id.tv_letter_answer_8:
                case R.id.tv_letter_answer_9:
                case R.id.tv_letter_answer_10:
                case R.id.tv_letter_answer_11:
                case R.id.tv_letter_answer_12:
                case R.id.tv_letter_answer_13:
                    int indexInKeyboard = -1;
                    int indexInAnswer = -1;
                    // The slot's position is found by matching the generated ids
                    // tv_letter_answer_0, _1 ...; removeLetterInAnswer returns the key the letter
                    // goes back to, or -1.
                    for (int i = 0; i < getResources().getInteger(R.integer.max_letter_in_keyboard); i++) {
                        if (viewId == AppUtils.getIdResourceIdentifier(String.format("tv_letter_answer_%d", i))) {
                            indexInKeyboard = mGame.removeLetterInAnswer(i);
                            indexInAnswer = i;
                            break;
                        }
                    }
                    if (indexInKeyboard != -1 && indexInAnswer != -1) {
                        SoundManager.getInstance().playDeleteLetter();
                        mKeyboardLayout.startAnimationDisplayLetter(indexInKeyboard, mGame.getLetterFromKeyboardWithIndex(indexInKeyboard));
                        mAnswerLayout.startAnimationDismissLetter(indexInAnswer);
                    }
                    break;
                case R.id.tv_letter_keyboard_0:
                case R.id.tv_letter_keyboard_1:
                case R.id.tv_letter_keyboard_2:
                case R.id.tv_letter_keyboard_3:
                case R.id.tv_letter_keyboard_4:
                case R.id.tv_letter_keyboard_5:
                case R.id.tv_letter_keyboard_6:
                case R.id.tv_letter_keyboard_7:
                case R.id.tv_letter_keyboard_8:
                case R.id.tv_letter_keyboard_9:
                case R.id.tv_letter_keyboard_10:
                case R.id.tv_letter_keyboard_11:
                case R.id.tv_letter_keyboard_12:
                case R.id.tv_letter_keyboard_13:
                    indexInAnswer = -1;
                    String letter = null;
                    // The letter is read before playLetter, which returns the answer slot it
                    // filled or -1 when nothing is placed.
                    for (int i = 0; i < getResources().getInteger(R.integer.max_letter_in_keyboard); i++) {
                        if (viewId == AppUtils.getIdResourceIdentifier(String.format("tv_letter_keyboard_%d", i))) {
                            letter = mGame.getLetterFromKeyboardWithIndex(i);
                            indexInAnswer = mGame.playLetter(i);
                            break;
                        }
                    }
                    if (indexInAnswer != -1 && letter != null) {
                        SoundManager.getInstance().playWriteLetters();
                        mKeyboardLayout.startAnimationClickButton(view);
                        mAnswerLayout.startAnimationDisplayLetter(letter, indexInAnswer);
                    }
                    break;
                case R.id.iv_wheel:
                // Wheel and launch button both try a spin; launchWheel checks the pending choice,
                // the spins left and the blocked flag.
                case R.id.ib_launch_wheel:
                    launchWheel();
                    break;
                case R.id.tv_well_done:
                    // Well done and Continue both leave the found state the same way: the state is
                    // set before getImage so setUI picks the carousel transition. The native ad
                    // added below the picture is cleared as on Continue.
                    if (mRootFrameLayout.findViewById(R.id.fl_variable_place) != null) {
                        ((FrameLayout) mRootFrameLayout.findViewById(R.id.fl_variable_place)).removeAllViews();
                    }
                    mUIGameState = UI_GAME_STATE_TRANSITION_NEXT_IMAGE;
                    getImage();
                    if (checkClassicGameFragmentListener()) {
                        mClassicGameFragmentListenerWeakRef.get().requestNativeAd();
                    }
                    break;
                case R.id.ib_share_game:
                    if (mUIGameState == UI_GAME_STATE_IMAGE_NOT_FOUND) {
                        SoundManager.getInstance().playClic();
                        shareGame();
                    }
                    break;
                case R.id.tv_continue:
                    // Continue first empties the variable area (native ad or share panel). Within
                    // a level it loads the next image. After a level's last image the first tap
                    // loads that level's images for the summary pile, and the second tap clears
                    // the pile and loads the next image.
                    FrameLayout variablePlaceFrameLayout = (FrameLayout) mRootFrameLayout.findViewById(R.id.fl_variable_place);
                    if (variablePlaceFrameLayout != null) {
                        variablePlaceFrameLayout.removeAllViews();
                    }
                    // The NEXT_LEVEL phase check sends the second tap to the unstack branch even
                    // if isNewLevel is still true, so the summary is not loaded twice.
                    if (mGame.getLevel().isNewLevel() && mUIGameState != UI_GAME_STATE_TRANSITION_NEXT_LEVEL) {
                        mUIGameState = UI_GAME_STATE_TRANSITION_NEXT_LEVEL;
                        getAllImageIdOfLevel();
                    } else {
                        if (mUIGameState == UI_GAME_STATE_TRANSITION_NEXT_LEVEL) {
                            mUIGameState = UI_GAME_STATE_TRANSITION_NEXT_IMAGE_AFTER_NEXT_LEVEL;
                            SoundManager.getInstance().playEndLevelUnstack();
                            startAnimationUnstackPicture();
                            if (checkClassicGameFragmentListener()) {
                                mClassicGameFragmentListenerWeakRef.get().requestNativeAd();
                            }
                        } else {
                            SoundManager.getInstance().playBtnNext();
                            mUIGameState = UI_GAME_STATE_TRANSITION_NEXT_IMAGE;
                            getImage();
                            if (checkClassicGameFragmentListener()) {
                                mClassicGameFragmentListenerWeakRef.get().requestNativeAd();
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onTouchDownWheel() {
        // A touch on the wheel spins only while the puzzle is open.
        if (mUIGameState == UI_GAME_STATE_IMAGE_NOT_FOUND) {
            launchWheel();
        }
    }

    private void launchWheel() {

        // A pending choose-image action has to be settled by tapping a tile first, so the tutorial
        // dialog shows again instead of a spin.
        if (mChooseImageWheelActionIsPending) {
            GeneralDialog.showGeneralDialog(getFragmentManager(), 4, "dialog_tuto_choose_image");
        } else {
            cancelAnimationZoomImage(true);
            dismissTutoLaunchWheel();
            dismissTutoRewardVideo();
            // With no spin to spend, the host offers more spins, unless a spin or the exit
            // animation is running.
            if (!PlayerManager.canDebitSpins(1)) {
                if (!mLaunchWheelBlocked && checkClassicGameFragmentListener()) {
                    mClassicGameFragmentListenerWeakRef.get().displayPromoSpinsDialog();
                }
            } else {
                if (!mLaunchWheelBlocked) {
                    // The spin starts, then the host refreshes the spins counter and starts the
                    // regeneration countdown.
                    startAnimationLaunchWheel();
                    AchievementManager.spinnerAchievement();
                    if (checkClassicGameFragmentListener()) {
                        mClassicGameFragmentListenerWeakRef.get().updateSpinsCountInActionBar();
                        mClassicGameFragmentListenerWeakRef.get().startCountDownTimerSpinsRegeneration();
                    }
                }
            }
        }
    }

    public void useJokerPlaceLetter() {
        // correctlyPlaceLetter returns indexes for the target slot, the key used, any slot where
        // that letter already sat, and a wrong letter to send back. Null means the joker was not
        // applied; -1 for slot or key skips the animations, though the coin count is still
        // refreshed.
        HashMap<String, Integer> placeLetterIndexList = mGame.correctlyPlaceLetter();
        if (placeLetterIndexList != null) {
            int indexInAnswerToAdd = placeLetterIndexList.get("indexInAnswerToAdd");
            int indexInKeyboard = placeLetterIndexList.get("indexInKeyboard");
            if (indexInKeyboard != -1 && indexInAnswerToAdd != -1) {
                int indexInAnswerBadLetterToRemove = placeLetterIndexList.get("indexInAnswerBadLetterToRemove");
                int indexInKeyboardBadLetterToAdd = placeLetterIndexList.get("indexInKeyboardBadLetterToAdd");
                String letter = mGame.getLetterInAnswerWithIndex(indexInAnswerToAdd);
                int indexInAnswerLetterFound = -1;

                /**
                 * dismiss the letter from the answer if it was already placed there
                 */
                if (placeLetterIndexList.containsKey("indexInAnswerLetterFound")) {
                    // When the letter already sat in another slot it leaves that slot; otherwise
                    // its key is dismissed from the keyboard.
                    indexInAnswerLetterFound = placeLetterIndexList.get("indexInAnswerLetterFound");
                    if (indexInAnswerLetterFound != -1) {
                        mAnswerLayout.startAnimationDismissLetter(indexInAnswerLetterFound);
                    }
                } else {
                    /**
                     * dismiss button in keyboard
                     */
                    mKeyboardLayout.startAnimationDismissLetter(indexInKeyboard);
                }

                /**
                 * add bad letter in keyboard and delete bad letter in answer if possible
                 */
                if (indexInAnswerBadLetterToRemove != -1 && indexInKeyboardBadLetterToAdd != -1) {
                    // When a wrong letter filled the target slot it is swapped in place and
                    // reappears on the keyboard; otherwise the letter animates into the empty slot
                    // with the flag set to true.
                    mAnswerLayout.replaceLetter(letter, indexInAnswerToAdd);
                    mKeyboardLayout.startAnimationDisplayLetter(indexInKeyboardBadLetterToAdd, mGame.getLetterFromKeyboardWithIndex
                            (indexInKeyboardBadLetterToAdd));
                } else {
                    mAnswerLayout.startAnimationDisplayLetter(letter, indexInAnswerToAdd, true);
                }
                if (checkClassicGameFragmentListener()) {
                    AchievementManager.curiousAchievement(mClassicGameFragmentListenerWeakRef.get().getGoogleApiClient());
                }
            }
            if (checkClassicGameFragmentListener()) {
                mClassicGameFragmentListenerWeakRef.get().updateCoinsCountInActionBar();
            }
            // The joker button shows whether another use is possible.
            mKeyboardLayout.setStateJokerPlaceLetter(mGame.canUseJokerPlaceLetter());
        }
    }

    public void useJokerRemoveLetters() {
        // removeUselessLetter returns a map whose keys begin with indexInKeyboard or indexInAnswer
        // plus a suffix, one entry per removed letter; each is dismissed from its own view. Null
        // means nothing was removed.
        HashMap<String, Integer> deleteLetterIndexList = mGame.removeUselessLetter();
        if (deleteLetterIndexList != null) {
            for (String key : deleteLetterIndexList.keySet()) {
                if (key.startsWith("indexInKeyboard")) {
                    mKeyboardLayout.startAnimationDismissLetter(deleteLetterIndexList.get(key));
                } else if (key.startsWith("indexInAnswer")) {
                    mAnswerLayout.startAnimationDismissLetter(deleteLetterIndexList.get(key));
                }
            }
            if (checkClassicGameFragmentListener()) {
                mClassicGameFragmentListenerWeakRef.get().updateCoinsCountInActionBar();
                AchievementManager.sniperAchievement(mClassicGameFragmentListenerWeakRef.get().getGoogleApiClient());
            }
            mKeyboardLayout.setStateJokerRemoveLetter(mGame.canUseJokerRemoveUselessLetter());
        }
    }

    private void startAnimationLaunchWheel() {
        // Blocks further spins until the rotation ends. The target adds four full turns (1440°) to
        // the chosen sector: with 8 sectors, previous sector 1 and new sector 3, the wheel turns
        // from 45° to 3 * 45 + 1440 = 1575°. Deceleration 1.4 slows it into the sector over 2.9 s.
        mLaunchWheelBlocked = true;
        final int randomIndexWheelAction = mGame.launchWheel();
        final float angleToReach = randomIndexWheelAction * (360f / mGame.getCountActionWheel()) + 1440f;
        long duration = 2900;
        RotateAnimation rotateAnimation = new RotateAnimation(previousIndexWheelAction * (360f / mGame.getCountActionWheel()), angleToReach,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setInterpolator(new DecelerateInterpolator(1.4f));
        rotateAnimation.setFillAfter(true);
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                SoundManager.getInstance().playWheel();
                if (checkClassicGameFragmentListener()) {
                    mClassicGameFragmentListenerWeakRef.get().onWheelTurnAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (checkClassicGameFragmentListener()) {
                    mClassicGameFragmentListenerWeakRef.get().onWheelTurnAnimationStop();
                }
                mLaunchWheelBlocked = false;
                // The wheel action runs only after the rotation ends, so its effects on tiles,
                // spins, coins or zoom follow the landing; a reward tile is then offered unless
                // the action asks the player to choose a tile.
                mGame.launchWheelAction();
                if (!mGame.isChooseImageAction(randomIndexWheelAction)) {
                    displayRewardVideoIfNecessary();
                } else {
                    removeRewardVideo();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        rotateAnimation.setAnimationListener(animationListener);
        mWheelImageView.startAnimation(rotateAnimation);
        // Stored right away, before the rotation ends, so the next display, dismiss or spin starts
        // from this sector.
        this.previousIndexWheelAction = randomIndexWheelAction;
    }

    @Override
    public void onActionDisplayCroppingImage(int[] indexOfImageToDisplay, int count) {
        // Null indexes shake count random tiles instead of revealing any; otherwise each index is
        // flipped, and if it is the tile promised for a rewarded video that offer is withdrawn
        // first.
        if (indexOfImageToDisplay == null) {
            mPictureLayout.shakeRandomImage(count);
        } else {
            for (int indexImage : indexOfImageToDisplay) {
                if (mGame.getGameState().getIndexOfImageToDisplayWithRewardVideo() == indexImage) {
                    mPictureLayout.removeRewardVideoTile(false);
                }
                mPictureLayout.flipImage(indexImage);
            }
        }
    }

    @Override
    public void onActionChooseImage(boolean allImageAlreadyDisplay) {
        // When every tile is already shown, all tiles shake; otherwise the reward tile is
        // withdrawn, a one-time tutorial shows and tiles become clickable until onImageClick.
        if (getActivity() != null) {
            if (allImageAlreadyDisplay) {
                mPictureLayout.shakeAllImage();
            } else {
                mPictureLayout.removeRewardVideoTile();
                if (!PlayerManager.haveSeenTutoTouchTile()) {
                    PlayerManager.setHaveSeenTutoTouchTile();
                    GeneralDialog.showGeneralDialog(getFragmentManager(), 4, "dialog_tuto_choose_image");
                }
                mChooseImageWheelActionIsPending = true;
                mPictureLayout.authorizeClickToDisplayImage();
            }
        }
    }

    @Override
    public void onActionZoomImage(int indexImage) {
        // Adds a copy of the tile, at grid-tile size, whose bottom sits at the wheel's bottom and
        // which is centred horizontally; the corner radius is divided by the scale factor so that
        // after scaling the corners match the picture's radius.
        FrameLayout topClassicGameFrameLayout = (FrameLayout) getView().findViewById(R.id.fl_top_classic_game);
        float scaleFactor = getResources().getInteger(R.integer.scale_factor_wheel_action_zoom_image);
        WeakReference<Bitmap> bitmapWeakReference = new WeakReference<>(mPictureLayout.getBitmapWithIndex(indexImage));
        mRoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmapWeakReference.get());
        mRoundedBitmapDrawable.setCornerRadius(getResources().getDimension(R.dimen.radius_picture) / scaleFactor);

        ImageView zoomImageView = new ImageView(getActivity());
        zoomImageView.setId(R.id.iv_zoom_image);
        zoomImageView.setImageDrawable(mRoundedBitmapDrawable);
        zoomImageView.setOnClickListener(this);

        FrameLayout.LayoutParams zoomImageFrameLayoutParams = new FrameLayout.LayoutParams(mPictureLayout.getWidthImage(), mPictureLayout
                .getHeightImage());
        zoomImageFrameLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        zoomImageFrameLayoutParams.topMargin = mWheelImageView.getBottom() - mPictureLayout.getHeightImage();
        zoomImageFrameLayoutParams.leftMargin = (mScreenWidth) / 2 - mPictureLayout.getWidthImage() / 2;
        zoomImageView.setLayoutParams(zoomImageFrameLayoutParams);

        topClassicGameFrameLayout.addView(zoomImageView);
        mZoomImageWheelActionIsPending = true;
        startAnimationDisplayZoomImage();
    }

    @Override
    public void onActionSpins(int countSpinsWin) {
        // Spins icons fly to the counter; when spins are now full the timer stops, and the reward
        // tile is withdrawn once the player no longer qualifies.
        startAnimationActionSpins(countSpinsWin);
        updateCountDownSpinsRegenerationAfterCreditSpins();
        removeRewardVideoIfNecessary();
    }


    @Override
    public void onActionCoins(int countCoinsWin) {
        startAnimationActionCoins(countCoinsWin);
    }


    /*
     ***************************************************************
	 * Animation that occur to display image in wheel action
	 ***************************************************************
	 */

    private void startAnimationDisplayZoomImage() {
        // The scale is the row count when it is below the configured factor, else the factor: 3
        // rows with factor 4 scale by 3. With the pivot at the tile's bottom centre it grows from
        // 0 while moving down by the gap between the picture's and the wheel's bottoms, less half
        // the height the scaled tile leaves free in the picture.
        View zoomImageView = getView().findViewById(R.id.iv_zoom_image);
        if (zoomImageView != null) {
            float scaleFactor;
            if (mGame.getImage().getCountRowImage() < getResources().getInteger(R.integer.scale_factor_wheel_action_zoom_image)) {
                scaleFactor = mGame.getImage().getCountRowImage();
            } else {
                scaleFactor = getResources().getInteger(R.integer.scale_factor_wheel_action_zoom_image);
            }
            zoomImageView.setPivotX(mPictureLayout.getWidthImage() / 2f);
            zoomImageView.setPivotY(mPictureLayout.getHeightImage());
            mZoomImageAnimatorSet = new AnimatorSet();
            mZoomImageAnimatorSet.playTogether(ObjectAnimator.ofFloat(zoomImageView, "scaleX", new float[]{0, scaleFactor}), ObjectAnimator.ofFloat
                    (zoomImageView, "scaleY", new float[]{0, scaleFactor}), ObjectAnimator.ofFloat(zoomImageView, "translationY", new
                    float[]{0, ((mPictureLayout.getBottom() - mWheelImageView.getBottom()) - ((mPictureLayout.getMeasuredHeight() - (mPictureLayout
                    .getHeightImage() * scaleFactor)) / 2f))}));
            mZoomImageAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            mZoomImageAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    SoundManager.getInstance().playCardPopUp();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    startAnimationPendingZoomImage();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mZoomImageAnimatorSet.setDuration(500).start();
        }
    }

    /**
     * Holds the zoomed tile for 5 s: both scale animators go from the factor to the same factor,
     * so the cycle interpolator changes nothing visible and the set works as a timer before the
     * dismissal.
     */
    private void startAnimationPendingZoomImage() {
        View zoomImageView = getView().findViewById(R.id.iv_zoom_image);
        if (zoomImageView != null) {
            float scaleFactor;
            if (mGame.getImage().getCountRowImage() < getResources().getInteger(R.integer.scale_factor_wheel_action_zoom_image)) {
                scaleFactor = mGame.getImage().getCountRowImage();
            } else {
                scaleFactor = getResources().getInteger(R.integer.scale_factor_wheel_action_zoom_image);
            }
            zoomImageView.setPivotX(mPictureLayout.getWidthImage() / 2f);
            zoomImageView.setPivotY(mPictureLayout.getHeightImage());
            mZoomImageAnimatorSet = new AnimatorSet();

            mZoomImageAnimatorSet.playTogether(ObjectAnimator.ofFloat(zoomImageView, "scaleX", new float[]{scaleFactor, scaleFactor}), ObjectAnimator
                    .ofFloat(zoomImageView, "scaleY", new float[]{scaleFactor, scaleFactor}));
            mZoomImageAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    startAnimationDismissZoomImage();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mZoomImageAnimatorSet.setInterpolator(new CycleInterpolator(7f));
            mZoomImageAnimatorSet.setDuration(5000).start();
        }
    }

    private void startAnimationDismissZoomImage() {
        // Clears the pending flag first, so a later cancel call does nothing; then shrinks and
        // fades the tile back toward the wheel and removes it from the top frame.
        final View zoomImageView = getView().findViewById(R.id.iv_zoom_image);
        if (zoomImageView != null) {
            mZoomImageWheelActionIsPending = false;
            float scaleFactor;
            if (mGame.getImage().getCountRowImage() < getResources().getInteger(R.integer.scale_factor_wheel_action_zoom_image)) {
                scaleFactor = mGame.getImage().getCountRowImage();
            } else {
                scaleFactor = getResources().getInteger(R.integer.scale_factor_wheel_action_zoom_image);
            }
            zoomImageView.setPivotX(mPictureLayout.getWidthImage() / 2f);
            zoomImageView.setPivotY(mPictureLayout.getHeightImage());
            mZoomImageAnimatorSet = new AnimatorSet();
            mZoomImageAnimatorSet.playTogether(ObjectAnimator.ofFloat(zoomImageView, "scaleX", new float[]{scaleFactor, 0}), ObjectAnimator.ofFloat
                    (zoomImageView, "scaleY", new float[]{scaleFactor, 0}), ObjectAnimator.ofFloat(zoomImageView, "alpha", new float[]{1, 0}),
                    ObjectAnimator
                            .ofFloat(zoomImageView, "translationY", new float[]{((mPictureLayout.getBottom() - mWheelImageView.getBottom()) - ((mPictureLayout
                                    .getMeasuredHeight() - (mPictureLayout.getHeightImage() * scaleFactor)) / 2f)), 0}));
            mZoomImageAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    SoundManager.getInstance().playCardPopOut();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (getView() != null) {
                        FrameLayout topClassicGameFrameLayout = (FrameLayout) getView().findViewById(R.id.fl_top_classic_game);
                        if (zoomImageView != null) {
                            topClassicGameFrameLayout.removeView(zoomImageView);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mZoomImageAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            mZoomImageAnimatorSet.setDuration(500).start();
        }
    }

    private void cancelAnimationZoomImage(boolean startEnd) {
        // Acts only while a zoom is pending. Listeners are removed so the cancel does not chain
        // into the next step; startEnd true plays the dismissal, false (from onDestroy) only
        // stops.
        if (mZoomImageWheelActionIsPending && mZoomImageAnimatorSet != null) {
            mZoomImageAnimatorSet.removeAllListeners();
            mZoomImageAnimatorSet.cancel();
            if (startEnd) {
                startAnimationDismissZoomImage();
            }
        }
    }

    private void startAnimationActionSpins(int countSpinWin) {
        // One icon per spin won starts centred just under the wheel and flies to the host's spins
        // counter. Icons are staggered by 150 ms; each appears when its flight starts and, on
        // landing, is removed and adds one spin to the counter.
        if (checkClassicGameFragmentListener()) {
            final FrameLayout rootFrameLayout = (FrameLayout) getView().findViewById(R.id.fl_root);
            final View blankView = getView().findViewById(R.id.v_blank);
            FrameLayout.LayoutParams spinsImageViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            spinsImageViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            spinsImageViewLayoutParams.topMargin = (mWheelImageView.getBottom() + blankView.getMeasuredHeight()) - (int) getResources().getDimension
                    (R.dimen.spacing_huge);
            mActionSpinsAnimatorSet = new AnimatorSet();
            ArrayList<Animator> animatorArrayList = new ArrayList<>();
            for (int i = 0; i < countSpinWin; i++) {
                ImageView spinsImageView = new ImageView(getActivity());
                spinsImageView.setTag(String.format("iv_spin_win_%d", i));
                spinsImageView.setImageResource(R.drawable.ic_counter_spin);
                spinsImageView.setLayoutParams(spinsImageViewLayoutParams);
                spinsImageView.measure(0, 0);
                spinsImageView.setVisibility(View.GONE);

                // Y end: from the icon's top (wheel bottom - spacing_huge + blank bar) up to the
                // counter's y, negated so the icon moves upward.
                ValueAnimator valueAnimator = ObjectAnimator.ofFloat(spinsImageView, "translationY", new float[]{0, (((mWheelImageView.getBottom() - (int)
                        getResources().getDimension(R.dimen.spacing_huge)) + blankView.getMeasuredHeight()) - mClassicGameFragmentListenerWeakRef.get().getYSpinsCounter()) * -1});
                valueAnimator.setStartDelay(i * 150);
                valueAnimator.setDuration(500);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorArrayList.add(valueAnimator);

                // X end: the counter's x minus the icon's centred left edge.
                valueAnimator = ObjectAnimator.ofFloat(spinsImageView, "translationX", new float[]{0, (mClassicGameFragmentListenerWeakRef.get()
                        .getXSpinsCounter() - mScreenWidth / 2 - spinsImageView.getMeasuredWidth() / 2)});
                valueAnimator.setStartDelay(i * 150);
                valueAnimator.setDuration(500);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorArrayList.add(valueAnimator);

                // The listener sits on the X animator only, so each icon is credited once; its
                // index is recovered as startDelay / 150, which ties it to the stagger above.
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        int idView = (int) animation.getStartDelay() / 150;
                        rootFrameLayout.findViewWithTag(String.format("iv_spin_win_%d", idView)).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        int idView = (int) animation.getStartDelay() / 150;
                        rootFrameLayout.removeView(rootFrameLayout.findViewWithTag(String.format("iv_spin_win_%d", idView)));
                        if (checkClassicGameFragmentListener()) {
                            mClassicGameFragmentListenerWeakRef.get().addSpinsInSpinsCountActionBar(1);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                rootFrameLayout.addView(spinsImageView);
            }
            mActionSpinsAnimatorSet.playTogether(animatorArrayList);
            mActionSpinsAnimatorSet.start();
            SoundManager.getInstance().playWinSpins();
        }
    }

    private void cancelAnimationActionSpins() {
        // Listeners are removed before cancelling, so pending increments never arrive; the host
        // reloads the counter instead.
        if (mActionSpinsAnimatorSet != null) {
            mActionSpinsAnimatorSet.removeAllListeners();
            mActionSpinsAnimatorSet.cancel();
            if (checkClassicGameFragmentListener()) {
                mClassicGameFragmentListenerWeakRef.get().updateSpinsCountInActionBar();
            }
        }
    }

    private void startAnimationActionCoins(int countCoinsWin) {
        // Coin version of the spins flight, with at most 10 icons, a random start jitter within
        // plus or minus spacing_large, and random durations of 350 to 499 ms.
        if (checkClassicGameFragmentListener()) {
            final FrameLayout rootFrameLayout = (FrameLayout) getView().findViewById(R.id.fl_root);
            final View blankView = getView().findViewById(R.id.v_blank);
            FrameLayout.LayoutParams coinsImageViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            coinsImageViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            coinsImageViewLayoutParams.topMargin = (mWheelImageView.getBottom() + blankView.getMeasuredHeight()) - (int) getResources().getDimension
                    (R.dimen.spacing_huge);
            mActionCoinsAnimatorSet = new AnimatorSet();
            ArrayList<Animator> animatorArrayList = new ArrayList<>();
            /**
             * 10 coins maximum per animation
             */
            int countImageToDisplay = countCoinsWin > 10 ? 10 : countCoinsWin;
            // Each icon adds its share, and the first icons one coin more, so that they add up to
            // the coins won. For example, 15 coins give five icons of 2 and five of 1.
            final int countUpdateCoins = (int) (Math.floor((float) countCoinsWin / countImageToDisplay));
            // Zero coins gives no icons: 0 / 0 in float is NaN, whose int cast is 0, and the loop
            // does not run.
            final int countExtraCoins = countCoinsWin - countUpdateCoins * countImageToDisplay;
            for (int i = 0; i < countImageToDisplay; i++) {
                ImageView coinsImageView = new ImageView(getActivity());
                coinsImageView.setTag(String.format("iv_coin_win_%d", i));
                coinsImageView.setImageResource(R.drawable.ic_counter_coins);
                coinsImageView.setLayoutParams(coinsImageViewLayoutParams);
                coinsImageView.measure(0, 0);
                coinsImageView.setVisibility(View.GONE);

                ValueAnimator valueAnimator = ObjectAnimator.ofFloat(coinsImageView, "translationY", new float[]{mRandom.nextInt((int)
                        getResources().getDimension(R.dimen.spacing_large) * 2) - (int) getResources().getDimension(R
                        .dimen.spacing_large), (((mWheelImageView.getBottom() - (int) getResources().getDimension(R.dimen.spacing_huge))
                        + blankView.getMeasuredHeight()) - mClassicGameFragmentListenerWeakRef.get().getYCoinsCounter()) * -1});
                valueAnimator.setStartDelay(i * 150);
                valueAnimator.setDuration(mRandom.nextInt(150) + 350);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorArrayList.add(valueAnimator);

                valueAnimator = ObjectAnimator.ofFloat(coinsImageView, "translationX", new float[]{(mRandom.nextInt((int) getResources().getDimension
                        (R.dimen.spacing_large) * 2) - (int) getResources().getDimension(R.dimen.spacing_large)), (mClassicGameFragmentListenerWeakRef.get
                        ().getXCoinsCounter() - mScreenWidth / 2 - coinsImageView.getMeasuredWidth() / 2)});
                valueAnimator.setStartDelay(i * 150);
                valueAnimator.setDuration(mRandom.nextInt(150) + 350);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorArrayList.add(valueAnimator);

                // As for spins, the icon leaves and is credited when its X flight ends; icon
                // idView adds countUpdateCoins plus 1 when idView is below countExtraCoins.
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        int idView = (int) animation.getStartDelay() / 150;
                        rootFrameLayout.findViewWithTag(String.format("iv_coin_win_%d", idView)).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        int idView = (int) animation.getStartDelay() / 150;
                        rootFrameLayout.removeView(rootFrameLayout.findViewWithTag(String.format("iv_coin_win_%d", idView)));
                        if (checkClassicGameFragmentListener()) {
                            mClassicGameFragmentListenerWeakRef.get().addCoinsInCoinsCountActionBar(countUpdateCoins + (idView < countExtraCoins ? 1 : 0));
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                rootFrameLayout.addView(coinsImageView);
            }
            mActionCoinsAnimatorSet.playTogether(animatorArrayList);
            mActionCoinsAnimatorSet.start();
            SoundManager.getInstance().playWinCoins();
        }
    }

    private void cancelAnimationActionCoins() {
        // Listeners are removed before cancelling, so pending coin credits never arrive; the host
        // reloads the coin counter instead.
        if (mActionCoinsAnimatorSet != null) {
            mActionCoinsAnimatorSet.removeAllListeners();
            mActionCoinsAnimatorSet.cancel();
            if (checkClassicGameFragmentListener()) {
                mClassicGameFragmentListenerWeakRef.get().updateCoinsCountInActionBar();
            }
        }
    }

    /*
     ***************************************************************
	 * End Animation that occur to display image in wheel action
	 ***************************************************************
	 */

    @Override
    public void onImageClick(int indexImage) {
        // The chosen tile is stored as shown, the pending choice ends, and a reward tile may now
        // be offered.
        mChooseImageWheelActionIsPending = false;
        mGame.setIndexStateImage(indexImage);
        displayRewardVideoIfNecessary();
    }

    @Override
    public void onFlipRewardFinished() {
        // After a reward tile flip finishes, another reward tile may be offered.
        displayRewardVideoIfNecessary();
    }

    @Override
    public void onRewardClick() {
        // The host plays the video; the tile itself is flipped in rewardVideoSuccess.
        if (checkClassicGameFragmentListener()) {
            mClassicGameFragmentListenerWeakRef.get().playRewardVideo();
            dismissTutoRewardVideo();
        }
    }

    public void onRewardVideoSuccess() {
        // Defers the flip by 500 ms through the handler, which then calls rewardVideoSuccess.
        AppLog.d("[CB] 1 - onRewardVideoSuccess");
        mHandler.sendEmptyMessageDelayed(MSG_DISPLAY_REWARD_VIDEO_TILE, 500);
    }

    public void rewardVideoSuccess() {
        AppLog.d("[CB] 1 - rewardVideoSuccess");
        // Flips the reward tile, marks it shown in the state and clears the stored reward index so
        // the same tile is not offered twice.
        if (mPictureLayout != null && mGame != null && mGame.getGameState() != null) {
            AppLog.d("[CB] 2 - rewardVideoSuccess");
            mPictureLayout.flipRewardVideo(mGame.getGameState().selectImageToDisplayWithRewardVideo());
            mGame.getGameState().setImageAsDisplayed(mGame.getGameState().getIndexOfImageToDisplayWithRewardVideo());
            mGame.getGameState().resetIndexOfImageToDisplayWithRewardVideo();
        }
    }

    private boolean canShowRewardVideo() {
        // Offered only when a host is reachable, a video is ready and the player has 5 spins or
        // fewer: 5 qualifies, 6 does not.
        return checkClassicGameFragmentListener() && mClassicGameFragmentListenerWeakRef.get().haveRewardVideoAvailable() && PlayerManager
                .getSpins() <= 5;

    }

    public void displayRewardVideoIfNecessary() {
        // displayRewardTile returns the tile's x and y, or null when no tile was placed; the
        // tutorial hand points at those coordinates.
        if (canShowRewardVideo() && mPictureLayout != null) {
            HashMap<String, Integer> yAndXOfRewardTile = mPictureLayout.displayRewardTile(mGame.getGameState().selectImageToDisplayWithRewardVideo());

            if (yAndXOfRewardTile != null) {
                showTutoRewardedVideo(yAndXOfRewardTile.get("x"), yAndXOfRewardTile.get("y"));
            }
        }
    }

    private void removeRewardVideoIfNecessary() {
        // Withdraws the tile once the player stops qualifying, for example after winning spins.
        if (!canShowRewardVideo() && mPictureLayout != null) {
            mPictureLayout.removeRewardVideoTile();
        }
    }

    private void removeRewardVideo() {
        mPictureLayout.removeRewardVideoTile();
    }

    /*
     ***************************************************************
	 * Answer layout interface
	 ***************************************************************
	 */

    @Override
    public void onGoodAnswer() {
        // The efficient achievement needs the answer found with at most 2 tiles shown. The phase
        // becomes FOUND, so only Continue and Well done react; wheel flags and tutorials are reset
        // and the found state is saved, and the win animation waits for that save.
        if (checkClassicGameFragmentListener()) {
            AchievementManager.rookieAchievement(mClassicGameFragmentListenerWeakRef.get().getGoogleApiClient());
            AchievementManager.publishSpinnerAchievement(mClassicGameFragmentListenerWeakRef.get().getGoogleApiClient());
            if (mGame.getGameState().getCountImageDisplay() <= 2) {
                AchievementManager.efficientAchievement(mClassicGameFragmentListenerWeakRef.get().getGoogleApiClient());
            }
        }
        mUIGameState = UI_GAME_STATE_IMAGE_FOUND;
        mChooseImageWheelActionIsPending = false;
        mLaunchWheelBlocked = false;
        dismissTutoLaunchWheel();
        dismissTutoRewardVideo();
        saveProgression(true);
    }

    @Override
    public void onBadAnswer() {
        mAnswerLayout.startAnimationBadAnswer();
    }

    public void onRewardingShareDone(int reward) {
        // Rewards sharing a completed level: hides the reward hint, shows and credits the spins,
        // and records the finished level, the current one minus one, as rewarded.
        View textView = mRootFrameLayout.findViewById(R.id.tv_reward_share_info_level_completed);
        if (textView != null) {
            textView.setVisibility(View.INVISIBLE);
        }
        displayToastRewardSpins(reward);
        PlayerManager.setRewardingShareDone(getLevelNumber() - 1);
    }

    /*
     ***************************************************************
	 * End Answer layout interface
	 ***************************************************************
	 */

    /*
     ***************************************************************
	 * Asyncquery interface
	 ***************************************************************
	 */

    private void createProgression() {
        // Inserts the answer's progress row as not found, with its initial JSON state; the
        // insert's result is not used.
        if (mNotifyingAsyncQueryHandler == null) {
            mNotifyingAsyncQueryHandler = new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);
        }
        String gameStateRawText = mGson.toJson(mGame.getGameState());
        ContentValues values = new ContentValues(3);
        values.put("ID_ANSWER", mGame.getImage().getAnswer().getId());
        values.put("FOUND", false);
        values.put("GAME_STATE", gameStateRawText);
        mNotifyingAsyncQueryHandler.startInsert(TOKEN_INSERT_PROGRESSION, null, Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_progression"),
                values);
    }

    private void saveProgression(boolean isFound) {
        // Updates the answer's row only while it is still not found (ID_ANSWER = id AND FOUND ==
        // 0). A found save stores an empty GAME_STATE and passes true as the cookie for
        // onUpdateComplete; the method does nothing while no image is loaded.
        if (mGame.getImage() != null) {
            if (mNotifyingAsyncQueryHandler == null) {
                mNotifyingAsyncQueryHandler = new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);
            }
            String gameStateRawText = "";
            if (!isFound) {
                gameStateRawText = mGson.toJson(mGame.getGameState());
            }
            ContentValues values = new ContentValues(4);
            values.put("FOUND", isFound);
            values.put("GAME_STATE", gameStateRawText);
            values.put("NUM_LEVEL_PLAYED", mGame.getLevel().getLevelNumber());
            values.put("NUM_IMAGE_PLAYED", mGame.getLevel().getImageNumber());
            mNotifyingAsyncQueryHandler.startUpdate(TOKEN_UPDATE_PROGRESSION, isFound, Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_progression")
                    , values, String.format("%s = ? AND %s == ?", "ID_ANSWER", "FOUND"), new String[]{String.valueOf(mGame.getImage().getAnswer()
                    .getId()), String.valueOf(0)});
        }
    }

    @Override
    public void onInsertComplete(int token, Object cookie, Uri uri) {

    }

    @Override
    public void onUpdateComplete(int token, Object cookie, int result) {
        // Only a found update that changed exactly one row counts; a second found save matches no
        // row, since FOUND is already 1, and does nothing.
        if (token == TOKEN_UPDATE_PROGRESSION && result == 1) {
            boolean answerIsFound = (boolean) cookie;
            if (answerIsFound) {
                mGame.addImageFound();
                if (checkClassicGameFragmentListener()) {
                    // The level checks for these achievements are made after addImageFound.
                    if (mGame.getLevel().getLevelNumber() == 5) {
                        AchievementManager.apprenticeAchievement(mClassicGameFragmentListenerWeakRef.get().getGoogleApiClient());
                    }
                    if (mGame.getLevel().getLevelNumber() == 10) {
                        AchievementManager.masterAchievement(mClassicGameFragmentListenerWeakRef.get().getGoogleApiClient());
                    }
                }
                startAnimationAnswerFound();
            }
        }
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {

    }

    @Override
    public void onDeleteComplete(int token, Object cookie, int result) {

    }

    /*
     ***************************************************************
	 * End Asyncquery interface
	 ***************************************************************
	 */

    /*
     ***************************************************************
	 * Loader interface
	 ***************************************************************
	 */

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader;
        // Each query keeps answers of the game locale or its base locale. LIMIT is appended to the
        // sort order because a ContentResolver query has no separate limit argument.
        switch (id) {
            case LEVEL_LOADER_ID:
                // Counts answers with FOUND = 1, joined on AP.ID_ANSWER = A._id; the count becomes
                // the Level.
                cursorLoader = new CursorLoader(getActivity(), Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_answers_progression"), new String[]
                        {String.format("COUNT(*) as %s", ALIAS_COUNT_ANSWERS_FOUND)}, String.format("%s = ? AND %s.%s = %s.%s AND (%s = ? OR %s = ?)",
                        "FOUND", "AP", "ID_ANSWER", "A", "_id", "LOCALE_ID", "LOCALE_ID"), new
                        String[]{String.valueOf(1), String.valueOf(GameSettingsManager.getIdGameLocale()), String.valueOf(GameSettingsManager
                        .getBaseIdGameLocale())}, null);
                break;
            case LAST_IMAGE_PLAYED_LOADER_ID:
                // An answer that was started but not found, first by POSITION.
                cursorLoader = new CursorLoader(getActivity(), Uri.parse(KMContract.BASE_CONTENT_URI + "/last_answer_played"), null, String.format
                        ("%s = %s AND %s = ? AND (%s = ? OR %s = ?)", "_id", "ID_ANSWER", "FOUND", "LOCALE_ID", "LOCALE_ID"), new String[]{String
                        .valueOf(0), String.valueOf(GameSettingsManager.getIdGameLocale()), String.valueOf(GameSettingsManager.getBaseIdGameLocale())},
                        String.format("%s LIMIT 1", "POSITION"));
                break;
            case IMAGE_ORDER_LOADER_ID:
                // The first answer by POSITION that has no progression row yet.
                cursorLoader = new CursorLoader(getActivity(), Uri.parse(KMContract.BASE_CONTENT_URI + "/answers"), null, String.format("NOT EXISTS " +
                        "(SELECT 1 FROM %s WHERE %s = %s) AND (%s = ? OR %s = ?)", "ANSWER_PROGRESSION", "_id", "ID_ANSWER", "LOCALE_ID",
                        "LOCALE_ID"), new
                        String[]{String.valueOf(GameSettingsManager.getIdGameLocale()), String.valueOf(GameSettingsManager.getBaseIdGameLocale())},
                        String.format("%s LIMIT 1", "POSITION"));
                break;
            case IMAGE_RANDOM_LOADER_ID:
                // Same filter, one random row.
                cursorLoader = new CursorLoader(getActivity(), Uri.parse(KMContract.BASE_CONTENT_URI + "/answers"), null, String.format("NOT EXISTS " +
                        "(SELECT 1 FROM %s WHERE %s = %s)" +
                        "AND (%s = ? OR %s = ?)", "ANSWER_PROGRESSION", "_id", "ID_ANSWER", "LOCALE_ID", "LOCALE_ID"), new String[]{String.valueOf
                        (GameSettingsManager.getIdGameLocale()), String.valueOf(GameSettingsManager.getBaseIdGameLocale())}, "RANDOM() LIMIT 1");
                break;
            case ALL_IMAGE_ID_OF_LEVEL_LOADER_ID:
                // All answers played in the previous level (current level - 1), highest image
                // number first.
                cursorLoader = new CursorLoader(getActivity(), Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_answers_progression"), null, String
                        .format("%s.%s = %s.%s AND %s = ? AND (%s = ? OR %s = ?)", "A", "_id", "AP", "ID_ANSWER", "NUM_LEVEL_PLAYED", "LOCALE_ID",
                                "LOCALE_ID"), new
                        String[]{String.valueOf(mGame.getLevel().getLevelNumber() - 1), String.valueOf(GameSettingsManager.getIdGameLocale()),
                        String.valueOf(GameSettingsManager.getBaseIdGameLocale())}, String.format("%s DESC", "NUM_IMAGE_PLAYED"));
                break;
            default:
                throw new UnsupportedOperationException(String.format("Unknown loader id: %d", id));
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Ignored when the fragment is no longer added; the cursor is closed after it is handled.
        if (data != null && isAdded()) {
            switch (loader.getId()) {
                case LEVEL_LOADER_ID:
                    if (data.moveToFirst()) {
                        mGame.setLevel(new Level(data.getInt(data.getColumnIndex(ALIAS_COUNT_ANSWERS_FOUND))));
                        updateLevelInActionBar();
                        getImage();
                    }
                    break;
                case LAST_IMAGE_PLAYED_LOADER_ID:
                    if (data.moveToFirst()) {
                        setData(data);
                    } else {
                        // No answer in progress: the first count_image_first_image_fix answers
                        // come in POSITION order, later ones at random.
                        if (mGame.getCountTotalImageFound() < getResources().getInteger(R.integer.count_image_first_image_fix)) {
                            getOrderImage();
                        } else {
                            getRandomImage();
                        }
                    }
                    break;
                case IMAGE_ORDER_LOADER_ID:
                    if (data.moveToFirst()) {
                        setData(data);
                    } else {
                        // No unplayed answer is left. The dialog is posted through the handler
                        // instead of shown here, since fragment transactions are not allowed
                        // inside onLoadFinished.
                        mHandler.sendEmptyMessage(MSG_SHOW_END_GAME_DIALOG);
                    }
                    break;
                case IMAGE_RANDOM_LOADER_ID:
                    if (data.moveToFirst()) {
                        setData(data);
                    } else {
                        mHandler.sendEmptyMessage(MSG_SHOW_END_GAME_DIALOG);
                    }
                    break;
                case ALL_IMAGE_ID_OF_LEVEL_LOADER_ID:
                    /**
                     * -1 because we display all image except the last image
                     */
                    int[] idsImagePlayedInLevel = new int[data.getCount() - 1];
                    // Rows come highest image number first, so moveToFirst followed by moveToNext
                    // skips the image just found: rows 5, 4, 3, 2, 1 fill the array with 4, 3, 2,
                    // 1.
                    int i = 0;
                    data.moveToFirst();
                    while (data.moveToNext()) {
                        idsImagePlayedInLevel[i] = data.getInt(data.getColumnIndexOrThrow("IMAGE_ID"));
                        i++;
                    }
                    startAnimationEndLevel(idsImagePlayedInLevel);
                    break;
                default:
                    throw new UnsupportedOperationException(String.format("Unknown loader id: %d", loader.getId()));
            }
            data.close();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /*
     ***************************************************************
	 * End Loader interface
	 ***************************************************************
	 */

    /*
     ***************************************************************
	 * ViewTreeObserver interface
	 ***************************************************************
	 */
    @Override
    public void onGlobalLayout() {
        // Removes itself so setupUI runs only once; the removal method's name changed at
        // JELLY_BEAN. The root's height is kept as the start point of the tutorial hand.
        ViewTreeObserver obs = mRootFrameLayout.getViewTreeObserver();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            obs.removeOnGlobalLayoutListener(this);
        } else {
            obs.removeGlobalOnLayoutListener(this);
        }
        mViewHeight = mRootFrameLayout.getHeight();
        setupUI();
    }

    /*
     ***************************************************************
	 * End ViewTreeObserver interface
	 ***************************************************************
	 */

    private static class ClassicGameHandler extends Handler {
        /**
         * Weak reference, so a queued message does not keep a destroyed fragment reachable;
         * messages that arrive after collection are dropped.
         */
        private final WeakReference<ClassicGameFragment> mFragment;

        public ClassicGameHandler(ClassicGameFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ClassicGameFragment classicGameFragment = mFragment.get();
            if (classicGameFragment != null) {
                // Dispatches the three deferred actions by message code.
                if (msg.what == MSG_SHOW_END_GAME_DIALOG) {
                    classicGameFragment.endGame();
                } else if (msg.what == MSG_DISPLAY_REWARD_VIDEO_TILE) {
                    AppLog.d("[CB] 2 - onRewardVideoSuccess");
                    classicGameFragment.rewardVideoSuccess();
                } else if (msg.what == MSG_SOUND_DISPLAY_ANSWER) {
                    SoundManager.getInstance().playDisplayLetters();
                }
            }
        }
    }
}
