/*
 * Listens for the result of a message dialog and, when the result is 2, starts the system activity
 * that installs text-to-speech voice data, using the owning SpeechHelper's context.
 */
package app.util;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;

public class InstallDataListener
        implements  MessageDialogPresenter.ResultListener {
    public final SpeechHelper owner;

    @Override
    public void onResult(final int which, boolean alertOptionChecked) {
        if (which == 2) {
            Intent installIntent = new Intent();
            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            owner.context.startActivity(installIntent);
        }
    }

    public InstallDataListener(SpeechHelper owner) {
        this.owner = owner;
    }
}
