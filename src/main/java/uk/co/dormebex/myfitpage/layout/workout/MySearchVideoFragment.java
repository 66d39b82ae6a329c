/*
 * Hosts a web view for finding an exercise video and remembers the video URL that is opened for
 * the current exercise. Page events arrive from AppWebViewClient through the WebViewCallback
 * methods. onOpenYoutube stores the URL on a user-owned workout item, or for other programs in a
 * local SQLite table keyed by program and exercise. The web view history, program and item survive
 * recreation through the saved state, and onCreateView must build videoBrowser before
 * onActivityCreated restores into it.
 */
package uk.co.dormebex.myfitpage.layout.workout;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.buy.VideoUrlDbHolder;
import app.intro.Navigator;
import app.ui.AppWebViewClient;
import app.websocket.ErrorLogger;
import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import storage.ExerciseVideoInfo;
import videodb.WorkoutDatabase;

public class MySearchVideoFragment extends Fragment implements AppWebViewClient.WebViewCallback {

	public AppWebViewClient videoBrowser;
	public WorkoutItem workoutItem;
	public WorkoutProgram program;

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		// The web view state is always saved, but program and item are stored only as a pair.
		videoBrowser.webView.saveState(savedInstanceState);

		if (program != null && workoutItem != null) {

			savedInstanceState.putSerializable("WO_PROGRAM", program);
			savedInstanceState.putSerializable("WO_ITEM", workoutItem);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen hides the progress indicator and steps back one page in history.
		videoBrowser.hideProgress();
		goBack();
	}

	public boolean canGoBack() {
		return videoBrowser.webView.canGoBack();
	}

	@Override
	public void onError(final int errorCode, final String description, final String failingUrl) {

		// Shows a toast and returns to the previous page when there is one.
		Toast.makeText(getContext(), getString(R.string.toast_resource_unavailable), Toast.LENGTH_SHORT).show();

		if (canGoBack()) {

			goBack();
		}
	}

	public void goBack() {
		videoBrowser.webView.goBack();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState == null) {
			return;
		}
		// videoBrowser exists here because onCreateView runs before onActivityCreated.
		videoBrowser.webView.restoreState(savedInstanceState);
		program = (WorkoutProgram) savedInstanceState.getSerializable("WO_PROGRAM");
		workoutItem = (WorkoutItem) savedInstanceState.getSerializable("WO_ITEM");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.fragment_my_search_video, container, false);

		WebView webView = view.findViewById(R.id.webView);
		// The client reports page events back through this fragment's callback methods.
		videoBrowser = new AppWebViewClient((BaseDrawerActivity) getActivity(), webView, this);
		return view;
	}

	@Override
	public void onPageLoaded() {
	}

	// Stores the opened video URL for the current exercise unless it has an internal video
	@Override
	public void onOpenYoutube(String url) {

		if (workoutItem == null) {
			return;
		}
		boolean external = !workoutItem.hasInternalVideo();
		if (!external) {
			return;
		}

		// Both keys are needed to attach the URL; without them the call is logged and nothing is
		// stored.
		if (workoutItem.hasKey() && program.hasKey()) {

			if (program.isUserOwnership()) {
				// user-owned programs keep the URL on the item itself
				workoutItem.video = url;
				workoutItem.write(program, null);
			}
			else {
				// For programs the user does not own, the item's own video takes precedence, and
				// the URL is kept locally only when the item has none.
				boolean isNotSet = workoutItem.video == null || workoutItem.video.isEmpty();

				if (isNotSet) {
					VideoUrlDbHolder holder = VideoUrlDbHolder.getInstance(getContext());
					String programKey = program.getKey();
					String exerciseKey = workoutItem.getKey();
					WorkoutDatabase database = holder.database;

					if (programKey == null) {
						throw new IllegalArgumentException("workoutID is mandatory");
					}
					if (exerciseKey == null) {
						throw new IllegalArgumentException("workoutID is mandatory");
					}

					// Keeps one row per program and exercise: a new row is inserted when none
					// exists, otherwise its WebURL is overwritten by _id and exactly one changed
					// row is expected.
					ExerciseVideoInfo videoInfo = database.findVideoUrl(programKey, exerciseKey);
					if (videoInfo == null) {
						if (url == null) {
							throw new IllegalArgumentException("url is mandatory");
						}
						SQLiteDatabase writableDatabase = database.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put("ProgramID", programKey);
						values.put("ExerciseID", exerciseKey);
						values.put("WebURL", url);
						writableDatabase.insert("MyVideoWebURL", null, values);
					}
					else {
						long id = videoInfo.id;
						if (url == null) {
							throw new IllegalArgumentException("url is mandatory");
						}
						SQLiteDatabase readableDatabase = database.getReadableDatabase();
						ContentValues values = new ContentValues();
						values.put("WebURL", url);
						int update = readableDatabase.update("MyVideoWebURL", values, String.format("%s = ? ", "_id"),
								new String[]{String.format("%d", id)});
						if (update != 1) {
							throw new IllegalStateException(String.format("Shall have updated 1 record in place of %d",
									update));
						}
					}
				}
			}
		}
		else {
			ErrorLogger.log(new IllegalStateException("Unknown scenario"), true);
		}
	}

	@Override
	public void onOpenUrl(String url) {

		// Plain URL opens are not handled here; when Navigator.isMyFitPageProject() is true, such
		// a call is logged as unexpected.
		if (Navigator.isMyFitPageProject()) {
			ErrorLogger.log(new IllegalStateException("unexpected call to MySearchVideoFragment::onVirtualDeepUrl"), true);
		}

	}
}
