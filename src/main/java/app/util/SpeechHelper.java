/*
 * Wraps the platform TextToSpeech engine. The constructor starts the engine and registers a stop
 * receiver through u0.a_2; onInit later sets the language and marks the helper ready. speak
 * filters requests, rewrites number ranges, counts the utterance, shows a speaking indicator and
 * queues the text. Each finished or failed utterance calls releaseAudioFocus, which hides the
 * indicator and drops audio focus once the count reaches zero. shutdown reverses the registration
 * and stops the engine. Static helpers play beeps and vibrations, each gated by a profile
 * preference.
 */
package app.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import app.cyrelia.ChatHeadManager;
import app.intro.Navigator;
import app.intro.FabBroadcaster;
import app.intro.VoiceStopReceiver;
import app.websocket.ErrorLogger;
import profile.ProfileManager;

import uk.co.dormebex.myfitpage.R;

public final class SpeechHelper implements TextToSpeech.OnInitListener {

    public static boolean isPlaying = false;
    public static boolean promotionShown = false;
    /**
     * Counts the utterances that have been queued but not yet finished. speak increments it,
     * releaseAudioFocus decrements it without going below 0, and stopSpeaking resets it.
     */
    public int pendingSpeaks = 0;
    @SuppressLint("StaticFieldLeak")
    public static ChatHeadManager chatHeadManager = null;

    /**
     * Null after shutdown. speak is then stopped early by ready being false, but stopSpeaking must
     * not be called.
     */
    public TextToSpeech tts;
    public boolean ready = false; // set to true by onInit
    public final Locale locale = new Locale("en");
    public final Context context;
    public final AudioManager audioManager;

    /**
     * speak drops any request made within 10000 ms of this time. With the initial 0 the check
     * passes.
     */
    public long lastSpeakTime = 0;

    public static void playBeep(int streamType, int tone, int volume, int duration) {
        ProfileManager profiles = ProfileManager.getInstance(null);
        // Only a stored value of exactly 1 plays the tone. A missing key counts as 1.
        boolean playBeeps = profiles.prefs.getInt("PROP_BEEPS", 1) == 1;
        if (playBeeps) {
            try {
                ToneGenerator toneGenerator = new ToneGenerator(streamType, volume);
                toneGenerator.startTone(tone, duration);
                // The tone plays asynchronously, so the generator is released once it is over. A
                // duration of -1 plays the tone's own length, under a second for the beeps used.
                new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, duration < 0 ? 1000 : duration);
            } catch (Exception e) {
                // A failure to create or start the generator is reported, not thrown, so a beep
                // never breaks the caller.
                ErrorLogger.report(e, true);
            }
        }
    }

    public static void vibrate(Context context, int... intPatt) {
        final ProfileManager profileManager = ProfileManager.getInstance(context);
        boolean doVibrate =
                profileManager.prefs.getInt("VIBRATE_PROP", 1) != 0;
        // The pattern is passed as ints; the vibrator wants longs
        if (doVibrate) {
            long[] longPatt = new long[intPatt.length];
            for (int i = 0; i < intPatt.length; i++) {
                longPatt[i] = intPatt[i];
            }
            Vibrator vibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
            // A repeat index of -1 plays the pattern once. For example, vibrate(ctx, 0, 200)
            // becomes {0L, 200L}.
            vibrator.vibrate(longPatt, -1);
        }
    }

    /**
     * Carries the stop receiver and sends the fab visibility broadcasts used when no chat head is
     * shown.
     */
    public final FabBroadcaster callbackHelper;

    public SpeechHelper(Context context) {
        this.context = context;
        String tag = Tags.speech;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // The field starts as null, so each new helper creates its own engine. onInit is called
        // back later with this helper, and until then speak returns without speaking.
        if (tts == null) {
            tts = new TextToSpeech(context, this);
        }
        tts.setOnUtteranceProgressListener(new SpeechProgressListener(this));
        callbackHelper = new FabBroadcaster(context);
        // Set before the stop receiver is registered, so a stop broadcast that arrives straight
        // away already has a listener to reach.
        callbackHelper.voiceReceiver = new VoiceController.StopListener(this);
        IntentFilter stopSpeechFilter = new IntentFilter();
        stopSpeechFilter.addAction("uk.co.dormebex.myfitpage.mytts");
        u0.a_2 manager = u0.a_2.a(context);
        if (callbackHelper.stopReceiver == null) {
            callbackHelper.stopReceiver = new VoiceStopReceiver(callbackHelper);
        }
        // shutdown unregisters this same receiver instance through u0.a_2.d.
        manager.b(callbackHelper.stopReceiver, stopSpeechFilter);
    }

    @TargetApi(21)
    public void speak(String text, boolean skipIfBusy) {
        // The guards run in this order: the 10 s window, readiness, busy skipping, then language
        // availability. A negative isLanguageAvailable result means the locale cannot be used.
        if (System.currentTimeMillis() - lastSpeakTime < 10000) {
            return;
        }
        if (!ready) {
            new Exception("service not bound yet, class instance " + this);
            return;
        }
        if (skipIfBusy) {
            if (pendingSpeaks > 0) return;
        }
        if (tts.isLanguageAvailable(locale) < 0) {
            new Exception("language unavailable or TTS not fully configured, class instance " + this);
            return;
        }

        String replacement = context.getString(R.string.from_to_to);
        int numPos = replacement.indexOf('-');
        // A hyphen at index 0 of the replacement is allowed because the next search starts one
        // past the replaced position, so it skips that hyphen. Later hyphens would be found again
        // and again. In release builds such a replacement means no rewrite at all.
        if (numPos > 0) {
            if (Navigator.isDebug()) {
                throw new IllegalArgumentException("Replacement string cannot contain character to replace beyond the first position since it would cause a loop that keeps finding the given character");
            }
        } else {
            // replace every hyphen that stands between two numbers
            int lastHyphen = -1;
            do {
                lastHyphen = text.indexOf('-', lastHyphen + 1);
                if (lastHyphen != -1) {
                    // Example: for "5-10 reps" the hyphen at 1 has '5' before it and '1' after it,
                    // so it becomes "5" + replacement + "10 reps". In "warm-up" the 'm' before the
                    // hyphen keeps it as it is.
                    if (num_pos_near_hyphen(text, lastHyphen) == -1) {
                        text =
                                text.substring(0, lastHyphen)
                                        + replacement
                                        + text.substring(lastHyphen + 1);
                    }
                }
            } while (lastHyphen != -1);
        }
        int retCode;
        // Checked only when nothing is pending, so one batch of speech shows at most one toast.
        // Example: 4 of 15 gives 400 / 15 = 26, which is below 30, so the toast shows.
        if (pendingSpeaks < 1) {
            int volume_max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int current_volume_pct = volume * 100 / volume_max;
            int lim = 30;
            if (current_volume_pct < lim) {
                try {
                    Toast.makeText(context, R.string.toast_volume_up, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // the toast is only a hint, ignore failures
                }
            }
        }
        // The count now includes this utterance. It is released by the progress listener, or by
        // the failure branch below when the engine rejects the request.
        pendingSpeaks++;
        boolean musicActive = audioManager.isMusicActive();
        if (musicActive) {
            if (pendingSpeaks > 0) {
                // Focus is requested only while music is already playing and PROP_REQUEST_FOCUS is
                // 1, its default. The transient may-duck gain lets the other audio lower its
                // volume rather than stop.
                boolean wantReqFocus = ProfileManager.getInstance(context)
                        .prefs.getInt("PROP_REQUEST_FOCUS", 1) == 1;
                retCode =
                        (pendingSpeaks > 0 && wantReqFocus)
                                ? audioManager.requestAudioFocus(null,
                                AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                                : -1;
                String fmt = "requestAudioFocus() return code %d";
                String message = String.format(fmt, retCode);
            }
        }
        // The chat head is preferred when it may be shown, otherwise a fab broadcast is sent.
        // releaseAudioFocus hides whichever one is in use when the count returns to 0.
        if (pendingSpeaks > 0) {
            if (getChatHeadManager() != null) {
                (getChatHeadManager()).show(context, View.VISIBLE);
            } else {
                callbackHelper.sendFabVisibility(View.VISIBLE);
            }
        }
        // The id is the decimal hashCode of the text, so the same text always gets the same id.
        // The listener does not read ids.
        final String utteranceId = String.format(Locale.getDefault(), "%d", text.hashCode());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Bundle args = new Bundle();
            // From Android O the stream parameter is not set in the Bundle. Below O it routes
            // speech to the music stream.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                args.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
            }
            retCode =
                    tts.speak(
                            text,
                            TextToSpeech.QUEUE_ADD,
                            args,
                            utteranceId);
        } else {
            // Engines before Lollipop take parameters as strings in a map, so the stream number is
            // converted with String.valueOf.
            final HashMap<String, String> uParams = new HashMap<>(2);
            uParams.put(
                    TextToSpeech.Engine.KEY_PARAM_STREAM,
                    String.valueOf(AudioManager.STREAM_MUSIC));
            uParams.put(
                    TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                    utteranceId);
            // QUEUE_ADD places the text after anything already queued rather than cutting it off.
            retCode = tts.speak(text, TextToSpeech.QUEUE_ADD, uParams);
        }
        if (retCode != TextToSpeech.SUCCESS) {
            String msg =
                    String.format("Failed TTS speech (return code is %d). \"%s\"", retCode,
                            text);
            // No progress callback follows a rejected request, so its count is released here.
            releaseAudioFocus();
        }
    }

    // Returns -1 when the first non-space characters on both sides of the hyphen are digits,
    // otherwise the hyphen position.
    private int num_pos_near_hyphen(String text, int lastHyphen) {
        boolean hasPriorDigit = false;
        boolean hasHigherDigit = false;
        // Scans left from the hyphen, skipping spaces. A space at index 0, or any character that
        // is not a digit, keeps the hyphen. A hyphen at index 0 skips the loop and is kept.
        for (int i = (lastHyphen - 1); i > -1; i--) {
            char c = text.charAt(i);
            if (c == ' ') {
                if (i == 0) {
                    return lastHyphen;
                }
                continue;
            } else {
                if (c >= '0' && c <= '9') {
                    hasPriorDigit = true;
                    break;
                } else {
                    return lastHyphen;
                }
            }
        }
        if (!hasPriorDigit) {
            return lastHyphen;
        }
        // Scans right in the same way. A hyphen that is last, or is followed only by spaces, is
        // kept. Example: in "3 - 4" both scans pass one space and find digits, so the result is
        // -1.
        for (int i = (lastHyphen + 1); i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ') {

                if (i == text.length() - 1) {
                    return lastHyphen;
                }
                continue;
            } else {
                if (c >= '0' && c <= '9') {
                    hasHigherDigit = true;
                    break;
                } else {
                    return lastHyphen;
                }
            }
        }
        if (hasHigherDigit) {
            return -1;
        }
        return lastHyphen;
    }

    public void shutdown() {
        final FabBroadcaster helper = callbackHelper;
        u0.a_2 lbm = u0.a_2.a(helper.context);
        if (helper.stopReceiver == null) {
            // The receiver is created first if it is missing, so unregistering always gets an
            // instance.
            helper.stopReceiver = new VoiceStopReceiver(helper);
        }
        lbm.d(helper.stopReceiver);
        if (ready) {
            if (tts != null) {
                // Stopping before shutdown resets the count and hides the indicator. Afterwards
                // ready is false and tts is null, so this helper can no longer speak and a new one
                // has to be created.
                stopSpeaking();
                tts.shutdown();
            }
        } else if (tts != null) {
            // not initialised yet, or failed to: the engine is still bound
            tts.shutdown();
        }
        ready = false;
        tts = null;
    }

    public final void releaseAudioFocus() {
        // Example: with two utterances queued, the first onDone leaves 1 and the indicator stays.
        // The second brings the count to 0, hides the indicator and abandons focus.
        pendingSpeaks--;
        if (pendingSpeaks < 0) pendingSpeaks = 0;
        if (pendingSpeaks == 0) {
            if ((getChatHeadManager()) != null) {
                getChatHeadManager().show(context, View.GONE);
            } else {
                callbackHelper.sendFabVisibility(View.GONE);
            }
        }
        // A null listener is passed, matching the null listener used when the focus was requested
        // in speak.
        int retCode = pendingSpeaks == 0 ? audioManager.abandonAudioFocus(null) : -1;
        if (retCode != -1) {
            String fmt = "abandonAudioFocus return code %d";
            String message = String.format(fmt, retCode);
        }
    }

    @Override
    public void onInit(int result) {
        // On failure ready stays false, so every later speak call returns early.
        if (result != TextToSpeech.SUCCESS) {
            String fmt = "Couldn't init text to speech. STATUS %d";
            String message = String.format(Locale.getDefault(), fmt, result);
            ErrorLogger.report(new RuntimeException(message), true);
        } else {
            if (tts != null) {
                if (tts != null) {
                    try {
                        int ret = tts.setLanguage(locale);
                        String fmt = "TTS set language %s return code %d";
                        String message = String.format(fmt, locale, ret);
                        // Missing data or an unsupported language throws here only to reach the
                        // catch below, which switches to the device's default locale. The result
                        // of that fallback is not checked.
                        if (ret == TextToSpeech.LANG_MISSING_DATA
                                || ret == TextToSpeech.LANG_NOT_SUPPORTED) {
                            throw new IllegalArgumentException("retry with default");
                        }
                    } catch (final IllegalArgumentException e) {
                        // fall back to the device locale
                        int ret = tts.setLanguage(Locale.getDefault());
                        String fmt = "TTS set language %s return code %d";
                        String message = String.format(fmt, Locale.getDefault(), ret);
                    } catch (final Exception e) {
                        // ignored, the engine stays usable with its current language
                    }
                }
                // Set whenever the engine exists, even if neither language could be set. speak
                // then rejects text through its isLanguageAvailable check.
                ready = true;
            }
        }
    }

    public final ChatHeadManager getChatHeadManager() {
        // The permission is checked again on every call. When it is allowed, the cached manager,
        // or else ChatHeadManager.getInstance(), is kept. When it is not, the cache is cleared and
        // null is returned.
        chatHeadManager = ChatHeadManager.canShowCyreLia(context) ?
                chatHeadManager == null ? ChatHeadManager.getInstance() : chatHeadManager : null;
        return chatHeadManager;
    }

    public void stopSpeaking() {
        // The count is zeroed before releasing, so releaseAudioFocus clamps it at 0 and hides the
        // indicator at once. Any later onDone or onError finds the count at 0, and it stays 0.
        pendingSpeaks = 0;
        tts.stop();
        releaseAudioFocus();
    }

}
