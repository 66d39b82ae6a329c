/*
 * Holds the stop listener that a SpeechHelper registers for the stop-voice broadcast; the listener
 * keeps its owning helper.
 */
package app.util;

import app.intro.FabBroadcaster;

/**
 * Voice control types.
 */
public final class VoiceController {

    /** Registered by a SpeechHelper so the stop-voice broadcast reaches it. */
    public static class StopListener implements FabBroadcaster.VoiceStopListener {
        public final SpeechHelper owner;

        public StopListener(SpeechHelper owner) {
            this.owner = owner;
        }
    }
}
