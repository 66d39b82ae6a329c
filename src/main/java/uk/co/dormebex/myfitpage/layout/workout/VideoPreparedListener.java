package uk.co.dormebex.myfitpage.layout.workout;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

/**
 * Starts the demo video once the player is prepared, provided the exercise still shows the same
 * video. A tap on the video then stops it.
 */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final VideoFileListener videoFileListener;
    public final File file;

    public VideoPreparedListener(VideoFileListener videoFileListener, File file) {
        this.videoFileListener = videoFileListener;
        this.file = file;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Cleared first so this listener runs at most once for this player.
        videoFileListener.fragment.mediaPlayer.setOnPreparedListener(null);

        // make sure the current exercise is still the same
        if (videoFileListener.fragment.currentItem.video == null
                || !file.getName().equals(videoFileListener.fragment.currentItem.video)) {
            // The exercise changed while the player was preparing, so the player is released
            // rather than started.
            videoFileListener.fragment.releaseMediaPlayer();

            return;
        }

        // Start the video immediately and make the image invisible.
        videoFileListener.fragment.demoImage.setVisibility(View.GONE);
        videoFileListener.fragment.mediaPlayer.start();

        // A touch on the video is turned into a click when the finger is lifted.

        videoFileListener.fragment.demoTexture.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Every touch event is consumed; only ACTION_UP becomes a click, through
                        // performClick, which keeps accessibility click handling.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.performClick();
                        }

                        return true; // do not let the event through
                    }
                }
        );

        // Installed only after playback starts, so a tap before that does not release the player.
        videoFileListener.fragment.demoTexture.setOnClickListener(new VideoClickListener(this));
    }
}
