package uk.co.dormebex.myfitpage.layout.main;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import app.workout.WorkoutProgram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.listeners.ProgramDetailsClickListener;
import app.listeners.ProgramViewClickListener;
import app.listeners.ProgramChildListener;
import app.listeners.ProgramQueryListener;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;
import uk.co.dormebex.myfitpage.layout.nutrition.MyNutritionActivity;

import adapters.ProgramListAdapter;

import app.util.NetworkChecker;
import app.util.UiUtils;

import app.firebase.NoOpChildEventListener;
import app.firebase.QueryCallback;

import app.intro.Navigator;

import app.websocket.ErrorLogger;

import profile.ProfileManager;

/**
 * A simple {@link Fragment} subclass
 * (1) Lists the user's workout programs or a default list.
 * (2) Allows adding programs to the user's list.
 */
public final class MyWorkoutProgramListFragment extends Fragment {

	/** List of workout program categories. */
	public ArrayList<String> groupNames;
	/** List of workout programs for each category. */
	public HashMap<String, List<WorkoutProgram>> programsByGroup;
	/** Profile data of the current user. */
	public ProfileManager userSession;
	/** Listens for the program list. Kept, so it can be removed from the query later. */
	public NoOpChildEventListener childListener;
	/** Query of the programs that are currently listed. */
	public Query programQuery;
	/** Initial mode, before a list has been chosen. */
	public static final int DEFAULT_MODE = 0;
	/** Mode: This mode is used to list the user's workout programs. */
	private static final int USERS_PROGRAMS = 1;
	/** Mode, which shows only default programs, where the user can select one. */
	private static final int SELECT_PROGRAM = 2;
	/** To avoid showing the offline dialog in a loop, this flag indicates, if the dialog is already shown. */
	public boolean dialogShown = false;
	/** Current mode of the list: 0 = default mode. 1 = display user's programs. 2 = select program. */
	public int mode;
	/** If user logs in/out and the user ID stays the same, this will indicate to not reset the mode. */
	public String lastUserId = "";
	public ObjectAnimator animator;
	public ExpandableListView programList;
	/** The application's context. */
	public Context context;
	/** The root view. */
	public View rootView;
	/** Adapter of the program list. */
	public ProgramListAdapter adapter;

	public boolean showHelpText = true;
	public TextView helpText;
	public boolean pending = false;
	public Button addProgramButton;
	public Button backButton;

 	// ##############################
	//          LISTENERS
	// ##############################
	public interface ProgramSelectionListener {
		void onProgramSelected(WorkoutProgram program);
	}

	/** Returns the listener or throws an exception, when the host doesn't implement it. */
	public final ProgramSelectionListener getListener() {
		// The result of getContext() is checked once and cached; later calls return the cached listener
		// without checking the host again.
		if (this.listener == null) {
			if (!(this.getContext() instanceof MyWorkoutProgramListFragment.ProgramSelectionListener)) {
				throw new RuntimeException(String.format("%s must implement OnFragmentInteractionListener", this.getContext()));
			}

			this.listener = (MyWorkoutProgramListFragment.ProgramSelectionListener) this.getContext();
		}

		return this.listener;
	}

	public ProgramSelectionListener listener;

	// ##############################
	//          LIFECYCLE
	// ##############################
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Called only to fail early with a RuntimeException when the host does not implement
		// ProgramSelectionListener.
		this.getListener();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Same early check as above.
		this.getListener();
	}
	
	/** Called to Instantiate the interface. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_my_workout_program_list, container, false);
		
		this.context = this.r().getApplicationContext();
		this.backButton = (Button)this.rootView.findViewById(R.id.btnBackToYourPrograms);
		this.addProgramButton = (Button) this.rootView.findViewById(R.id.btnAddNewProgram);
		this.helpText = (TextView)rootView.findViewById(R.id.txtProgramHelpText);
		this.programList = (ExpandableListView) this.rootView.findViewById(R.id.elvProgramList);

		this.addProgramButton.setOnClickListener(new ProgramDetailsClickListener(this));
		this.backButton.setOnClickListener(new ProgramViewClickListener(this));

		// applyMode later clears these same instances and then refreshes the adapter built from
		// them, so they are emptied in place, never replaced.
		this.groupNames = new ArrayList<>(10);
		this.programsByGroup = new HashMap<>(10);
		this.adapter = new ProgramListAdapter(this.context, groupNames, programsByGroup);
		this.programList.setAdapter(this.adapter);
		this.programList.setOnChildClickListener(new ProgramChildClickListener(this));

		return this.rootView;
	}

	/** Registers for profile changes and loads the list. */
	@Override
	public void onStart() {
		super.onStart();

		this.userSession = ProfileManager.getInstance(this.context);
		// Invoked once directly so the list loads at once, then registered for later profile
		// changes.
		this.getUserListener().onProfileChanged(this.userSession);
		this.userSession.addListener(this.getUserListener());
	}

	/** Unregisters from profile changes and removes the query. */
	@Override
	public void onStop() {
		super.onStop();

		// Removes the same cached instance that was added above, which is why getUserListener
		// caches it.
		this.userSession.listeners.remove(this.getUserListener());
		this.removeQuery();
	}

	/** Hands activity results to the navigator, which may switch to the user's programs. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Navigator.handleResult(this, requestCode, resultCode, data, new Navigator.ResultCallback() {
			@Override
			public void onResult() {
				// A successful result always switches to the user's own programs, mode 1.
				MyWorkoutProgramListFragment.this.applyMode(MyWorkoutProgramListFragment.USERS_PROGRAMS);
			}
		});
	}

	// ##############################
	//          OTHER
	// ##############################
	/** Returns the user listener, which decides which mode to use. */
	public final ProfileManager.ProfileListener getUserListener() {
		// Cached so that adding and removing the listener use one instance.
		if (this.userListener != null) return this.userListener;

		this.userListener = new ProfileManager.ProfileListener() {
			@Override
			public void onProfileChanged(ProfileManager userSession) {
				// Posted to the root view, so it runs on the UI thread after the current callback
				// returns.
				MyWorkoutProgramListFragment.this.rootView.post(new Runnable() {
					@Override
					public void run() {
						String newUserId = MyWorkoutProgramListFragment.this.userSession.getUid();
						// The mode is kept only when the new uid is non-null and equals
						// lastUserId. A first load, sign-out or different user resets it to 0.
						MyWorkoutProgramListFragment.this.mode = (newUserId != null &&
								MyWorkoutProgramListFragment.this.lastUserId != null &&
								MyWorkoutProgramListFragment.this.lastUserId.equals(newUserId))
								? MyWorkoutProgramListFragment.this.mode
								: DEFAULT_MODE;

						if (MyWorkoutProgramListFragment.this.mode == DEFAULT_MODE) {
							MyWorkoutProgramListFragment.this.showHelpText = true;
						}

						if (MyWorkoutProgramListFragment.this.r() != null) {
							// removeQuery leaves programQuery null, so a load starts on every
							// profile change while r() returns non-null.
							MyWorkoutProgramListFragment.this.removeQuery();
							try {
								if (MyWorkoutProgramListFragment.this.programQuery == null) {
									MyWorkoutProgramListFragment.this.checkConnectionAndLoad();
								}
							} catch (IllegalStateException e) {
								// Not attached or unknown mode: nothing is loaded.
							}
						}
					}
				});
			}
		};

		return this.userListener;
	}

	public ProfileManager.ProfileListener userListener;

	/** Removes the listener from the current query. */
	public final void removeQuery() {
		if (this.programQuery != null) {
			this.programQuery.removeEventListener(this.childListener);
			this.programQuery = null;
		}
	}

	/** Checks for the network, before loading data. */
	public final void checkConnectionAndLoad() {
		if (this.getListener() == null) throw new IllegalStateException("not attached to activity yet");
		// Without a profile, nothing is loaded and no dialog is shown.
		if (this.userSession == null) return;

		if (NetworkChecker.isOnline(this.context)) {
			// Mode 0 means no list was chosen yet, so online it starts in select mode. Example:
			// mode 0 gives mode 2, and mode 1 stays 1.
			this.applyMode(this.mode == DEFAULT_MODE ? SELECT_PROGRAM : this.mode);
		} else if (!this.dialogShown) {
			// Set before showing and never reset in this class, so the offline dialog appears at
			// most once per fragment instance.
			this.dialogShown = true;
			MessageSupportDialogFragment dialog = MessageSupportDialogFragment.newInstance(MessageDialogPresenter.MessageType.INFO,
					this.getString(R.string.dlg_title_no_workout_list),
					this.getString(R.string.dlg_subtitle_no_internet),
					this.getString(R.string.dlg_err_neither_conn_or_signin));

			MessageDialogPresenter.ResultListener resultListener = new MessageDialogPresenter.ResultListener() {
				@Override
				public void onResult(int resultCode, boolean doNotRepeat) {
					// Any answer leads to page 0 and starts MyNutritionActivity with request code
					// 3. Failures are only logged.
					try {
						((MainActivity)MyWorkoutProgramListFragment.this.r()).showPage(0);
						Activity activity = MyWorkoutProgramListFragment.this.r();
						activity.startActivityForResult(new Intent(activity, MyNutritionActivity.class), 3);
					} catch (Exception e) {
						ErrorLogger.log(e, true);
					}
				}
			};

			dialog.getPresenter().resultListener = resultListener;
			dialog.show(this.r().getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
		}
	}

	/** This is used to show the users workout programs or all of the default programs. */
	public final void applyMode(int mode) {
		this.mode = mode;
		String uid = this.userSession.getUid();
		// A null uid is stored as "", which never equals a non-null uid, so the next profile
		// change resets the mode.
		this.lastUserId = uid != null ? uid : "";
		// Any earlier query is detached before the new one is built.
		this.removeQuery();

		if (this.mode == USERS_PROGRAMS) {
			((MainActivity) this.r()).updateDrawerState();
			this.r().setTitle(this.getString(R.string.title_your_programs));
			this.helpText.setVisibility(View.GONE);
			this.addProgramButton.setVisibility(View.VISIBLE);
			this.backButton.setVisibility(View.GONE);

			this.programQuery = FirebaseDatabase.getInstance().getReference(WorkoutProgram.getPerUserEntityPath(this.userSession.getUid()))
				.orderByChild("order");
		} else if (this.mode == SELECT_PROGRAM) {
			((MainActivity) this.r()).updateDrawerState();
			this.r().setTitle(this.getString(R.string.title_choose_program));
			this.addProgramButton.setVisibility(View.GONE);
			// The back button and the help text are never visible together.
			this.backButton.setVisibility(this.showHelpText ? View.GONE: View.VISIBLE);

			if (this.showHelpText) {
				this.helpText.setVisibility(View.VISIBLE);
				UiUtils.postFitToLines(this.helpText);
			} else {
				this.helpText.setVisibility(View.GONE);
			}

			this.programQuery = FirebaseDatabase.getInstance().getReference("root/WorkoutPrograms")
				.orderByChild("order");

			// If a user is known, that user's programs are queried once.
			if (this.showHelpText && (this.userSession.userId != null || FirebaseAuth.getInstance().getCurrentUser() != null)) {
				final DatabaseReference query = FirebaseDatabase.getInstance().getReference(WorkoutProgram.getPerUserEntityPath(this.userSession.getUid()));

				new QueryCallback<>(query, WorkoutProgram.class, 2, new ProgramQueryListener(this));
			}
		} else {
			// checkConnectionAndLoad maps 0 to 2, so this is reached only for other values. The
			// profile listener catches this exception.
			throw new IllegalStateException("Unknown mode.");
		}

		// On later calls the old entries are cleared and the adapter refreshed before the new
		// query is attached, so both lists don't mix.
		if (this.childListener != null) {
			// Clears the list and removes data.
			this.groupNames.clear();
			this.programsByGroup.clear();
			this.adapter.notifyDataSetChanged();

			// Called with nulls, so ProgramChildListener has to accept null arguments.
			this.childListener.onChildAdded(null, null);

			this.programQuery.addChildEventListener(this.childListener);
		} else {
			// Created once and reused for every later query.
			this.childListener = new ProgramChildListener(this);

			this.programQuery.addChildEventListener(this.childListener);
		}
	}

	/** Returns false when the program passes the profile's goal, equipment and level filters. */
	public static boolean isFilteredOut(MyWorkoutProgramListFragment frag, WorkoutProgram program) {
		// These fields can be missing. Therefore the statement has to be null-safe.
		boolean goalMatches = !(program.filterFatLoss != null && (!frag.userSession.isFilterFatloss() || !program.filterFatLoss)
				&& program.filterGainMass != null && (!frag.userSession.isFilterGainMass() || !program.filterGainMass)
				&& program.filterStrength != null && (!frag.userSession.isFilterStrength() || !program.filterStrength)
				&& program.filterEndurance != null && (!frag.userSession.isFilterEndurance() || !program.filterEndurance));

		// goalMatches is false only when all four goal fields are set and each is off in the
		// profile or false on the program. A program missing any of them passes this step.
		// Example: filterFatLoss null gives true. Next, a program with weights needs the
		// with-weight filter, one without needs the no-weight filter. Then a category other than
		// the four listed returns true, and a null category throws.
		if (!goalMatches || !(
				(program.weights && frag.userSession.isFilterWithWeight())
				|| (!program.weights && frag.userSession.isFilterNoWeight()))) {
			return true;
		}

		// Newbie, Somewhat, Regularly, Extra
		return !(
			(program.category.equals("Novice") && frag.userSession.isFilterNewbie())
			|| (program.category.equals("Intermediate") && frag.userSession.isFilterSomewhat())
			|| (program.category.equals("Advanced") && frag.userSession.isFilterRegularly())
			|| (program.category.equals("Extra") && frag.userSession.isFilterExtra())
		);
	}
}
