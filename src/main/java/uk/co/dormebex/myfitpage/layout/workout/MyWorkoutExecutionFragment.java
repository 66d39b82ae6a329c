/*
 * Runs one exercise screen of a workout, either as a popup that demonstrates a single exercise or
 * as the execution screen that steps through a day's exercises and sets. startWorkout loads the
 * current day's items, can restore per-exercise set counts from a cache file, and binds to or
 * starts the timer service. The button listeners built in onCreateView receive the fragment
 * itself, while moveToNextSet, showOverlayForSetChange and checkFeedbackThenNext lead on to
 * advanceToNextExercise and changeExercise. changeExercise refreshes the demo area through
 * updateDemoView and the text and speech through showExerciseInfo. The program, current item, set
 * tracker and timer controller are state shared by all these calls, and the lifecycle methods keep
 * the service bound and move it in and out of the foreground.
 */
package uk.co.dormebex.myfitpage.layout.workout;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ads.AdGate;
import app.buy.DeleteVideoUrlTask;
import app.buy.ExerciseAdvanceConfirmListener;
import app.buy.ExerciseAdvanceListener;
import app.buy.ExerciseSetTracker;
import app.buy.LayoutSizeRunnable;
import app.buy.NextSetOverlayCallback;
import app.buy.PreviousExerciseClickListener;
import app.buy.SetDoneClickListener;
import app.buy.VideoUrlDbHolder;
import app.buy.WorkoutItemCallback;
import dialog.BaseDialogFragment;
import exercise.ExerciseDescriptions;
import app.firebase.AnalyticsEvents;
import app.firebase.ImageDownloader;
import app.firebase.RemoteConfigManager;
import app.intro.Navigator;
import mode.OperatingModeConverter;
import profile.ProfileManager;
import storage.ExerciseVideoInfo;
import app.ui.TimerView;
import app.ui.AppWebViewClient;
import app.ui.WorkoutFinishListener;
import app.ui.WorkoutStartListener;
import app.util.CacheFiles;
import app.util.NetworkChecker;
import app.util.NotificationHelper;
import app.util.SpeechHelper;
import app.util.UiUtils;
import app.util.ViewAnimations;
import app.util.ViewUtils;
import app.util.InstallDataListener;
import app.websocket.ErrorLogger;
import app.workout.ExerciseHistory;
import app.workout.WorkoutDetails;
import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;
import uk.co.dormebex.myfitpage.service.ServiceBindAction;
import uk.co.dormebex.myfitpage.service.WorkoutServiceConnector;

public final class MyWorkoutExecutionFragment extends BaseDialogFragment {
	/**
	 * Platform line separator, used to put the exercise name above its description and the error
	 * details below a save failure message.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public static final String TAG = MyWorkoutExecutionFragment.class.getName();
	/**
	 * Matches a double quote literally; showExerciseInfo replaces each one with the spoken word
	 * for seconds before the description is voiced.
	 */
	public static final Pattern QUOTE_PATTERN = Pattern.compile("\"", Pattern.LITERAL);
	/**
	 * Splits the spoken description at every comma or dot so each clause is passed to speak
	 * separately.
	 */
	public static final Pattern COMMA_DOT_PATTERN = Pattern.compile("[,\\.]");

	// Operating modes as stored by OperatingModeConverter
	private static final int MODE_DIALOG = 1;
	private static final int MODE_EXECUTION = 2;

	//region Members

	public static boolean meteredWarningAccepted = false;

	public View rootView;
	public Context appContext;
	public ScrollView scrollView;
	public ViewGroup videoSection;
	public AppWebViewClient videoWebViewHolder;
	/**
	 * Overwritten from the arguments in onCreateView and from saved state in onActivityCreated.
	 */
	public int operatingMode = MODE_EXECUTION;

	public Button doneButton;
	public Button skipButton;
	public ImageButton nextButton;
	public ImageButton prevButton;
	public TextView explanationText;
	public TextView setNumberText;
	public TextView overlayText;
	public TextView overlayShadowText;
	public ImageView playImage;
	public ImageView demoImage;

	public TextureView demoTexture;

	public TextView searchVideoText;
	/**
	 * Besides showing progress, the visibility of its round bar is what startVideo checks to avoid
	 * starting a second download while one is shown.
	 */
	public ProgressHolder downloadProgress;

	/**
	 * Created in startWorkout; it holds setsDone, one count per item of the day, indexed by the
	 * tracker workout's current exercise. moveToNextSet returns early while it is null.
	 */
	public ExerciseSetTracker setTracker;
	/**
	 * Items of the program's current day, taken from workoutDetails in startWorkout;
	 * advanceToNextExercise indexes it with program.currentExercise0toN.
	 */
	public List<WorkoutItem> workoutItems;
	public WorkoutDetails workoutDetails;

	/**
	 * Notified once from whichever of dismiss or onDestroyView runs first, because both clear it
	 * right after calling it.
	 */
	public Callback callback = null;
	public MediaPlayer mediaPlayer;

	/**
	 * Created lazily by getServiceController; isServiceRunning reads this field directly so that
	 * it never creates the controller.
	 */
	public TimerView serviceController;
	/**
	 * Cached by getListener.
	 */
	public OnWorkoutExecutionListener listener;
	public View buttonsBar;

	public WorkoutProgram program;
	public WorkoutItem currentItem;

	public boolean isObfuscated = false;

	public CharSequence lastSpokenText = ""; // To avoid repeating text

	/**
	 * Wraps the horizontal and the round download bars so that setDownloadVisibility always shows
	 * or hides both together.
	 */
	public static class ProgressHolder {
		public final ProgressBar horizontalDownloadBar;
		public final ProgressBar downloadBar;

		public ProgressHolder(View parent) {
			horizontalDownloadBar = (ProgressBar) parent.findViewById(R.id.progressVideoDownloadH);
			downloadBar = (ProgressBar) parent.findViewById(R.id.progressVideoDownload);
		}

		public void setDownloadVisibility(int visibility) {
			downloadBar.setVisibility(visibility);
			horizontalDownloadBar.setVisibility(visibility);
		}
	}
	//endregion

	//region Interfaces
	public interface OnWorkoutExecutionListener {
		/**
		 * Implemented by the host: getListener casts r() to it and throws otherwise. In this class
		 * onExerciseStarted follows a shown exercise, onWorkoutPrepared follows startWorkout,
		 * onWorkoutFinished follows the last exercise, onControlsChanged follows the timer bar
		 * animations and showMessage receives the exercise name.
		 */
		boolean confirmExercise(WorkoutProgram program, WorkoutItem item);

		void onExerciseStarted(WorkoutProgram program, WorkoutItem exercise);

		void onExerciseSaved(WorkoutProgram program, WorkoutItem exercise);

		void onWorkoutPrepared();

		void onWorkoutFinished();

		void onControlsChanged();

		void showMessage(String message);
	}

	public interface Callback {
		/**
		 * Told when the fragment is dismissed or its view destroyed.
		 */
		void onFragmentClosed();
	}
	//endregion

	public static void confirmSkip(MyWorkoutExecutionFragment fragment, boolean wholeSuperset) {
		// Asks before skipping. With a superset neighbour and wholeSuperset, the title names the
		// superset and the subtitle lists every exercise of the group, one per line; otherwise
		// only the current exercise name is shown. The chosen answer goes to
		// SkipExerciseResultListener, which receives the same wholeSuperset flag.
		String title;
		String subtitle;
		if (fragment.setTracker.hasSupersetNeighbour() && wholeSuperset) {
			title = fragment.getString(R.string.dlg_title_skip_superset);
			List<WorkoutItem> supersetItems = fragment.setTracker.getSupersetGroup();
			// For items "Squat" and "Press" with a one-character separator the builder holds
			// "Squat\nPress\n", and deleting the last character leaves "Squat\nPress".
			StringBuilder builder = new StringBuilder(150);
			for (WorkoutItem item : supersetItems) {
				builder.append(String.format("%s%s", item.exercise_name, ExerciseSetTracker.LINE_SEPARATOR));
			}
			// Drop the trailing separator
			builder.delete(builder.length() - 1, builder.length());
			subtitle = builder.toString();
		} else {
			title = fragment.getString(R.string.dlg_title_skip_exercise);
			subtitle = fragment.currentItem.exercise_name;
		}
		MessageSupportDialogFragment dialog = MessageSupportDialogFragment.newInstanceWithOptions(MessageDialogPresenter.MessageType.QUESTION,
				title, subtitle, fragment.getResources().getString(R.string.dlg_text_skip_exercise),
				fragment.getResources().getString(R.string.dlg_btn_cancel), fragment.getResources().getString(R.string.dlg_btn_confirm));
		dialog.getPresenter().resultListener = new SkipExerciseResultListener(fragment, wholeSuperset);
		dialog.show(fragment.r().getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
	}

	//region Presentation
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// extract the arguments
		if (getArguments() != null) {
			// Arguments are optional; without them operatingMode keeps its execution default and
			// program stays unset until startWorkout.
			operatingMode = OperatingModeConverter.parse(getArguments().getString("OPERATING_MODE"));
			if (operatingMode == MODE_DIALOG) {
				program = (WorkoutProgram) getArguments().getSerializable("WO_PROGRAM");
				workoutDetails = (WorkoutDetails) getArguments().getSerializable("WO_DETAILS");
				currentItem = (WorkoutItem) getArguments().getSerializable("WO_ITEM");
				isObfuscated = program.mustObfuscate();
			}
		}

		rootView = inflater.inflate(R.layout.fragment_my_workout_execution, container, false);
		// A dialog recreated from saved state gets a bare view only, because onActivityCreated
		// dismisses it straight away.
		if (operatingMode == MODE_DIALOG && savedInstanceState != null) {
			return rootView;
		}

		downloadProgress = new ProgressHolder(rootView);

		// The controller is built from rootView, so this call must come after the inflate above.
		getServiceController(); // will initialise the controller

		appContext = r().getApplicationContext();

		overlayText = (TextView) rootView.findViewById(R.id.txtOverlay);
		overlayShadowText = (TextView) rootView.findViewById(R.id.txtOverlayShadow);
		setOverlayVisibility(View.GONE);

		scrollView = (ScrollView) rootView.findViewById(R.id.scrollWorkoutExecution);
		videoSection = (ViewGroup) rootView.findViewById(R.id.llSearchVideoSection);
		searchVideoText = (TextView) rootView.findViewById(R.id.txtSearchVideo);

		// Hook DEMO web view and player
		WebView videoWebView = (WebView) rootView.findViewById(R.id.woExecWebView);
		videoWebViewHolder = new AppWebViewClient(((BaseDrawerActivity) r()), videoWebView, null);

		playImage = (ImageView) rootView.findViewById(R.id.imgPlayPic);
		demoImage = (ImageView) rootView.findViewById(R.id.imgMyExerciseDemo);

		// Cleared so no picture from an earlier exercise shows before updateDemoView decides what
		// to display.
		demoImage.setImageDrawable(null);
		demoTexture = (TextureView) rootView.findViewById(R.id.videoMyExerciseDemo);

		doneButton = (Button) rootView.findViewById(R.id.btnExerciseDone);
		skipButton = (Button) rootView.findViewById(R.id.btnExerciseSkip);
		nextButton = (ImageButton) rootView.findViewById(R.id.imgNextExercise);
		prevButton = (ImageButton) rootView.findViewById(R.id.imgPrevExercise);
		explanationText = (TextView) rootView.findViewById(R.id.txtExplanation);
		setNumberText = (TextView) rootView.findViewById(R.id.txtSetNumberOrHowTo);
		// Hide the chart icon if this is obfuscated or not a user program
		if (!isObfuscated && (program == null || program.isUserOwnership())) {
			// Compound drawables come in the order left, top, right, bottom, so index 2 is the
			// chart icon at the end of the set label.
			Drawable chartDrawable = setNumberText.getCompoundDrawables()[2]; // right drawable
			// Apply filter
			chartDrawable.setColorFilter(UiUtils.getColorCompat(appContext, R.color.my_volume_graph_color), PorterDuff.Mode.SRC_ATOP);

			setNumberText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openHistoryGraph(false);
				}
			});
		} else {
			// Removing all compound drawables also removes the chart icon, and no click listener
			// is set, so the history graph cannot be opened from here.
			setNumberText.setCompoundDrawables(null, null, null, null);
		}

		// Start the video when the demo area is tapped
		View.OnClickListener startVideoOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startVideo(false);
			}
		};

		// The texture, picture and play icon share one listener, so tapping any of them starts the
		// video by hand (autoPlay false).
		demoTexture.setOnClickListener(startVideoOnClick);
		demoImage.setOnClickListener(startVideoOnClick);
		playImage.setOnClickListener(startVideoOnClick);
		videoSection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openExerciseInfo();
			}
		});

		// Runs before showExerciseInfo so the demo area matches currentItem; with no item it only
		// makes the web view and the video search section visible.
		updateDemoView();

		// Active presentation mode
		if (currentItem != null) {
			// A preset item is only accepted together with dialog mode; in execution mode
			// currentItem is set later by changeExercise.
			if (operatingMode != MODE_DIALOG) {
				throw new IllegalArgumentException("Workout item to be provided only for DIALOG mode to DEMO exercise.");
			}
			showExerciseInfo(currentItem);
		}

		// That's to be made invisible
		buttonsBar = rootView.findViewById(R.id.woExecButtonsBar);
		// Reset to invisible the timer bar (we got to get the view first)
		View timerView = rootView.findViewById(R.id.my_timer_layout);
		// Starts hidden; TimerView shows it when the timer runs.
		timerView.setVisibility(View.GONE);

		// Set modes
		switch (OperatingModeConverter.toCode(operatingMode)) {
			// Popup layout: no feedback form, content-sized window and none of the four navigation
			// buttons; it returns before any click handler is set.
			case 0:
				// Apply background
				ViewUtils.setViewBackground(appContext, rootView, R.drawable.gym_background, getResources().getInteger(R.integer.my_background_alpha));

				// Hide feedback area
				View viewFeedback = rootView.findViewById(R.id.fragExerciseFeedback);
				viewFeedback.setVisibility(View.GONE);
				// Set the dialog size
				Navigator.setWindowHeight(r(), dialog.getWindow(), WindowManager.LayoutParams.WRAP_CONTENT);

				// Articulate the exercise area
				GridLayout textLayout = (GridLayout) rootView.findViewById(R.id.glExerciseDemoArea);
				textLayout.post(new LayoutSizeRunnable(this, textLayout));

				// Make invisible for popup
				skipButton.setVisibility(View.GONE);
				doneButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
				prevButton.setVisibility(View.GONE);
				return rootView;

			// Execution layout: shows the feedback form and hands the fragment to a listener for
			// each button.
			case 1:
				// Show feedback for workout execution
				View viewFeedbackEx = rootView.findViewById(R.id.fragExerciseFeedback);
				viewFeedbackEx.setVisibility(View.VISIBLE);

				// Articulate the exercise area
				GridLayout gridLayout = (GridLayout) rootView.findViewById(R.id.glExerciseDemoArea);
				gridLayout.post(new LayoutSizeRunnable(this, gridLayout));

				// Hook
				doneButton.setOnClickListener(new SetDoneClickListener(this));
				skipButton.setOnClickListener(new ExerciseAdvanceListener(this));
				prevButton.setOnClickListener(new PreviousExerciseClickListener(this));
				nextButton.setOnClickListener(new ExerciseAdvanceConfirmListener(this));
				break;
			default:
				// Reached for any code other than 0 or 1 from OperatingModeConverter.toCode.
				throw new IllegalStateException("Unknown mode.");
		}

		return rootView;
	}

	@Override
	public void onAttach(Context ctx) {
		super.onAttach(ctx);
		// Resolving the listener here makes a host that does not implement
		// OnWorkoutExecutionListener fail on attach rather than at the first callback.
		getListener();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only the mode is saved; onActivityCreated reads it back. savedInstanceState must not be null.
		savedInstanceState.putString("OPERATING_MODE", OperatingModeConverter.toName(operatingMode));
	}

	public final void showExerciseInfo(WorkoutItem item) {
		// Sets the explanation text, voices it during an ongoing workout in execution mode,
		// resizes the text view after layout and, in execution mode, reports the start and scrolls
		// to the top.
		getListener().showMessage(item.exercise_name);

		if (isObfuscated) {
			explanationText.setText(R.string.txt_hidden_info_long);
		} else {
			CharSequence text = ExerciseDescriptions.describe(appContext, item);

			explanationText.setText(String.format("%s%s%s", item.exercise_name, LINE_SEPARATOR, text));

			// Speak something
			if (isOngoingWorkout() && operatingMode == MODE_EXECUTION) {
				// Any speech still queued from the previous exercise is cut off before the new
				// announcements.
				SpeechHelper helper = getVoiceHelper();
				if (helper != null) {
					helper.stopSpeaking();
				}

				if (setTracker.hasSupersetNeighbour() && ProfileManager.getInstance(null).isHowToVoiceEnabled() && r() != null) {
					speak(getResources().getString(R.string.speech_superset));
				}
				if (ProfileManager.getInstance(null).isExVoiceEnabled()) {
					speak(item.exercise_name);
				}

				// Only voice the explanation on the first set, and not while the workout has run only briefly
				if (ProfileManager.getInstance(null).isHowToVoiceEnabled()
						&& program.getCurrentSet1toN() == 1 && !lastSpokenText.equals(text)) {
					// The explanation is voiced only on set 1 and only when it differs from
					// lastSpokenText, so returning to the same exercise does not repeat it.
					boolean tooEarly = false;
					TimerView controller = getServiceController();
					if (controller.isServiceRunning()) {
						// Inside this branch the service is running, so the value compared below
						// is the client's getRemainingSeconds.
						int elapsedSeconds = controller.isServiceRunning() ? controller.serviceClient.getRemainingSeconds() : -1;
						int minSeconds;
						try {
							minSeconds = (int) RemoteConfigManager.getRemoteConfig().getLong("min_seconds_explain_exercise");
						} catch (Exception ex) {
							ErrorLogger.logException(ex, true);
							// Fallback when the remote config cannot be read.
							minSeconds = 30;
						}
						// With a value of 12 and a limit of 30, tooEarly is true: nothing is
						// spoken and lastSpokenText keeps its old value, so the text can still be
						// voiced on a later call.
						tooEarly = elapsedSeconds < minSeconds;
					}
					if (!tooEarly) {
						lastSpokenText = text;
						// Each double quote becomes the seconds word; Matcher.quoteReplacement
						// keeps any $ or backslash in that word literal. For a description of
						// "Hold 20" then rest." the pieces spoken are "Hold 20", the seconds word
						// and " then rest"; split drops the trailing empty piece.
						String clean = QUOTE_PATTERN.matcher(text.toString()).replaceAll(Matcher.quoteReplacement(getString(R.string.speech_seconds)));
						for (String part : COMMA_DOT_PATTERN.split(clean)) {
							speak(part);
						}
					}
				}
			}// is ongoing
		}

		// Posted so that getLineCount is read after the new text is laid out; the view's height is
		// then fixed to fit exactly that many lines.
		explanationText.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = explanationText.getLayoutParams();
				params.height = UiUtils.calculateTextHeight(explanationText, explanationText.getLineCount());
				explanationText.requestLayout();
			}
		});

		if (operatingMode == MODE_EXECUTION) {
			getListener().onExerciseStarted(program, item);
			// Scrolling is posted so it runs after the new text has changed the content height.
			rootView.post(new Runnable() {
				@Override
				public void run() {
					ViewAnimations.scrollViewToTop(getResources(), scrollView);
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		// Removes the embedded feedback form, notifies and clears the callback, and unbinds the
		// timer service if it is bound, all before the base class tears the view down.
		Fragment feedback = u.findFragmentById(R.id.fragExerciseFeedback);
		if (feedback != null) {
			androidx.fragment.app.BackStackRecord removeTransaction = new androidx.fragment.app.BackStackRecord(u);
			removeTransaction.remove(feedback);
			removeTransaction.commit();
		}
		if (callback != null) {
			callback.onFragmentClosed();
		}
		callback = null;

		// Don't forget to unbind service
		TimerView controller = getServiceController();
		WorkoutServiceConnector connector = controller.serviceClient;
		// The connector may not exist yet, or may exist without being bound; unbind is only called
		// when it is bound.
		if (connector != null && connector.isBound()) {
			controller.serviceClient.unbind();
		}
		super.onDestroyView();
	}
    //endregion

	//region Workout Execution logic
	public final void changeExercise(final WorkoutItem item, boolean overlay) {
		// Change the playing exercise details
		if (currentItem == item) {
			// Same item: only the listener and the set label are refreshed, so showExerciseInfo
			// and its speech are not repeated. With overlay the refresh happens while the root
			// view is faded out, then it fades back in.
			if (!overlay) {
				getListener().onExerciseStarted(program, item);
				updateSetLabel();
			} else {
				ViewAnimations.fadeOutToTransparent(rootView, new ViewAnimations.AnimationCallback() {
					@Override
					public void onFinished() {
						getListener().onExerciseStarted(program, item);
						scrollView.fullScroll(View.FOCUS_UP);
						updateSetLabel();
						ViewAnimations.fadeInFromTransparent(rootView, null);
					}
				});
			}
		} else {
			// A new item is stored first because updateDemoView and showExerciseInfo both read
			// currentItem.
			currentItem = item;

			// Refresh the demo area for the new exercise
			updateDemoView();
			if (!overlay) {
				showExerciseInfo(item);
				updateSetLabel();
				scrollView.fullScroll(View.FOCUS_UP);
			} else {
				ViewAnimations.fadeOutToTransparent(rootView, new ViewAnimations.AnimationCallback() {
					@Override
					public void onFinished() {
						showExerciseInfo(item);
						updateSetLabel();
						scrollView.fullScroll(View.FOCUS_UP);
						ViewAnimations.fadeInFromTransparent(rootView, null);
					}
				});
			}
		}
	}

	public void updateDemoView() {
		// Hides every demo element first so each branch below only switches on what it needs.
		stopMediaAndHide();

		if (currentItem == null) {
			// Only influence visibility
			videoWebViewHolder.webView.setVisibility(View.VISIBLE);
			// With no current item there is nothing else to show, so only visibility changes and
			// no URL is loaded.
			videoSection.setVisibility(View.VISIBLE);
		} else if (currentItem.hasPicture()) {
			// An exercise with a picture shows it with the play icon; the video only starts when
			// one of them is tapped.
			demoImage.setVisibility(View.VISIBLE);
			playImage.setVisibility(View.VISIBLE);
		} else {
			// Programs not owned and not free show internal videos only if the remote config allows it
			boolean showInternalVideo = currentItem.hasInternalVideo();
			// If the remote config cannot be read, showInternalVideo keeps true from
			// hasInternalVideo.
			if (showInternalVideo && !program.isUserOwnership() && !program.isFreeOfCharge()) {
				try {
					showInternalVideo = RemoteConfigManager.getRemoteConfig().getBoolean("show_unpurchased_videos");
				} catch (Exception ex) {
					ErrorLogger.logException(ex, true);
				}
			}

			if (showInternalVideo) {
				// Play internal video
				demoTexture.setVisibility(View.GONE);
				// The texture stays hidden until playVideo shows it; only the play icon appears
				// now.
				playImage.setVisibility(View.VISIBLE);

				// Make sure layout is posted and then play video
				rootView.post(new Runnable() {
					@Override
					public void run() {
						// Posted so that playback starts after layout, and with autoPlay true so a
						// metered network gives no dialog and plays nothing.
						startVideo(true);
					}
				});
			} else if (currentItem.hasExternalVideo() && NetworkChecker.isOnline(appContext) && (program.isUserOwnership() || program.isFreeOfCharge())) {
				// Load the URL video
				videoWebViewHolder.webView.setVisibility(View.VISIBLE);
				// An external video is loaded only when online and the program is user-owned or
				// free of charge.
				videoWebViewHolder.webView.loadUrl(currentItem.video);
			} else {
				// Look up a stored video for the exercise
				VideoUrlDbHolder videoDb = VideoUrlDbHolder.getInstance(appContext);
				// Looks up a video link stored for this program and exercise key.
				ExerciseVideoInfo hiddenCommunityVideo = videoDb.database.findVideoUrl(program.getKey(), currentItem.getKey());
				if (hiddenCommunityVideo != null && program.isUserOwnership()) {
					currentItem.video = hiddenCommunityVideo.videoUrl;
					// For a user-owned program the stored link becomes the item's video and is
					// written back with the program; the DeleteVideoUrlTask receives the database
					// and this entry.
					currentItem.write(program, new DeleteVideoUrlTask(videoDb, hiddenCommunityVideo));
				}

				// Only a found link is played, and only online for a user-owned or free program;
				// otherwise the search section appears.
				if ((program.isUserOwnership() || program.isFreeOfCharge()) && hiddenCommunityVideo != null && NetworkChecker.isOnline(appContext)) {
					videoWebViewHolder.webView.setVisibility(View.VISIBLE);
					videoWebViewHolder.webView.loadUrl(hiddenCommunityVideo.videoUrl);
				} else {
					videoSection.setVisibility(View.VISIBLE);
					// Chooses the text by whether the item has any video at all: one message when
					// a video exists but cannot be shown here, another when none exists.
					searchVideoText.setText(currentItem.hasInternalVideo() || currentItem.hasExternalVideo() ? R.string.txtObfuscatedVideo : R.string.txtNoVideoAvail);
					// Adjust the lines
					searchVideoText.post(new Runnable() {
						@Override
						public void run() {
							// Runs after layout so getLineCount reflects the new text, then pins
							// the view to that many lines.
							searchVideoText.setLines(searchVideoText.getLineCount());
						}
					});
				}
			}
		}

		// Relayout the video section if shown
		if (videoSection.getVisibility() == View.VISIBLE) {
			// Only a visible section is laid out again.
			videoSection.requestLayout();
		}
	}

	public final void stopMediaAndHide() {
		// The player is stopped but not released, so mediaPlayer keeps its reference; isPlaying
		// and stop can throw IllegalStateException, which is ignored when the player is in a state
		// that disallows them.
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			} catch (IllegalStateException ignore) {
				// player not in a playable state
			}
		}

		demoImage.setVisibility(View.GONE);
		videoWebViewHolder.webView.setVisibility(View.GONE);
		stopVideo();

		demoTexture.setVisibility(View.GONE);
		playImage.setVisibility(View.GONE);

		// Also hides the download bars, which lets startVideo begin a new download.
		downloadProgress.setDownloadVisibility(View.GONE);
		videoSection.setVisibility(View.GONE);
	}

	public void stopVideo() {
		// Loading a blank page ends any web video still playing.
		videoWebViewHolder.webView.loadUrl("about:blank");
	}

	public final void startVideo(boolean autoPlay) {
		// Shop programs not bought may show videos only if the remote config allows it
		if (program.isShopOwnership() && !program.isFreeOfCharge()) {
			// Only shop programs that are not free are checked here; on a config read error videos
			// stay allowed.
			boolean showVideos;
			try {
				showVideos = RemoteConfigManager.getRemoteConfig().getBoolean("show_unpurchased_videos");
			} catch (Exception ex) {
				ErrorLogger.logException(ex, true);
				showVideos = true;
			}
			if (!showVideos) {
				return;
			}
		}
		// No video at all sends the user to the exercise info instead.
		if (currentItem.video == null) {
			openExerciseInfo();
			String.format("Skip start video. No video available for this exercise %s", currentItem.exercise_name);
		} else if (currentItem.video.startsWith("http")) {
			// This is an URL link, just open it
			stopMediaAndHide();

			// stopMediaAndHide runs first, so only the web view is shown once the link starts
			// loading; any value starting with "http", https included, goes this way.
			videoWebViewHolder.webView.setVisibility(View.VISIBLE);
			videoWebViewHolder.webView.loadUrl(currentItem.video);
		}
		// This is a downloadable element
		else if (downloadProgress.downloadBar.getVisibility() != View.VISIBLE) {
			// A bare file name is loaded from the exercise_videos folder, e.g. "squat.mp4" becomes
			// "exercise_videos/squat.mp4". Nothing happens while the download bar is visible.
			final String fileName = String.format("exercise_videos/%s", currentItem.video);
			ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Need to show a warning
			if (cm.isActiveNetworkMetered() && !CacheFiles.getCacheFile(appContext, new File(fileName)).exists()) {
				// The warning only applies when the network is metered and the file is not in the
				// cache; in that case auto-play does nothing rather than showing a dialog unasked.
				if (autoPlay) {
					return;
				}
				if (meteredWarningAccepted) {
					playVideo(fileName);
				} else {
					MessageSupportDialogFragment dialog = MessageSupportDialogFragment.newInstanceWithOptions(MessageDialogPresenter.MessageType.QUESTION,
							getString(R.string.dlg_title_videos_on_metered), getString(R.string.dlg_subtitle_videos_on_metered),
							getString(R.string.dlg_msg_videos_on_metered), getResources().getString(R.string.dlg_btn_cancel), getResources().getString(R.string.dlg_btn_confirm));

					dialog.getPresenter().resultListener = new MessageDialogPresenter.ResultListener() {
						@Override
						public void onResult(int result, boolean isSelected) {
							// confirmed
							if (result == 2) {
								// The video plays only when the second button is chosen, and only
								// then is the flag set, so cancelling asks again next time.
								playVideo(fileName);
								meteredWarningAccepted = true;
							}
						}
					};
					dialog.show(r().getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
				}
			}// metered
			else {
				// Unmetered networks and cached files play straight away.
				playVideo(fileName);
			}
		}
	}

	public final void playVideo(final String fileName) {
		// Swaps the play icon for the download bars and makes the texture visible so that its
		// surface can be created.
		playImage.setVisibility(View.GONE);
		downloadProgress.setDownloadVisibility(View.VISIBLE);
		demoTexture.setVisibility(View.VISIBLE);
		// A TextureView only gets its SurfaceTexture once it is attached and laid out, so the
		// download is deferred until onSurfaceTextureAvailable; VideoFileListener then has a
		// surface to play into.
		if (demoTexture.getSurfaceTexture() == null) {
			demoTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
				@Override
				public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
					ImageDownloader remote = new ImageDownloader(appContext);
					remote.download(fileName, new VideoFileListener(MyWorkoutExecutionFragment.this));
				}

				@Override
				public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
				}

				@Override
				public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
					return false;
				}

				@Override
				public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
				}
			});
		} else {
			// Surface already exists, so the download starts at once.
			ImageDownloader remote = new ImageDownloader(appContext);
			remote.download(fileName, new VideoFileListener(this));
		}
	}
    //endregion

	public void openExerciseInfo() {
		// Does nothing without internet. The host, cast to WorkoutItemCallback, receives the
		// selected program and item; in dialog mode the popup is then closed.
		if (Navigator.ensureInternet(appContext)) {
			// Report analytics event
			AnalyticsEvents.logSearch((BaseDrawerActivity) r(), program, currentItem);

			((WorkoutItemCallback) r()).onWorkoutItemSelected(program, currentItem);
			if (operatingMode == MODE_DIALOG) {
				// Made cancelable before dismissing.
				setCancelable(true);
				dismiss();
			}
		}
	}

	public void openHistoryGraph(boolean afterExercise) {
		// Any bundled video is stopped first and the picture or play icon restored before the
		// history screen opens.
		releaseMediaPlayer();

		// Pause and resume a visible web video
		if (videoWebViewHolder.webView.getVisibility() == View.VISIBLE) {
			videoWebViewHolder.webView.onPause();
			videoWebViewHolder.webView.onResume();
		}

		// afterExercise selects between the two values passed to openWorkoutHistory, 72 and 6.
		Navigator.openWorkoutHistory(afterExercise ? 72 : 6, (BaseDrawerActivity) r(), program, workoutDetails, currentItem);
	}

	public boolean isServiceRunning() {
		// Consider running only if we are bound to the service
		if (serviceController == null) {
			return false;
		}
		// Returns true only with a connector that reports the service as running.
		WorkoutServiceConnector connector = getServiceController().serviceClient;
		return connector != null && connector.isServiceRunning();
	}

	/**
	 * Created lazily on first call; needs rootView. The animation callbacks touch buttonsBar and
	 * the listener only when isAdded() is true.
	 */
	public final TimerView getServiceController() {
		if (serviceController == null) {
			// The first callback hides the buttons bar and the second shows it; both also tell the
			// listener that the controls changed. The last argument marks the controller as in
			// dialog mode.
			serviceController = new TimerView(r(), rootView, new ViewAnimations.AnimationCallback() {
				@Override
				public void onFinished() {
					if (isAdded()) {
						buttonsBar.setVisibility(View.GONE);
						getListener().onControlsChanged();
					}
				}
			}, new ViewAnimations.AnimationCallback() {
				@Override
				public void onFinished() {
					if (isAdded()) {
						buttonsBar.setVisibility(View.VISIBLE);
						getListener().onControlsChanged();
					}
				}
			}, operatingMode == MODE_DIALOG);
		}
		return serviceController;
	}

	public final SpeechHelper getVoiceHelper() {
		BaseDrawerActivity attachedActivity = ((BaseDrawerActivity) r());

		return attachedActivity == null ? null : attachedActivity.getSpeechHelper();
	}

	/**
	 * Set 0 says "good job"; a changed exercise shows the next exercise overlay through
	 * NextSetOverlayCallback; the same exercise shows the next set ordinal, e.g. set 3 formats 3.
	 * Nothing happens when isAdded() is false.
	 */
	public final void showOverlayForSetChange(final int oldExerciseId, final int newExerciseId) {
		final boolean exerciseChanged = oldExerciseId != newExerciseId;
		// Prepare animation callback
		ViewAnimations.AnimationCallback callback = new ViewAnimations.AnimationCallback() {
			@Override
			public void onFinished() {
				// Make sure that focused exercise is the one on setup (could change quickly)
				if (newExerciseId != program.currentExercise0toN) {
					// A later set change may already have moved the program on; this callback is
					// then dropped so it cannot change the exercise shown.
					return;
				}
				if (isAdded()) {
					if (exerciseChanged) {
						// A changed exercise may go through the feedback graph before advancing;
						// with the same exercise, changeExercise with the current item and overlay
						// false only refreshes the label and the listener.
						checkFeedbackThenNext(false);
					} else {
						// Simulate change back to it (all logic per exercise has been executed already)
						changeExercise(setTracker.currentExercise(), exerciseChanged);
					}
				}
			}
		};

		if (isAdded()) {
			String text;
			// No current set means the workout is over: speech is cut, "good job" is shown and it
			// is voiced only if any voice option is on.
			if (program.getCurrentSet1toN() == WorkoutProgram._NO_CURRENT_SET) {
				SpeechHelper voice = getVoiceHelper();
				if (voice != null) {
					voice.stopSpeaking();
				}
				text = getString(R.string.overlay_good_job);
				if (ProfileManager.getInstance(null).hasAnyVoice()) {
					speak(text);
				}
			}
			// Only if it's not the end of the workout
			else {
				if (exerciseChanged) {
					// Announce the next exercise
					String newText = getString(R.string.overlay_next_exercise);

					if (ProfileManager.getInstance(null).isPropNextExVoiceEnabled()) {
						speak(newText);
					}
					// The next-exercise path returns here so the generic showOverlayText below is
					// not reached; NextSetOverlayCallback wraps the callback.
					showOverlayText(newText, new NextSetOverlayCallback(this, callback));
					return;
				} else {
					// For set 3 the text holds the ordinal of 3 formatted by
					// UiUtils.formatOrdinal.
					text = getString(R.string.overlay_next_set, UiUtils.formatOrdinal(appContext, program.getCurrentSet1toN()));

					if (ProfileManager.getInstance(null).isPropNextExVoiceEnabled()) {
						speak(text);
					}
				}
			}
			showOverlayText(text, callback);
		}
	}

	public final void showOverlayText(CharSequence text, final ViewAnimations.AnimationCallback callback) {
		// Sequence: both views start transparent and visible, fade in together, wait
		// my_overlay_wait_time milliseconds, fade out, are hidden, and only then run the callback.
		try {
			overlayText.setAlpha(0f);
			overlayShadowText.setAlpha(0f);
			setOverlayVisibility(View.VISIBLE);

			overlayText.setText(text);
			overlayShadowText.setText(text);

			// Both views are shrunk to the root view's measured width, so the text fits on screen
			// and the shadow stays aligned with it.
			UiUtils.shrinkTextToWidth(overlayText, rootView.getMeasuredWidth());
			UiUtils.shrinkTextToWidth(overlayShadowText, rootView.getMeasuredWidth());

			ViewAnimations.fadeInFromTransparent(overlayText, null);
			// Only the shadow's fade-in callback schedules the fade-out, so the wait is started
			// once rather than twice.
			ViewAnimations.fadeInFromTransparent(overlayShadowText, new ViewAnimations.AnimationCallback() {
				@Override
				public void onFinished() {
					overlayText.postDelayed(new Runnable() {
						@Override
						public void run() {
							ViewAnimations.fadeOutToTransparent(overlayShadowText, null);
							ViewAnimations.fadeOutToTransparent(overlayText, new ViewAnimations.AnimationCallback() {
								@Override
								public void onFinished() {
									// Hidden by the text view's fade-out callback, which is the
									// one that runs the data callback.
									overlayText.setVisibility(View.GONE);
									overlayShadowText.setVisibility(View.GONE);

									// Do the callback that deals with data update
									if (callback != null) {
										callback.onFinished();
									}
								}
							});
						}
					}, getResources().getInteger(R.integer.my_overlay_wait_time));
				}
			});
		} catch (IllegalStateException leaked) {
			// The exception is swallowed only when getContext() returns null; the callback is then never
			// run, so the pending exercise or set change does not happen.
			if (getContext() != null) {
				throw leaked;
			}
		}
	}

	public final void setOverlayVisibility(int visibility) {
		overlayText.setVisibility(visibility);
		overlayShadowText.setVisibility(visibility);
	}
	//endregion

	//region Workout logic
	public final void updateSetLabel() {
		// The label only exists in execution mode; in dialog mode the text is left as it was.
		if (operatingMode == MODE_EXECUTION) {
			setNumberText.setText(getResources().getString(R.string.txt_wo_exec_cur_set, UiUtils.formatOrdinal(appContext, program.getCurrentSet1toN())));
		}
	}

	public boolean isOngoingWorkout() {
		// False when no program has been set yet.
		return program != null && program.isOngoingWorkout();
	}

	public final void setCurrentSetFromPlan(int newSetAttempt) {
		// A non-zero count in setsDone for the current exercise wins; 0 falls back to
		// newSetAttempt. With setsDone of 3 the program set becomes 3, with 0 and newSetAttempt 1
		// it becomes 1.
		int planSet = setTracker.setsDone[setTracker.workout.currentExercise0toN];
		if (planSet == 0) {
			program.setCurrentSet1toN(newSetAttempt);
		} else {
			program.setCurrentSet1toN(planSet);
		}
	}

	public final void advanceToNextExercise() {
		// The no-current-exercise value marks the end of the day: listener, history cache, timer
		// and analytics are all finished here. Otherwise the item at the current index is shown
		// with the fade overlay.
		if (program.currentExercise0toN == WorkoutProgram._NO_CURRENT_EXERCISE) {
			getListener().onWorkoutFinished();

			// Clear cache
			ExerciseHistory.emptyCache();

			// Close the timer
			getServiceController().stopWorkout();

			// We have finished execution
			AnalyticsEvents.logItemEvent("wo_finish", (((BaseDrawerActivity) r())), program);
		} else {
			// A null entry in the list is skipped, leaving the screen unchanged.
			WorkoutItem item = workoutItems.get(program.currentExercise0toN);

			if (item != null) {
				changeExercise(item, true);
			}
		}
	}

	public final void moveToNextSet(boolean isForward) {
		// Returns quietly before startWorkout has created a tracker.
		if (setTracker == null) {//cannot advance if no tracker
			return;
		}
		// Saved before moving, so the finished set is recorded against the exercise it belongs to.
		setTracker.saveCurrentSet();

		if (setTracker.hasSupersetNeighbour()) {
			if (!isForward) {
				// previous button works differently: step back over exercises whose sets are all done
				int startFrom = setTracker.workout.currentExercise0toN;
				// Steps back at least once, continuing while the exercise reached has more sets
				// done than its maximum and the start index has not come round again.
				do {
					setTracker.movePrevious();
				} while ((setTracker.setsDone[setTracker.workout.currentExercise0toN] > setTracker.currentExercise().getMaxSet()) && startFrom != setTracker.workout.currentExercise0toN);

				// This is to defend looping
				if (setTracker.workout.currentExercise0toN == startFrom) {
					// Coming back to the start index means no earlier exercise qualified, so one
					// moveNext undoes the last step.
					setTracker.moveNext();
				}
			} else {
				setTracker.moveNext();
			}
		} else {
			// Outside a superset the next exercise is simply the next index.
			program.currentExercise0toN++;
		}

		// If we don't have more exercises in this workout
		if (program.currentExercise0toN >= workoutItems.size()) {
			// Move the new day
			program.currentDay1toN = program.nextWorkoutDay(workoutDetails);
			// With 5 items an index of 5 rolls over: the day becomes nextWorkoutDay, the exercise
			// becomes -1 and the set 0. Otherwise the set comes from setsDone, defaulting to 1.
			program.currentExercise0toN = -1;
			program.setCurrentSet1toN(0);// reset it to reach zero at beginning
		} else {
			setCurrentSetFromPlan(1);
		}

		// The new position is saved on every call, whichever branch ran.
		saveWorkoutPosition();
	}

	public final void saveWorkoutPosition() {
		// Returns without saving when no program is set.
		if (program == null) {
			return;
		}

	    // Saving is asynchronous; the listener only acts on failure.
	    program.saveWorkoutPosition(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (!task.isSuccessful()) {
	                // The failure dialog is only shown when Navigator.isMyFitPageProject() is
	                // true.
	                if (Navigator.isMyFitPageProject()) {
		                String error = getString(R.string.msg_error_while_saving_workout);
		                if (task.getException() != null && task.getException().getMessage() != null) {
			                // A non-null exception message is added on a new line, e.g. "Could not
			                // save" followed by "(timeout)".
			                error = String.format("%s%s(%s)", error, LINE_SEPARATOR, task.getException().getMessage());
		                }
		                MessageSupportDialogFragment supportDialog = MessageSupportDialogFragment.newInstance(MessageDialogPresenter.MessageType.FAILURE,
				                getString(R.string.msg_op_title_wo_execution), getString(R.string.msg_op_sub_saving_exercise), error);
		                supportDialog.show(r().getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
	                }

	                task.getException();
                }
            }
        });
	}

	public void startWorkout(boolean fromBundle, WorkoutProgram program, WorkoutDetails workoutDetails) {
		// Preconditions are checked with explicit throws, so they hold regardless of assertion
		// settings. After the reset, setCurrentSetFromPlan(1) picks the set and
		// checkFeedbackThenNext(true) skips the feedback check and goes straight to
		// advanceToNextExercise before the listener is told the workout is prepared.
		if (program == null) {
			throw new AssertionError("program is mandatory");
		}
		if (workoutDetails == null) {
			throw new AssertionError("workout details are mandatory");
		}
		if (!program.isUserOwnership()) {
			throw new AssertionError("program expected of user copy");
		}
		if (!workoutDetails.isUserOwnership()) {
			throw new AssertionError("details expected of user copy");
		}
		if (operatingMode != MODE_EXECUTION) {
			throw new AssertionError("this shall be invoked on execution mode");
		}

		((BaseDrawerActivity) r()).applyGenderBackground();

		// The history cache and lastSpokenText are cleared so nothing from a previous workout
		// carries over.
		ExerciseHistory.emptyCache();
		lastSpokenText = "";

		this.program = program;
		this.workoutDetails = workoutDetails;
		this.currentItem = null;
		// Only the current day's items are loaded; the set tracker is built over this same list.
		this.workoutItems = workoutDetails.getItemsByDay(program.currentDay1toN);
		this.setTracker = new ExerciseSetTracker(appContext, program, workoutItems);

		// Restore the sets done from the cache, if asked
		int size = workoutItems.size();
		// Cleared first so that any failed or skipped restore leads to the fresh array below.
		setTracker.setsDone = null;
		if (fromBundle) {
			ObjectInputStream stream = null;
			try {
				// The cache file is named after the program key, e.g. "current_set_" followed by
				// that key; any read or class error leaves the array null.
				stream = new ObjectInputStream(new FileInputStream(new File(appContext.getCacheDir(),
						String.format("current_set_%s", program.getKey()))));
				setTracker.setsDone = (int[]) stream.readObject();
			} catch (IOException | ClassNotFoundException ignore) {
				// nothing to restore
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException ignore) {
					}
				}
			}
		}
		// A restored array whose length differs from the day's item count, e.g. 5 counts for 6
		// items, is discarded for zeros.
		if (setTracker.setsDone == null || setTracker.setsDone.length != size) {
			setTracker.setsDone = new int[size];
			for (int index = 0; index < size; index++) {
				setTracker.setsDone[index] = 0;
			}
			// The fresh array is written back so the cache matches the current day.
			setTracker.writeSetsToCache();
		}

		// Set the current set to last entered one
		setCurrentSetFromPlan(1);

		// Advance to next exercise
		checkFeedbackThenNext(true);

		// Notify the listener
		getListener().onWorkoutPrepared();

		// Offer the voice module if the voice language is not available
		if (r() != null) { // check we are attached
			final SpeechHelper helper = getVoiceHelper();
			androidx.fragment.app.FragmentManager fragmentManager = r().getSupportFragmentManager();
			// TextToSpeech.isLanguageAvailable returns a negative value when the language is
			// missing or unsupported; the promotion is offered only then, and only when a voice
			// option is on and the helper is ready.
			if (ProfileManager.getInstance(null).hasAnyVoice() && helper.ready
					&& helper.tts.isLanguageAvailable(helper.locale) < 0 && !SpeechHelper.promotionShown) {
				// Static flag, so the promotion appears at most once per process.
				SpeechHelper.promotionShown = true;
				MessageSupportDialogFragment promotionDialog = MessageSupportDialogFragment.newInstanceWithOptions(MessageDialogPresenter.MessageType.QUESTION,
						helper.context.getString(R.string.dlg_title_voice_module),
						helper.context.getString(R.string.dlg_subtitle_voice_module),
						helper.context.getString(R.string.dlg_msg_voice_module),
						helper.context.getString(R.string.dlg_option1_voice_module),
						helper.context.getString(R.string.dlg_option2_voice_module));
				promotionDialog.getPresenter().resultListener = new InstallDataListener(helper);
				promotionDialog.show(fragmentManager, MessageSupportDialogFragment.TAG);
			}
		}

	    // Start the timer
		TimerView controller = getServiceController();
		// Needs serviceClient to exist here; onStart creates it for a controller that is not in
		// dialog mode.
		WorkoutServiceConnector connector = controller.serviceClient;
		if (connector.isBound()) {
			ServiceBindAction startListener = new ServiceBindAction(connector, program, workoutDetails);
			connector.listeners.add(startListener);
			if (connector.service != null) {
				// When the service is already connected, onBound is called directly because the
				// binding callback will not fire again.
				startListener.onBound(connector);
			}
		} else {
			// Not bound yet: the start listener waits in the list and runs once bind succeeds.
			connector.listeners.add(new WorkoutStartListener(controller, program, workoutDetails));
			controller.serviceClient.bind();
		}

		if (program.isSponsored()) {
			// Sponsored programs pass through the ad gate after the timer has been started.
			AdGate.enforce(getContext());
		}
	}

	public final void speak(String text) {
		// Silently does nothing when there is no speech helper.
		SpeechHelper helper = getVoiceHelper();
		if (helper != null) {
			helper.speak(text, false);
		}
	}

	public final void checkFeedbackThenNext(boolean skipFeedback) {
		// Only when feedback is not skipped and an exercise is shown: a graph is wanted if the
		// first feedback row's reps hint is not empty or the form is past set 1.
		if (!skipFeedback && currentItem != null) {
			MyExerciseFeedbackForm feedbackForm = (MyExerciseFeedbackForm)
					u().findFragmentById(R.id.fragExerciseFeedback);

			// Find if the form has been filled
			boolean showGraph = false;
			if (feedbackForm.rows.size() != 0) {
				View firstRow = feedbackForm.rows.get(0);

				String[] hints = new String[]{
						((TextView) firstRow.findViewById(R.id.editNumberReps)).getHint().toString(),
						((TextView) firstRow.findViewById(R.id.editKgReps)).getHint().toString()};
				// The reps hint is non-empty, or currentSetNumber is above 1.
				if (hints[0].length() > 0 || feedbackForm.currentSetNumber > 1) {
					showGraph = true;
				}
			}

			if (showGraph) {
				// Skip the graph while the workout has run only briefly
				TimerView controller = getServiceController();
				if (controller.isServiceRunning()) {
					// Inside this branch the service is running, so the value is
					// getRemainingSeconds; the config read falls back to 30.
					int elapsedSeconds = controller.isServiceRunning() ? controller.serviceClient.getRemainingSeconds() : -1;
					int minSeconds;
					try {
						minSeconds = (int) RemoteConfigManager.getRemoteConfig().getLong("min_seconds_show_graph");
					} catch (Exception ex) {
						ErrorLogger.logException(ex, true);
						minSeconds = 30;
					}
					// Below the limit, e.g. 10 against 30, the graph is skipped and the workout
					// advances at once.
					if (elapsedSeconds < minSeconds) {
						advanceToNextExercise();
						return;
					}
				}

				// Show only if we currently on foreground
				if (r() != null && r().hasWindowFocus()) {
					// The graph opens only while the window has focus; advancing is then left to
					// whatever follows the graph, since this method returns.
					openHistoryGraph(true);
					return;
				}
			}
		}

		// Reached when feedback is skipped, no exercise is shown, no graph is wanted, or the
		// window is not focused.
		advanceToNextExercise();
	}
    //endregion

	//region Dialog implementation
	@Override
	public void onStart() {
		// Counterpart of onStop: drops the service from the foreground here, onStop puts it back while a
		// workout is ongoing.
		super.onStart();
		// The dialog is shown again here since onStop hides it.
		if (dialog != null) {
			viewDestroyed = false;
			dialog.show();
		}

		// Take the service out of the foreground
		TimerView timerView = getServiceController();
		WorkoutServiceConnector connector = timerView.serviceClient;
		if (connector != null && connector.isBound()) {
			// stopForeground(true) also removes the notification that onStop posted.
			connector.requireService();
			connector.service.stopForeground(true);
		}
		// If we are not bound to the service, and we might have a service running, go to bind immediately
		if (!timerView.dialogMode && timerView.serviceClient == null) {
			// Binds right away so that a service left running can be picked up;
			// WorkoutFinishListener is registered before bind.
			timerView.serviceClient = new WorkoutServiceConnector(timerView.activity);
			timerView.serviceClient.listeners.add(new WorkoutFinishListener(timerView));
			timerView.serviceClient.bind();
		}

		// Update video information
		try {
			// Errors while rebuilding the demo area are logged rather than allowed to stop
			// onStart.
			updateDemoView();
		} catch (Exception ex) {
			ErrorLogger.logException(ex, true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides the dialog and blanks the web video; while the workout is ongoing and the service
		// runs, the service goes to the foreground with a notification.
		if (dialog != null) {
			dialog.hide();
		}

		// Clean up resources
		stopVideo();
		// Clears the web view's progress indicator along with the blank page.
		videoWebViewHolder.hideProgress();

		// This is to keep showing notifications
		if (isOngoingWorkout()) {
			TimerView timerView = getServiceController();
			WorkoutServiceConnector connector = timerView.serviceClient;
			// The notifier is made once and kept on the connector.
			if (connector != null && connector.isServiceRunning()) {
				connector.requireService();
				Service service = connector.service;
				if (connector.notifier == null) {
					connector.notifier = new NotificationHelper(((BaseDrawerActivity) connector.activity).getApplicationContext());
				}
				// The notification is built from the connector's program.
				service.startForeground(764298, connector.notifier.buildNotification(connector.getProgram(), true));
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Resolving the listener here makes a missing implementation fail early, as in onAttach.
		getListener();
		if (savedInstanceState != null) {
			// A recreated dialog-mode instance dismisses itself, matching the early return in onCreateView.
			operatingMode = OperatingModeConverter.parse(savedInstanceState.getString("OPERATING_MODE"));
			if (operatingMode == MODE_DIALOG) {
				dismiss();
			}
		}
	}

	@Override
	public void dismiss() {
		// dismissInternal runs first; the callback is then cleared so onDestroyView does not
		// notify it again.
		dismissInternal(false, false);
		if (callback != null) {
			callback.onFragmentClosed();
		}
		callback = null;
	}
	//endregion

	//region Exercise actions

	@SuppressLint("ClickableViewAccessibility")
	public final void releaseMediaPlayer() {
		// Does nothing without a player. The player is stopped but kept; the picture or the play
		// icon is restored for the current item.
		if (mediaPlayer == null) {
			return;
		}

		// isPlaying and stop can throw IllegalStateException, which is ignored when the player is
		// in a state that disallows them.
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		} catch (IllegalStateException ignore) {
			// player not in a playable state
		}

		Navigator.isMyFitPageProject();

		// Revert back to the right play
		if (currentItem != null) {
			// A picture replaces the video texture; an internal video only gets its play icon
			// back.
			if (currentItem.hasPicture()) {
				demoImage.setVisibility(View.VISIBLE);
				demoTexture.setVisibility(View.GONE);
			}
			if (currentItem.hasInternalVideo()) {
				playImage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Resolved lazily from r() and cached; throws when r() does not implement the interface. onAttach and
	 * onActivityCreated call it so a mismatch fails there.
	 */
	public final OnWorkoutExecutionListener getListener() {
		if (listener == null) {
			if (r() instanceof OnWorkoutExecutionListener) {
				listener = (OnWorkoutExecutionListener) r();
			} else {
				throw new RuntimeException(String.format("%s must implement OnWorkoutExecutionListener", r()));
			}
		}
		return listener;
	}
    //endregion

	/** A listener that does nothing, for the fragment shown as a dialog. */
	public static class ExecutionListener implements OnWorkoutExecutionListener {
		@Override
		public boolean confirmExercise(WorkoutProgram program, WorkoutItem item) {
			// Accepts every exercise; all other callbacks do nothing.
			return true;
		}

		@Override
		public void onExerciseStarted(WorkoutProgram program, WorkoutItem exercise) {
		}

		@Override
		public void onExerciseSaved(WorkoutProgram program, WorkoutItem exercise) {
		}

		@Override
		public void onWorkoutPrepared() {
		}

		@Override
		public void onWorkoutFinished() {
		}

		@Override
		public void onControlsChanged() {
		}

		@Override
		public void showMessage(String message) {
		}
	}
}
