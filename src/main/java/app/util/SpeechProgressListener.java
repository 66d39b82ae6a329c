/*
 * Connects engine callbacks to the owning SpeechHelper. Each utterance that ends, whether done or
 * failed, releases one pending count through releaseAudioFocus. onStart does nothing, and
 * utterance ids are not read.
 */
package app.util;

import android.speech.tts.UtteranceProgressListener;

public class SpeechProgressListener extends UtteranceProgressListener {
    public final SpeechHelper owner;

    @Override
    public void onDone(String utteranceId) {
        owner.releaseAudioFocus();
    }

    @Override
    public void onError(String utteranceId) {
        // Failed utterances must release as well, or the count would stay above 0 and the
        // indicator would never hide.
        owner.releaseAudioFocus();
    }

    @Override
    public void onStart(String utteranceId) {

    }

    public SpeechProgressListener(SpeechHelper owner) {
        this.owner = owner;
    }
}
