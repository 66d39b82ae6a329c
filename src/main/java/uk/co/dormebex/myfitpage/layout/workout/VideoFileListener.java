package uk.co.dormebex.myfitpage.layout.workout;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.View;

import java.io.File;

import app.firebase.ImageDownloader;

/**
 * Receives the download events of the exercise demonstration video.
 */
public class VideoFileListener implements ImageDownloader.DownloadCallback {
    public final MyWorkoutExecutionFragment fragment;

    public VideoFileListener(MyWorkoutExecutionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows the download progress; the progress bar only takes int values.
     */
    @Override
    public void onDownloadProgress(long downloadedSoFar, long totalExpectedBytes) {
        if (totalExpectedBytes > Integer.MAX_VALUE) {
            downloadedSoFar = (long) (downloadedSoFar * ((double) Integer.MAX_VALUE / totalExpectedBytes));
            totalExpectedBytes = Integer.MAX_VALUE;
        }

        fragment.downloadProgress.horizontalDownloadBar.setProgress((int) downloadedSoFar);
        // The casts are lossless only while the values fit in an int; totals above
        // Integer.MAX_VALUE are scaled down to it above.
        fragment.downloadProgress.horizontalDownloadBar.setMax((int) totalExpectedBytes);
    }

    /**
     * When the demo video file is successfully saved to device.
     */
    @Override
    public void onVideoFileReady(File videoFile) {
        // The item's video field is compared with the bare file name, so it must hold exactly that
        // name for playback to start.
        if (fragment.currentItem.video == null
                || !videoFile.getName().equals(fragment.currentItem.video)) {
            return; // could be an outdated video or something else running in the background thread.
        }

        fragment.downloadProgress.setDownloadVisibility(View.GONE);
        // Any earlier player is released before the field is overwritten, since it could not be
        // reached afterwards.
        if (fragment.mediaPlayer != null) {
            fragment.mediaPlayer.release();
        }
        fragment.mediaPlayer = MediaPlayer.create(fragment.appContext, Uri.fromFile(videoFile));

        // MediaPlayer.create returns null when the file cannot be opened. In that case, or without
        // a surface, the file is deleted and the play image is shown instead of the video.
        if ((fragment.mediaPlayer == null)
                || (fragment.demoTexture.getSurfaceTexture() == null)) {
            videoFile.delete();
            fragment.playImage.setVisibility(View.VISIBLE);
            fragment.downloadProgress.setDownloadVisibility(View.GONE);
            fragment.demoTexture.setVisibility(View.GONE);
        } else {
            // The surface texture was checked for null just above, so a Surface can be built from
            // it here.
            fragment.mediaPlayer.setSurface(new Surface(fragment.demoTexture.getSurfaceTexture()));

            fragment.mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this, videoFile));

            // The player is released when playback ends instead of being kept for a replay.
            fragment.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    fragment.releaseMediaPlayer();
                }
            });
        }
    }

    /**
     * Releases the player and hides the download progress.
     */
    @Override
    public void onVideoDownloaded(File videoFile) {
        fragment.releaseMediaPlayer();
        fragment.downloadProgress.setDownloadVisibility(View.GONE);
    }
}
