/*
 * Releases the demo video's media player when the video view is clicked, reaching the fragment
 * through the prepared listener and its VideoFileListener.
 */
package uk.co.dormebex.myfitpage.layout.workout;

import android.view.View;

/**
 * Stops the video when it is clicked.
 */
public class VideoClickListener implements View.OnClickListener {

        public final VideoPreparedListener preparedListener;

        public VideoClickListener(VideoPreparedListener preparedListener) {
            this.preparedListener = preparedListener;
        }

        @Override
        public void onClick(View view) {
            preparedListener.videoFileListener.fragment.releaseMediaPlayer();
        }
    }
