/*
 * Plays the video whose path arrives in CAMPAIGN_URL_EXTRA full screen, with a MediaController
 * anchored to the VideoView. If the extra is missing, the activity closes at once. The playback
 * position is saved with the instance state and sought to on recreation. Playback pauses in onStop
 * and starts again in onResume.
 */
package com.bridano.sdkandroid;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Player fullscreen dédié à la vidéo d'une campagne
 */
public class FullScreenPlayerActivity extends FragmentActivity {
    public static final String CAMPAIGN_URL_EXTRA = "urlOfcampaignToPlay";
    private static final String KEY_CURRENT_POSITION = "currentPosition";
    private VideoView videoView;
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vc__activity_full_screen_player);
        videoView = (VideoView) findViewById(R.id.vc__fullscreen_player_video_view);

        if (savedInstanceState != null) {
            // Restores the position written by onSaveInstanceState in the previous instance.
            currentPosition = savedInstanceState.getInt(KEY_CURRENT_POSITION);
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().getString(CAMPAIGN_URL_EXTRA) != null) {

            String urlOfcampaignToPlay = getIntent().getExtras().getString(CAMPAIGN_URL_EXTRA);
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setVideoPath(urlOfcampaignToPlay);

            // A position of 0 means play from the start, so the seek is skipped.
            if (currentPosition != 0) {
                videoView.seekTo(currentPosition);
            }

            videoView.start();
        } else {
            finish(); // Affichage impossible, la vidéo n'est pas accessible
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is read from the VideoView at save time, in milliseconds.
        outState.putInt(KEY_CURRENT_POSITION, videoView.getCurrentPosition());

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The video is paused, not released, so that onResume can call start on the same
        // VideoView.
        videoView.pause();
    }
}
