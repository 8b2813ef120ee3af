/*
 * Plays a video from a path on a SurfaceView with MediaPlayer and reports events to a
 * PlaybackListener. onCreate reads the path, sends any start trackers, and begins asynchronous
 * preparation. onPrepared sizes the surface, then either seeks to a saved position or starts
 * playback. It also posts a PositionPoller after 100 ms and reports the player as ready. onStop
 * saves the position and releases the player, except during a configuration change on Honeycomb
 * and later. onStart prepares a new player whenever the old one was released. The fragment is
 * retained, and disablePlayback makes all of its lifecycle work a no-op.
 */
package com.bridano.sdkandroid;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.bridano.sdkandroid.core.Logger;
import com.bridano.sdkandroid.core.Tracker;
import com.bridano.sdkandroid.core.BridaNoManagerBase;

/**
 * Video fragment is the layer displaying the video.
 * 
 */
public class VideoPlayerFragment extends Fragment implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, View.OnTouchListener {
	private static final String KEY_VIDEO_PATH = "VIDEO_PATH_KEY";
	private static final String KEY_START_TRACKER = "AD_VIDEO_START_TRACKER";
	private String videoPath;
	private String[] startTrackers;

	private SurfaceView surfaceView;
	/**
	 * The video length in milliseconds, set in onPrepared; onTouch only reports touches before
	 * this point.
	 */
	private int duration;
	MediaPlayer mediaPlayer;
	PlaybackListener listener;
	/**
	 * Set to true when the player is prepared or the fragment starts, and to false when the player
	 * is released or its position is saved.
	 */
	boolean active = true;
	/**
	 * -1 means no saved position, so onPrepared starts playback directly instead of seeking.
	 */
	private int savedPosition = -1;
	/**
	 * Whether playback should run after preparation or a seek. togglePlayback clears it on a user
	 * pause, so a later seek does not restart the video.
	 */
	private boolean shouldPlay = true;

	Runnable progressRunnable;
	Handler handler;

	private boolean enabled = true;

	public static VideoPlayerFragment newInstance(String videoPath, String[] startTracker) {
		VideoPlayerFragment fragment = new VideoPlayerFragment();

		Bundle args = new Bundle();
		args.putString(KEY_VIDEO_PATH, videoPath);
		// A null tracker array is never stored, which is why onCreate checks containsKey before
		// reading it.
		if (startTracker != null) {
			args.putStringArray(KEY_START_TRACKER,startTracker);
		}

		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Adjust the surface size to match the screen.
	 */
	final void adjustSurfaceSize() {
		// Fits the video to the parent's width, then shrinks it to the parent's height if it is
		// too tall. For a 1000x1600 parent and a 1280x720 video, the height is 1000*720/1280=562,
		// which fits. For a 1920x1080 parent and a 640x480 video, 1440 is too tall, so the size
		// becomes 1440x1080. This needs mediaPlayer and surfaceView to be non-null; onPrepared
		// calls it only after checking surfaceView.
		float videoWidth = mediaPlayer.getVideoWidth();
		float videoHeight = mediaPlayer.getVideoHeight();
		View parent = (View) surfaceView.getParent();
		float widthF = parent.getWidth();
		float heightF = parent.getHeight();

		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		lp.width = (int) widthF;
		float newHeight = widthF * (videoHeight / videoWidth);
		lp.height = (int) newHeight;
		if (lp.height > heightF) {
			float newWidth = (videoWidth / videoHeight) * heightF;
			lp.width = (int) newWidth;
			lp.height = (int) heightF;
		}

		// A video reporting 0x0 gives 0/0=NaN, which casts to a height of 0; a fixed height is
		// used in that case.
		if (lp.height == 0) {
			lp.height = 607;
		}
		surfaceView.setLayoutParams(lp);
	}

	/**
	 * Preparation is asynchronous and finishes in onPrepared. A failure is logged and reported to
	 * the listener as a player error.
	 */
	private void preparePlayer() {
		// All listeners are set before prepareAsync so that no prepared, error or completion event
		// arrives before it can be handled. Any exception, such as from setDataSource, goes to the
		// listener as a playback error.
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(getActivity(), Uri.parse(videoPath));
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setWakeMode(getActivity(), PowerManager.PARTIAL_WAKE_LOCK);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Logger.log(false, VideoPlayerFragment.class.getSimpleName(), e.getMessage(), Logger.LOG_STATE.LOG_ERROR);
			if (listener != null) {
				listener.onPlaybackError();
			}
		}
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			// Nulling the field tells onStart to prepare a new player. The flag below is cleared
			// even when there was no player.
			mediaPlayer = null;
		}
		active = false;
	}

	/**
	 * Needs a prepared, non-null mediaPlayer. Recording shouldPlay makes onPrepared and
	 * onSeekComplete respect the user's pause or play.
	 */
	public void togglePlayback() {
		if (mediaPlayer.isPlaying()) {
			shouldPlay = false;
			mediaPlayer.pause();
			// Notify Listener
			if (listener != null) {
				// The listener receives 0 on pause and 1 on play through onPlaybackStateChanged.
				listener.onPlaybackStateChanged(0);
			}
		} else {
			shouldPlay = true;
			mediaPlayer.start();
			// Notify Listener
			if (listener != null) {
				listener.onPlaybackStateChanged(1);
			}
		}
	}

	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	public void disablePlayback() {
		// With enabled false, onCreate, onActivityCreated, onStart and onStop all skip their
		// player work.
		enabled = false;
		releasePlayer();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (enabled) {
			// The surface is looked up in the activity's layout rather than in a view owned by
			// this fragment, so it may be null.
			surfaceView = (SurfaceView) getActivity().findViewById(R.id.vc__player_video_view);
			if (getActivity() != null && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && surfaceView != null) {
				// Controls management only needed in landscape
				surfaceView.setOnTouchListener(this);
			}
			if (surfaceView != null) {
				// A VideoSurfaceCallback, built with this fragment, is attached to the surface
				// holder.
				surfaceView.getHolder().addCallback(
						new VideoSurfaceCallback(VideoPlayerFragment.this));
			}

		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Notify Listener
		if (listener != null) {
			listener.onPlaybackCompleted();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (enabled) {
			// Retaining the instance keeps the fragment, and its mediaPlayer, across configuration
			// changes; onStop relies on this by not releasing the player then.
			setRetainInstance(true);
			if (getArguments() != null) {
				videoPath = getArguments().getString(KEY_VIDEO_PATH);
				if (getArguments().containsKey(KEY_START_TRACKER)) {
					startTrackers = getArguments().getStringArray(KEY_START_TRACKER);
					Tracker tracker = new Tracker();
					// Start trackers are sent from onCreate, which a retained fragment does not
					// repeat on rotation.
					tracker.sendTracker(BridaNoManagerBase.getInstance().getActivity(), startTrackers,VideoPlayerFragment.class.getSimpleName());
				}
			}
			preparePlayer();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		// Notify Listener
		if (listener != null) {
			// Returning true marks the error as handled, so MediaPlayer does not then call
			// onCompletion. The error reaches the listener as onPlaybackError.
			listener.onPlaybackError();
		}

        // indicate that the error has been handled
        return true;
    }

	@Override
	public void onPause() {
		super.onPause();

		if (surfaceView != null) {
			surfaceView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// The duration is read here because it is only valid once the player is prepared.
		this.duration = mediaPlayer.getDuration();

		/* adjust surface size */
		if (surfaceView != null) {
			adjustSurfaceSize();
		}

		// Set the position
		if (savedPosition != -1) {
			// After a seek, playback starts in onSeekComplete if shouldPlay is set, not here.
			this.mediaPlayer.seekTo(savedPosition);
		} else if (shouldPlay) { // Start playing on prepare
			mediaPlayer.start();
			// Notify Listener
			if (listener != null) {
				listener.onPlaybackStateChanged(1);
			}
		}

		active = true;

		// A new Handler is created on each preparation, tied to the thread that runs onPrepared.
		handler = new Handler();
		progressRunnable = new PositionPoller(this);
		handler.postDelayed(progressRunnable, 100);

		if (listener != null) {
			listener.onPlayerReady(true);
		}
	}

	@Override
	public void onResume() {
		if (surfaceView != null) {
			surfaceView.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Start playback (even if already playing - problems with seek head
		// otherwise)
		if (shouldPlay) {
			// start is called even if the video is already playing.
			mp.start();
			// Notify Listener
			if (listener != null) {
				listener.onPlaybackStateChanged(1);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (enabled) {
			active = true;
			if (mediaPlayer == null) {
				preparePlayer();
				if (surfaceView != null) {
					surfaceView.getHolder().addCallback(
							new VideoSurfaceCallback(
									VideoPlayerFragment.this));
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (enabled) {
			// From Honeycomb on, the player is kept during a configuration change. Below that,
			// isChangingConfigurations is not available, so the player is always released.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (!getActivity().isChangingConfigurations()) {
					if (mediaPlayer != null) {
						// The saved position lets the next onPrepared seek back to where playback
						// stopped.
						savedPosition = mediaPlayer.getCurrentPosition();
						active = false;
					} else {
						savedPosition = -1;
					}
					releasePlayer();
				}
			} else {
				if (mediaPlayer != null) {
					savedPosition = mediaPlayer.getCurrentPosition();
					active = false;
				} else {
					savedPosition = -1;
				}
				releasePlayer();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the surface are reported with the current position only while playback is
		// before the end. Returning false lets other listeners on the surface receive the same
		// event.
		v.performClick();
		// If left before reaching minimum duration
		if (v.getId() == surfaceView.getId()) {
			if (mediaPlayer.getCurrentPosition() < duration) {
				if (listener != null) {
					listener.onVideoTouched(mediaPlayer.getCurrentPosition());
				}
			}
		}
		// Don't consume the event, we want also surface's listener to receive
		// this touch event
		return false;
	}

}
