package uk.co.dormebex.myfitpage.service;

import android.content.res.Resources;

import app.util.SpeechHelper;
import profile.ProfileManager;

import uk.co.dormebex.myfitpage.R;

/**
 * A {@link MyWorkoutService.TickListener} implementation that vibrates, beeps
 * and speaks during a count down.
 */
public class SpeechTickListener implements MyWorkoutService.TickListener {

	public final MyWorkoutService service;

	public SpeechTickListener(MyWorkoutService service) {
		this.service = service;
	}

	@Override
	public void onTick(int millisUntilFinished) {

		// Integer division means every tick under 1000 ms gives 0. With a tick resolution under a
		// second, the end signal can repeat.
		int secondsUntilFinished = millisUntilFinished / 1000;

		if (secondsUntilFinished == 0) {
			// Vibrate and beep at the end
			int vibrateMultiplier = 3;
			SpeechHelper.vibrate(service.mContext, 0, service.phoneVibrateMillis * vibrateMultiplier);
			SpeechHelper.playBeep(3, 25, 100, -1);

			// Speech if enabled
			if (ProfileManager.getInstance(service.mContext).isRestCommentsEnabled()) {
				String goText = service.mContext.getString(R.string.speech_go);
				SpeechHelper speech = service.speech;
				if (speech != null) {
					speech.speak(goText, false);
				}
			}
		} else if (secondsUntilFinished < service.startVibrateBelow) {
			// Vibrate and beep on every tick below the threshold
			SpeechHelper.vibrate(service.mContext, 0, service.phoneVibrateMillis);
			// With a threshold of 4, this fires at 3, 2 and 1 seconds.
			SpeechHelper.playBeep(3, 24, 100, -1);
		} else if ((secondsUntilFinished == service.seconds / 2 || secondsUntilFinished == 15)
				&& ProfileManager.getInstance(service.mContext).isRestCommentsEnabled()) {

			// Announce the remaining seconds
			Resources res = service.mContext.getResources();
			// Announced at half the total and at 15 s. The count picks the plural form and fills
			// the placeholder.
			String quantityRest = res.getQuantityString(R.plurals.speech_seconds_rest, secondsUntilFinished, secondsUntilFinished);

			SpeechHelper speech = service.speech;
			if (speech != null) {
				speech.speak(quantityRest, true);
			}
		}

	}
}
