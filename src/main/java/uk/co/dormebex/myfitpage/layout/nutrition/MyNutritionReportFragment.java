/*
 * Builds the nutrition report screen from the stored profile and wires its links to the host.
 * onCreateView checks that the five profile values are set. If any is missing, it shows a prompt
 * to fill in the profile. Otherwise it fills weight, height, body type, BMI, target and daily gram
 * ranges. Each link's click plays an animation and hands a callback object that holds this
 * fragment. The callback later reaches the hosting context through getListener, which caches it as
 * OnNutritionReportListener.
 */
package uk.co.dormebex.myfitpage.layout.nutrition;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import diet.NutritionCalculator;
import app.firebase.AnalyticsEvents;
import app.intro.Navigator;
import report.GoToProfileCallback;
import report.ReportLayoutTask;
import report.SubtitleLayoutTask;
import app.util.UiUtils;
import app.util.ViewAnimations;
import app.websocket.ErrorLogger;
import profile.ProfileManager;

import java.util.Locale;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

/**
 * This fragment contains generated nutrition data for a given user. It also has links to other kind of nutrition
 * information.
 */
public class MyNutritionReportFragment extends Fragment {

	/**
	 * Cached host returned by getListener. It stays null until the first getListener call after
	 * attach.
	 */
	public OnNutritionReportListener listener;

	/**
	 * Set in onCreateView and read by the posted layout tasks through this fragment.
	 */
	public View rootView;
	public ProfileManager profile;

	public MyNutritionReportFragment() {

	}

	// fit the text once the root view gets to run its queued tasks
	private void postFitText(final TextView textView) {
		rootView.post(new Runnable() {
			@Override
			public void run() {
				UiUtils.fitTextToLines(textView);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_my_nutrition_report, container, false);

		// Profile whose values fill the report below.
		profile = ProfileManager.getInstance(getContext());

		// The completeness check reads the instance obtained with a null context. The value -1
		// marks a field as unset.
		ProfileManager currentProfile = ProfileManager.getInstance(null);
		boolean isPRQCompleted = currentProfile.getWorkoutTarget() != -1 && currentProfile.getBodyType() != -1 && currentProfile.getHeight() != -1
				&& currentProfile.getWeight() != -1 && currentProfile.getGender() != -1;

		// Exactly one of the two sections is made visible, so the layout's initial visibility of
		// either does not matter.
		if (!isPRQCompleted) {
			// hide
			rootView.findViewById(R.id.llPRQDependentSection).setVisibility(View.GONE);
			// show
			rootView.findViewById(R.id.llFulfilDataMessage).setVisibility(View.VISIBLE);

			TextView messageTextView = (TextView) rootView.findViewById(R.id.txtGoToProfileMsg);
			// Fitting is deferred with post so it runs after onCreateView returns and the view is
			// attached, not while the view is still being built.
			postFitText(messageTextView);

		} else {
			// hide
			rootView.findViewById(R.id.llFulfilDataMessage).setVisibility(View.GONE);
			// show
			rootView.findViewById(R.id.llPRQDependentSection).setVisibility(View.VISIBLE);

			TextView txtWeight = (TextView) rootView.findViewById(R.id.txtWeight);
			TextView txtHeight = (TextView) rootView.findViewById(R.id.txtHeight);

			TextView txtBodyType = (TextView) rootView.findViewById(R.id.txtBodyType);
			TextView txtBMI = (TextView) rootView.findViewById(R.id.txtBMI);


			txtWeight.setText(String.format(Locale.getDefault(), "%d Kg", profile.getWeight()));
			txtHeight.setText(String.format(Locale.getDefault(), "%d cm", profile.getHeight()));

			try {
				// The body-type and BMI lines share one try block, so an exception from the array
				// lookup also leaves the BMI text unset. The exception is logged instead of ending
				// view creation.
				txtBodyType.setText(this.getResources().getStringArray(R.array.body_types_arrays)[Navigator.fromApiBodyType(profile.getBodyType())]);
				// Height is in cm, so dividing height squared by 10000 gives m². The cast makes
				// the product float. For example, 80 kg and 180 cm gives 80 / 3.24 ≈ 24.69, which
				// is shown as "24.7".
				float bmi = profile.getWeight() / ((float) profile.getHeight() * profile.getHeight() / 10000f);
				txtBMI.setText(String.format(Locale.getDefault(), "%.1f", bmi));
			} catch (Exception e) {
				ErrorLogger.log(e, true);
			}

			String target[] = this.getResources().getStringArray(R.array.choose_target_array);
			TextView chosenTarget = (TextView) rootView.findViewById(R.id.txtHeadChosenTarget);
			// The target label is taken from the string array at the index returned by
			// Navigator.toApiTarget for the stored workout target.
			chosenTarget.setText(this.getResources().getString(R.string.head_chosen_target, target[Navigator.toApiTarget(profile.getWorkoutTarget())]));

			// The calculator works from the same profile. The carbs ranges are requested twice:
			// with false for the main range and with true for the rest-day range.
			NutritionCalculator needs = new NutritionCalculator(profile);

			((TextView) rootView.findViewById(R.id.txtProteinsRange))
					.setText(getString(R.string.txt_grams, needs.getMinProteins(), needs.getMaxProteins()));
			((TextView) rootView.findViewById(R.id.txtCarbsRange))
					.setText(getString(R.string.txt_grams, needs.getMinCarbs(false), needs.getMaxCarbs(false)));
			((TextView) rootView.findViewById(R.id.txtMinCarbsRestDayRange))
					.setText(getString(R.string.txt_grams, needs.getMinCarbs(true), needs.getMaxCarbs(true)));
			((TextView) rootView.findViewById(R.id.txtMinFats))
					.setText(getString(R.string.txt_grams, profile.getWeight(), (int) (1.3f * profile.getWeight())));

			// This event is logged only when the full report was shown, not on the fill-in prompt.
			AnalyticsEvents.logCustomEvent("see_calories_needs", (BaseDrawerActivity) r());
		}

		// links

		bindClick(rootView.findViewById(R.id.btnGoToProfile), new GoToProfileCallback(this));

		// Every link, including the profile button, is bound in both branches, even when its
		// section is hidden.
		bindClick(rootView.findViewById(R.id.clickQuickGuide), new QuickGuideClickListener(this));

		bindClick(rootView.findViewById(R.id.clickProteinsSources), new ProteinSourcesClickListener(this));

		bindClick(rootView.findViewById(R.id.clickHealthyCarbs), new HealthyCarbsClickListener(this));

		bindClick(rootView.findViewById(R.id.clickHealthyFats), new HealthyFatsClickListener(this));

		bindClick(rootView.findViewById(R.id.clickSupplements), new SupplementsClickListener(this));


		TextView txtYourNeedsSubtitle = rootView.findViewById(R.id.txtYourNeedsSubtitle);

		// The subtitle and report tasks are posted to their views' queues, so they run after this
		// method returns the root view.
		txtYourNeedsSubtitle.post(new SubtitleLayoutTask(txtYourNeedsSubtitle));

		rootView.post(new ReportLayoutTask(this));

		return rootView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Calling this again here forces the interface check. A host that does not implement it
		// fails at this point instead of at the first link click.
		getListener();
	}

	/**
	 * The click only starts fadeInFromHalf on the view. The link's action lives in the callback
	 * given to the animation.
	 */
	public static void bindClick(final View view, final ViewAnimations.AnimationCallback callback) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewAnimations.fadeInFromHalf(view, callback);
			}
		});
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Checks the host as soon as the fragment is attached.
		getListener();
	}

	/**
	 * Resolves the host once and caches it. It throws a RuntimeException, never returning null,
	 * when the context is null or does not implement the interface, because null fails the
	 * instanceof test.
	 */
	public final OnNutritionReportListener getListener() {

		if (this.listener == null) {

			if (!(getContext() instanceof OnNutritionReportListener)) {
				throw new RuntimeException(String.format("%s must implement OnNutritionReportListener", getContext()));
			}

			this.listener = (OnNutritionReportListener) getContext();
		}

		return this.listener;
	}

	/**
	 * Contract the host context must implement. The click callbacks call exactly one of these
	 * methods per finished link animation.
	 */
	public interface OnNutritionReportListener {
		void openGuide(String title, String url);

		void onProteinSourcesClick();

		void onHealthyCarbsClick();

		void onHealthyFatsClick();

		void onSupplementsClick();
	}
}
