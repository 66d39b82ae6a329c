/*
 * Wraps a platform AudioAttributes instance for API 21 and later; equality, hash code and text
 * form all come from the wrapped attributes alone.
 */
package audio;

import app.text.TextBuilder;

import android.annotation.TargetApi;
import android.media.AudioAttributes;

@TargetApi(21)
public class AudioAttributesImplApi21 implements AudioAttributesImpl {
    public AudioAttributes audioAttributes;
    /**
     * Starts at -1; equals and hashCode never read it, so instances that differ only here compare
     * equal.
     */
    public int legacyStreamType = -1;

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof AudioAttributesImplApi21)) {
            return false;
        }
        final AudioAttributesImplApi21 that = (AudioAttributesImplApi21) o;
        return audioAttributes.equals(that.audioAttributes);
    }

    @Override
    public String toString() {
        return TextBuilder.of("AudioAttributesCompat: audioattributes=")
                .append(audioAttributes)
                .toString();
    }

    @Override
    public int hashCode() {
        return audioAttributes.hashCode();
    }
}
