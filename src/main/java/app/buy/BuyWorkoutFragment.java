/*
 * Presents a dialog offering one workout program and takes the user through getting it: a free
 * start, a paid purchase through a bound billing service, or the ad-sponsored path. onAttach binds
 * billing and, once connected, creates the PurchaseManager and rebinds the views; onCreateView
 * fills the views from the program passed in the arguments and wires the three buttons. Clicks
 * pass through handleBuyClick to showDecision, which applies the sign-in and verification gates,
 * then to checkOwnership, which reports existing ownership or starts a billing flow or a locally
 * built Purchase. Every result reaches PurchaseListener.onPurchaseFinished, which writes the
 * purchase to the database, and finishPurchase reports the outcome and closes the dialog. All
 * steps share program, session, rootView and purchaseManager, so onCreateView must have run before
 * any click or billing callback.
 */
package app.buy;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.auth.FirebaseUser;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import ads.AdGate;
import app.firebase.AnalyticsEvents;
import app.firebase.AuthManager;
import app.firebase.QueryCallback;
import app.firebase.RemoteConfigManager;
import app.intro.Navigator;
import app.intro.PromptHelper;
import app.intro.UnderstoodListener;
import app.util.NetworkChecker;
import app.util.UiUtils;
import app.util.ViewAnimations;
import app.websocket.ErrorLogger;
import app.workout.AthleteEntity;
import app.workout.PurchaseEntity;
import app.workout.WorkoutDetails;
import app.workout.WorkoutProgram;
import billing.BillingServiceConnection;
import billing.IabException;
import billing.Purchase;
import profile.ProfileManager;
import purchase.PurchaseManager;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;
import uk.co.dormebex.myfitpage.layout.signin.MyRegistrationActivity;

public class BuyWorkoutFragment extends DialogFragment {

    public static final String TAG = BuyWorkoutFragment.class.getName();
    
    /**
     * Set from the "WORKOUT_PROGRAM" argument and dereferenced almost everywhere without a null
     * check, so the fragment must be created with that argument.
     */
    public WorkoutProgram program;
    /**
     * Only passed through to AthleteEntity.addWorkoutProgramToDB; nothing in this class reads its
     * contents.
     */
    public WorkoutDetails programDetails;
    /**
     * Chooses AthleteEntity.removeAdsFromWorkout over a plain program write in PurchaseListener,
     * the ads-removed success text, and several analytics event names.
     */
    public boolean wasSponsored;

    // widgets and styling
    public View rootView;
    /**
     * Application context taken in onCreateView; used for network checks, toasts and loading the
     * banner.
     */
    public Context appContext;
    /**
     * The three buttons are enabled and disabled together by setCancelable and setBusy.
     */
    public Button adsProceedButton;
    public Button buyButton;
    public Button backButton;
    public View bannerView;

    /**
     * Created in onAttach, then unbound and set to null in onDetach.
     */
    public BillingServiceConnection billingClient;
    /**
     * Stays null until the billing service reports a connection; while it is null the price stays
     * hidden and a paid purchase shows the purchases-denied error.
     */
    public PurchaseManager purchaseManager;

    /**
     * Profile of the current user; supplies the uid for database queries and the logged-in state
     * used by the sign-in gates.
     */
    public ProfileManager session;
    /**
     * Starts true and is cleared when a purchase succeeds or ownership is found; onDismiss shows
     * its warning only while it is still true.
     */
    public boolean purchaseIncomplete = true;
    
    /**
     * Fragments are recreated by the framework through this empty constructor, so all state
     * arrives through the arguments bundle.
     */
    public BuyWorkoutFragment() {

    }


    /***************** LIFECYCLE CALLBACKS ********************/

    @Override
    public void onAttach(Context context) {
        // The listener below posts through rootView, which is assigned only in onCreateView, so it
        // relies on the connection completing after the view has been inflated.
        super.onAttach(context);

        // bind to the billing service
        billingClient = new BillingServiceConnection(getActivity());
        // The listener is set before bind() is called, so it is in place however soon the
        // connection completes.
        billingClient.listener = new BillingServiceConnection.OnConnectedListener() {
            @Override
            public void onConnected() {
                // This is the only place a PurchaseManager is created, so prices and the real
                // billing flow depend on this connection.
                purchaseManager = new PurchaseManager(billingClient);

                // rebind the views on the UI thread
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Running bindProgramViews again now fills the price text, which stayed
                        // hidden while purchaseManager was null.
                        bindProgramViews();
                        // buying is possible once billing is connected
                        buyButton.setEnabled(true);
                    }
                });
            }
        };

        // debug builds do not bind the billing service
        if (!Navigator.isMyFitPageProject()) {
            // When bind() is skipped, nothing in this class creates purchaseManager, and the
            // purchase path is chosen through usesPaymentFlow.
            billingClient.bind();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the same three keys that onSaveInstanceState writes.
        super.onCreate(savedInstanceState);

        // retrieve input parameters
        Bundle args = getArguments();
        // Without arguments, program stays null and the first view binding in onCreateView fails.
        if (args != null) {
            program = (WorkoutProgram) args.getSerializable("WORKOUT_PROGRAM");
            programDetails = (WorkoutDetails) args.getSerializable("WORKOUT_DETAILS");
            wasSponsored = args.getBoolean("WAS_SPONSORED");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_buy_workout, container, false);

        // Assumes the fragment is attached; getActivity() is not checked for null.
        appContext = getActivity().getApplicationContext();

        // load user info
        session = ProfileManager.getInstance(appContext);

        bannerView = rootView.findViewById(R.id.imgBuyWorkoutBanner);

        // The root view starts fully transparent; no code in this class sets its alpha back.
        rootView.setAlpha(0f);

        // Runs before the button lookups below; it never touches the button fields, so this order
        // works.
        bindProgramViews();

        adsProceedButton = (Button) rootView.findViewById(R.id.btnAdsProceed);
        buyButton = (Button) rootView.findViewById(R.id.btnBuyProceed);
        backButton = (Button) rootView.findViewById(R.id.btnBack);

        // The same remote-config check is repeated in handleBuyClick, which shows a toast when the
        // option is unavailable.
        if (!RemoteConfigManager.isAdsSponsorAvailable())
            adsProceedButton.setVisibility(View.GONE);

        // A free program relabels the buy button and drops the ads option. A paid program on real
        // billing keeps buy disabled until onConnected enables it; for example, opening the dialog
        // before the service binds shows a disabled buy button.
        if (program.isFreeOfCharge()) {
            buyButton.setText(R.string.btn_start_for_free);
            adsProceedButton.setVisibility(View.GONE);
        } else if (program.requiresPayment() && !usesPaymentFlow()) {
            // billingClient is null after onDetach, and isBound() is false when bind() was
            // skipped.
            if (billingClient == null || !billingClient.isBound())
                buyButton.setEnabled(false);
        }

        adsProceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both purchase buttons check connectivity first; when offline, handleBuyClick is
                // never reached.
                if (Navigator.ensureInternet(appContext))
                    BuyWorkoutFragment.handleBuyClick(BuyWorkoutFragment.this, true);
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Navigator.ensureInternet(appContext))
                    BuyWorkoutFragment.handleBuyClick(BuyWorkoutFragment.this, false);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes the dialog; restoreControls re-enables the controls before
                // dismissing.
                restoreControls();
            }
        });


        // Posting defers these checks until onCreateView has returned and the view is attached, so
        // the dialog and window sizing act on the shown fragment.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // Offline at open time: a failure dialog is shown and this dialog closes at once,
                // before any purchase can start.
                if (!NetworkChecker.hasInternetConnection(getActivity().getApplicationContext())) {
                    MessageDialogPresenter.MessageType messageType = MessageDialogPresenter.MessageType.FAILURE;
                    String caption = getResources().getString(R.string.txt_op_title_purchase_program);
                    MessageSupportDialogFragment dlg = MessageSupportDialogFragment.newInstance(
                            messageType, caption, program.name,
                            getString(R.string.txt_dlg_long_no_connection));

                    dlg.show(r().getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
                    restoreControls();
                } else {
                    // a signed-in user of a sponsored program proceeds right away
                    if (wasSponsored && session.isLoggedIn())
                        buyButton.callOnClick();

                    Navigator.setWindowHeight(getActivity(), getDialog().getWindow(), -1);

                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Another post lets the window resize first, so the description is
                            // fitted to its final width.
                            TextView txtDescription = (TextView) rootView.findViewById(R.id.txtProgramDescription);
                            UiUtils.fitTextToLines(txtDescription);

                            // scroll after the text has been laid out
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    ViewAnimations.scrollViewToTop(getResources(),
                                            (ScrollView) rootView.findViewById(R.id.scrollViewWODescr));
                                }
                            });
                        }
                    });
                }
            }
        });

        // The banner runnable waits for the delay configured in the integer resource
        // delayed_posts.
        int fadeInDelay = getResources().getInteger(R.integer.delayed_posts);
        bannerView.postDelayed(new VideoHeightRunnable(this), fadeInDelay);

        // google analytics
        BaseDrawerActivity home = (BaseDrawerActivity) getActivity();
        // A failure while logging the offer is only recorded; the dialog is shown regardless.
        try {
            Bundle params = new Bundle();
            params.putString("item_id", program.getKey());
            params.putString("item_name", program.name);
            params.putString("item_category", program.productCode);
            FirebaseAnalytics.getInstance(home).logEvent("present_offer", params);
        } catch (Exception ex) {
            ErrorLogger.logException(ex, true);
        }

        return rootView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Runs after onCreateView, so views bound there used the argument values; the saved values
        // replace the fields only for later steps.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            program = (WorkoutProgram) savedInstanceState.getSerializable("WORKOUT_PROGRAM");
            programDetails = (WorkoutDetails) savedInstanceState.getSerializable("WORKOUT_DETAILS");
            wasSponsored = savedInstanceState.getBoolean("WAS_SPONSORED");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the arguments, so onCreate and onViewStateRestored read either
        // source the same way.
        super.onSaveInstanceState(outState);
        outState.putSerializable("WORKOUT_PROGRAM", program);
        outState.putSerializable("WORKOUT_DETAILS", programDetails);
        outState.putBoolean("WAS_SPONSORED", wasSponsored);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unbinding pairs with the bind in onAttach; the field is then set to null so later checks
        // see no client.
        BillingServiceConnection billingClient = this.billingClient;
        if (billingClient != null) {
            billingClient.unbind();
            this.billingClient = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // warn once about obfuscated content of programs that are not owned yet
        if (purchaseIncomplete && !wasSponsored) {
            androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
            // The warning applies only to programs that are neither owned nor free.
            if (!program.isUserOwnership() && !program.isFreeOfCharge()) {
                PromptHelper helper = new PromptHelper(activity);
                if (ProfileManager.getInstance(helper.getContext()).prefs.getInt("UNDERSTOOD_OBFUSCATED", -1) == -1
                        || Navigator.isMyFitPageProject()) {
                    // FragmentManager.show can throw IllegalStateException once the activity state
                    // is saved; that case is logged instead of crashing the dismissal.
                    try {
                        MessageSupportDialogFragment dlg = MessageSupportDialogFragment.newInstance(
                                MessageDialogPresenter.MessageType.FAILURE,
                                helper.getString(R.string.dlg_title_warning),
                                helper.getString(R.string.dlg_sub_obfuscated_content),
                                helper.getString(R.string.dlg_msg_obfuscated_content));
                        dlg.setErrorMessage(helper.getString(R.string.toast_confirm_understanding));
                        UnderstoodListener listener = new UnderstoodListener(helper);
                        dlg.getPresenter().resultListener = listener;
                        dlg.show(helper.getFragmentManager(), MessageSupportDialogFragment.TAG);
                    } catch (IllegalStateException ex) {
                        ErrorLogger.logException(ex, true);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Navigator.handleResult sees every result first, whatever the request code.
        Navigator.handleResult(this, requestCode, resultCode, data, null);

        // For any request code other than 1321, including the 2 used for registration in
        // showDecision, the user is reloaded and ownership is checked again when the program is
        // free or the user flag f.k is set.
        if (requestCode != 1321) {
            AuthManager.reloadCurrentUser(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    FirebaseUser firebaseUser = AuthManager.getCurrentUser();

                    if (program.isFreeOfCharge() || ((m4.h0_2) firebaseUser).f.k)
                        checkOwnership(false);
                }
            });
        }

        try {
            getActivity();
            // A parsed billing result is passed to a non-sponsored PurchaseListener, and returning
            // here skips the error handling below.
            PurchaseManager.handleActivityResult(requestCode, data, new PurchaseListener(false));
            return;
        } catch (IabException bex) {
            // An IabException with response code 1 only clears the busy state and leaves the
            // dialog open; any other IabException or exception falls through to the error dialog
            // and closes it.
            if (bex.responseCode == 1) {
                setBusy(false);
                return;
            }
        } catch (Exception ex) {
        }

        // other failures: show an error and close
        showPurchaseError();
        restoreControls();
    }




/***************** HELPERS ********************/

    public static void handleBuyClick(BuyWorkoutFragment dialogHost, boolean useAds) {
        // Four outcomes. Ads button with wasSponsored: the program opens and the dialog closes.
        // Ads option unavailable: a toast, and the dialog stays. Otherwise the ads button opens
        // AdGate with an AdsPromptCallback. The buy button always goes to showDecision(false).
        if (useAds && dialogHost.wasSponsored) {
            dialogHost.returnToProgramList();
            dialogHost.restoreControls();
        } else if (useAds && !RemoteConfigManager.isAdsSponsorAvailable()) {
            String message = dialogHost.getString(R.string.toast_option_unavail);
            Toast.makeText(dialogHost.appContext, message, Toast.LENGTH_LONG).show();
        } else if (useAds) {
            AdGate.show(dialogHost.getContext(), dialogHost.getView(), new AdsPromptCallback(dialogHost));
        } else {
            dialogHost.showDecision(false);
        }
    }

    public static void finishPurchase(BuyWorkoutFragment objectHost, boolean success, PurchaseEntity purchase) {
        // The default name survives only when the program is neither free nor sponsored and
        // wasSponsored is true; for example, a successful paid ad removal logs
        // "wo_buy_noads_finish".
        String eventName = "wo_buy_noads_finish";

        // The finally block makes restoreControls run even when the success or failure handling
        // throws.
        try {
            if (success) {
                objectHost.showSuccessMessage(purchase.getWasByPromoCode());
                // Clearing this flag stops onDismiss from showing its warning after a completed
                // purchase.
                objectHost.purchaseIncomplete = false;
                objectHost.returnToProgramList();
            } else {
                objectHost.showPurchaseError();
                AnalyticsEvents.logItemEvent("wo_buy_app_failure", (BaseDrawerActivity) objectHost.getActivity(), objectHost.program);
            }
        } finally {
            if (success) {
                // Only purchases made through the real billing flow are consumed; free, sponsored
                // and simulated purchases skip this step.
                if (objectHost.purchaseManager != null && objectHost.program.requiresPayment() && !objectHost.usesPaymentFlow()) {
                    objectHost.purchaseManager.consumePurchase(purchase.getIabPurchaseEntity());
                }

                if (objectHost.program.isFreeOfCharge()) {
                    eventName = "wo_buy_free_finish";
                } else if (objectHost.program.isSponsored()) {
                    eventName = "wo_buy_ads_finish";
                } else if (!objectHost.wasSponsored) {
                    eventName = "wo_buy_paid_finish";
                }

                AnalyticsEvents.logItemEvent(eventName, (BaseDrawerActivity) objectHost.getActivity(), objectHost.program);
            }

            objectHost.restoreControls();
        }
    }

    public final void showDecision(boolean purchaseFailed) {
        String eventName;

        // The first matching case names the event: free, then purchaseFailed, then wasSponsored,
        // then paid.
        if (program.isFreeOfCharge()) {
            eventName = "wo_buy_free_start";
        } else if (purchaseFailed) {
            eventName = "wo_buy_ads_start";
        } else if (wasSponsored) {
            eventName = "wo_buy_noads_start";
        } else {
            eventName = "wo_buy_paid_start";
        }

        AnalyticsEvents.logItemEvent(eventName, (BaseDrawerActivity) getActivity(), program);

        // Not signed in, not free, and not on the ads path: registration opens with request code
        // 2, and onActivityResult later re-checks ownership. Offline, nothing opens and the dialog
        // stays.
        if (!session.isLoggedIn() && !program.isFreeOfCharge() && !purchaseFailed) {
            // paid programs require a signed-in user
            if (Navigator.ensureInternet(getContext())) {
                Intent intent = new Intent(getContext(), MyRegistrationActivity.class);
                startActivityForResult(intent, 2);
            }
            return;
        }

        FirebaseUser firebaseUser = AuthManager.getCurrentUser();

        // For a paid purchase while the user flag f.k is false, the user is reloaded and the flag
        // is read again before anything is bought.
        if (!program.isFreeOfCharge() && !((m4.h0_2) firebaseUser).f.k && !purchaseFailed) {
            final BuyWorkoutFragment objectHost = this;

            // Under isMyFitPageProject() a missing sign-in is only logged here; execution
            // continues.
            if (Navigator.isMyFitPageProject() && !session.isLoggedIn()) {
                IllegalStateException ex = new IllegalStateException("assert user is signed in");
                ErrorLogger.logException(ex, true);
            }

            // the e-mail address must be verified before a paid purchase
            AuthManager.reloadCurrentUser(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (!((m4.h0_2) AuthManager.getCurrentUser()).f.k) {
                        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) objectHost.getActivity();

                        // The reload completes asynchronously, so the fragment may already be
                        // detached; in that case the dialog simply closes.
                        if (activity == null) {
                            dismiss();
                            return;
                        }

                        PromptHelper.showEmailVerifyDialog(activity, new PromptHelper.PromptResultCallback() {
                            @Override
                            public void onResult(int buttonClicked) {
                                // Any button other than 2 closes this dialog without a state-loss
                                // check.
                                if (buttonClicked != 2) {
                                    dismissAllowingStateLoss();
                                }
                            }
                        });
                    } else {
                        // The flag became set after the reload, so the purchase continues on the
                        // normal path.
                        checkOwnership(false);
                    }
                }
            });
            return;
        }

        // Reached for free programs, for users whose flag is already set, and for the ads path;
        // purchaseFailed is passed on as removeAds.
        checkOwnership(purchaseFailed);
    }

    public final void bindProgramViews() {
        // Called from onCreateView and again after billing connects; both calls need rootView to
        // be inflated.
        LinearLayout llForDebug = (LinearLayout) rootView.findViewById(R.id.llForDebug);

        if (Navigator.isMyFitPageProject() && !usesPaymentFlow() && program.requiresPayment()) {
            // show the purchase error debug switch
            llForDebug.setVisibility(View.VISIBLE);
        } else {
            llForDebug.setVisibility(View.GONE);
        }

        TextView text = (TextView) rootView.findViewById(R.id.txtProgramName);
        text.setText(program.name);

        text = (TextView) rootView.findViewById(R.id.txtProgramCategory);
        text.setText(getString(R.string.txt_dlg_buy_wo_category, program.category));

        text = (TextView) rootView.findViewById(R.id.txtPrice);
        // The price stays hidden unless real billing is in use and purchaseManager exists; a
        // getPrice failure leaves it hidden.
        text.setVisibility(View.GONE);

        try {
            if (program.requiresPayment() && !usesPaymentFlow()) {
                if (purchaseManager != null) {
                    text.setText(purchaseManager.getPrice(program.productCode));
                    text.setVisibility(View.VISIBLE);
                }
            }
        } catch (IabException cex) {
            // A price lookup failure is logged only when isMyFitPageProject() is false.
            if (!Navigator.isMyFitPageProject()) {
                String header = String.format("caught exception: getPrice() failed for product %s with google response code %d",
                        program.productCode, cex.responseCode);
                ErrorLogger.logException(new Exception(header, cex), true);
            }
        }

        text = (TextView) rootView.findViewById(R.id.txtProgramDescription);

        // programs can exist fine with empty descriptions
        if (program.description != null && !program.description.isEmpty()) {
            text.setText(program.description);
        } else {
            text.setVisibility(View.GONE);
        }

        // The banner background is loaded by program key into bannerView.
        Navigator.loadBannerBackground(appContext, program.getKey(), bannerView);
    }




    public final void restoreControls() {
        // setCancelable(true) also re-enables the three buttons; dismiss then closes the dialog,
        // so this is the common exit of every path.
        setCancelable(true);
        dismiss();
    }

    // in debug builds, an unbound billing service on the emulator means purchases are simulated
    public final boolean usesPaymentFlow() {
        // Outside isMyFitPageProject() this always returns false, so every paid program goes
        // through real billing.
        if (!Navigator.isMyFitPageProject()) {
            return false;
        }

        if (billingClient.isBound() || !Build.MODEL.contains("Android SDK built for x86")) {
            if (purchaseManager != null) {
                purchaseManager.getPrice("workout");
                throw null;
            }
        }

        return true;
    }

    @Override
    public void setCancelable(boolean isEnabled) {
        // The three buttons follow cancellability, so they must already be bound; calling this
        // before onCreateView throws a NullPointerException.
        super.setCancelable(isEnabled);

        adsProceedButton.setEnabled(isEnabled);
        buyButton.setEnabled(isEnabled);
        backButton.setEnabled(isEnabled);
    }

    public final void setBusy(boolean busy) {
        // The progress bar is visible exactly while busy.
        rootView.findViewById(R.id.buyProgressBar).setVisibility(busy ?  View.VISIBLE : View.GONE);

        // if purchases are faked, a switch is presented to override success/failure of billing requests
        if (Navigator.isMyFitPageProject()) {
            rootView.findViewById(R.id.switchFailPurchase).setEnabled(!busy);
        }

        // setCancelable(!busy) already sets all three buttons to the same state as the lines
        // below.
        setCancelable(!busy);

        buyButton.setEnabled(!busy);
        backButton.setEnabled(!busy);
        adsProceedButton.setEnabled(!busy);
    }


    /**
     * Checks whether the user already owns the selected program and otherwise starts the purchase.
     *
     * @param removeAds - {@code true} for the ads-sponsored path
     */
    public final void checkOwnership(final boolean removeAds) {
        // Controls are locked before the asynchronous query; a launched billing flow leaves them
        // locked, and setBusy(false) is called here only when the launch throws.
        setBusy(true);

        // Only the first returned record is used; a null or empty result counts as not owned.
        WorkoutProgram.findByKeyForUser(session.getUid(), program.getKey(), new QueryCallback.QueryListener<WorkoutProgram>() {
            @Override
            public void onQueryResult(List<WorkoutProgram> query) {
                WorkoutProgram result = null;

                if (query != null && !query.isEmpty()) {
                    result = query.get(0);
                }

                // An owned record ends the flow on the ads path, or when it is not sponsored. An
                // owned sponsored record on the buy path falls through, so the user can still pay
                // for it.
                if (result != null && (removeAds || !result.isSponsored())) {
                    purchaseIncomplete = false;

                    // On the ads path the program opens without the "already own" message.
                    if (!removeAds) {
                        MessageDialogPresenter.MessageType messageType = MessageDialogPresenter.MessageType.SUCCESS;
                        String caption = getString(R.string.txt_op_title_purchase_program);
                        MessageSupportDialogFragment dlg = MessageSupportDialogFragment.newInstance(
                                messageType, caption, program.name,
                                getString(R.string.txt_you_own_this_program_already));

                        dlg.show(r().getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
                    }

                    // Closing and navigating are posted so that the message dialog is shown first.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            restoreControls();
                            returnToProgramList();
                        }
                    });
                } else if (Navigator.ensureInternet(appContext)) {
                    if (!session.isLoggedIn() && !program.isFreeOfCharge() && !removeAds) {
                        // showDecision sends signed-out users to registration before this point,
                        // so reaching here signed out on a paid, non-ads path is treated as a
                        // broken invariant.
                        throw new IllegalStateException("User is supposed to be signed in.");
                    }

                    if (removeAds) {
                        // sponsored programs are added with a local purchase
                        Purchase simulatedPurchase = new Purchase(program.getKey(), 0, "sponsored");
                        // The locally built purchase goes through the same listener as billing
                        // results, so the database write and error checks are shared.
                        PurchaseListener listener = new PurchaseListener(removeAds);
                        listener.onPurchaseFinished(simulatedPurchase);
                    }
                    else if (program.requiresPayment() && !usesPaymentFlow()) {
                        if (purchaseManager == null) {
                            String message = getString(R.string.dlg_err_purchases_denied);
                            showErrorDialog(message);
                            // Without a connected billing service the user sees the
                            // purchases-denied error, and the content refresh runs on the next
                            // main-loop pass.
                            rootView.post(new ContentRefreshRunnable(BuyWorkoutFragment.this));
                        } else {
                            try {
                                String key = program.getKey();
                                String productId = program.productCode;
                                // The program key goes with the product id to launchBillingFlow;
                                // PurchaseListener later compares a developer payload against this
                                // key.
                                PurchaseManager.launchBillingFlow(purchaseManager.connection, productId, key);
                            } catch (IabException ex) {
                                MessageSupportDialogFragment dlg = MessageSupportDialogFragment.newInstance(
                                        MessageDialogPresenter.MessageType.FAILURE,
                                        getString(R.string.dlg_title_tech_err_buy), program.name,
                                        getString(R.string.dlg_msg_tech_err_buy));

                                dlg.show(r().getSupportFragmentManager(), MessageSupportDialogFragment.TAG);

                                String message = String.format("caught failed purchase for product %s with iab error code %d",
                                        program.name, ex.responseCode);
                                // The error is logged with the program name and billing error
                                // code, and the controls are unlocked so the user can retry.
                                ErrorLogger.logException(new Exception(message, ex), true);

                                setBusy(false);
                            }
                        }
                    } else {
                        // free programs and simulated billing are added with a local purchase
                        Purchase simulatedPurchase = new Purchase(program.getKey(), 0, program.productCode);
                        PurchaseListener listener = new PurchaseListener(removeAds);
                        listener.onPurchaseFinished(simulatedPurchase);
                    }
                }
            }
            @Override
            public void onQueryCancelled(DatabaseError queryError, List<WorkoutProgram> cacheResult) {
                // A cancelled query is only reported; the controls stay in their busy state.
                ErrorLogger.report(queryError.toException(), true);
            }
        });
    }


    public final void returnToProgramList() {
        // The hosting activity must be a BaseDrawerActivity; any other host causes a
        // ClassCastException.
        BaseDrawerActivity home = (BaseDrawerActivity) getActivity();
        home.onProgramLoaded(program);
    }

    public final void showPurchaseError() {
        String message = getString(R.string.dlg_msg_tech_err_buy);
        showErrorDialog(message);
    }

    public final void showErrorDialog(String message) {
        // Every error dialog uses the product-purchase title with the program name as subtitle.
        MessageSupportDialogFragment dlg = MessageSupportDialogFragment.newInstance(
                MessageDialogPresenter.MessageType.FAILURE,
                getString(R.string.dlg_title_product_purchase), program.name,
                message);

        dlg.show(r().getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
    }

    public final void showSuccessMessage(boolean wasByPromoCode) {
        MessageDialogPresenter.MessageType messageType = MessageDialogPresenter.MessageType.SUCCESS;
        String caption;
        String message;

        // A promo code takes precedence over ad removal; a free program without either gets no
        // success message at all.
        if (wasByPromoCode) {
            caption = getString(R.string.dlg_title_promo_fully_redeemed);
            message = getString(R.string.dlg_msg_promo_fully_redeemed);
        } else if (wasSponsored) {
            caption = getActivity().getString(R.string.dlg_title_ads_removed);
            message = getActivity().getString(R.string.dlg_descr_ads_removed);
        } else {
            if (program.isFreeOfCharge())
                return;

            caption = getString(R.string.txt_op_title_purchase_program);
            message = getString(R.string.txt_long_purchase_success);
        }

        MessageSupportDialogFragment dlg = MessageSupportDialogFragment.newInstance(messageType,
                caption, program.name, message);

        dlg.show(r().getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
    }



/***************** PURCHASE *****************/

    public class PurchaseListener implements PurchaseManager.PurchaseCallback {

        /**
         * Fixed at construction; true sends the purchase down the sponsored write.
         */
        public final boolean sponsored;

        public PurchaseListener(boolean removeAds) {
            this.sponsored = removeAds;
        }

        @Override
        public void onPurchaseFinished(Purchase purchase) {
            // A purchase that is not in the purchased state is treated as an inconsistent state
            // and throws, instead of showing an error.
            if (!purchase.isPurchased()) {
                String immutableError = "This purchase state is inconsistent %s";
                String errorText = String.format(immutableError, purchase.purchaseState);
                throw new IllegalStateException(errorText);
            }

            // A payload is accepted when it is absent or equals the program key; any other payload
            // shows an error and closes the dialog without writing anything.
            if (!purchase.hasNoDeveloperPayload() && !purchase.developerPayload.equals(program.getKey())) {
                showPurchaseError();
                restoreControls();
                return;
            }

            // The debug switch can force a simulated failure, and it is read only when
            // isMyFitPageProject() is true.
            boolean purchaseSpoofingEnabled = Navigator.isMyFitPageProject()
                    && ((Checkable) rootView.findViewById(R.id.switchFailPurchase)).isChecked();

            if (purchaseSpoofingEnabled) {
                showErrorDialog("Simulated error for DEBUG");
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        restoreControls();
                    }
                });
            } else {
                boolean isSponsoredPurchase = sponsored;
                // Built before branching, so both the ad-removal and program writes receive the
                // same purchase entity.
                PurchaseEntity purchaseEntity = purchase.createRequest(session.getUid(), program.getKey());

                if (isSponsoredPurchase) {
                    // Changes the shared program, so the program is written to the database with
                    // the "sponsored" product code.
                    program.productCode = "sponsored";
                } else if (wasSponsored) {
                    AdRemovalDbCallback postProcessor = new AdRemovalDbCallback(BuyWorkoutFragment.this, purchaseEntity);
                    // Ad removal writes through its own callback and returns, so the program write
                    // below is skipped.
                    AthleteEntity.removeAdsFromWorkout(session.getUid(), program.getKey(), purchaseEntity).addOnCompleteListener(postProcessor);

                    return;
                }

                PurchaseDbCallback postProcessor = new PurchaseDbCallback(BuyWorkoutFragment.this, purchaseEntity);
                // PurchaseDbCallback receives the outcome of the program write for this purchase
                // entity.
                AthleteEntity.addWorkoutProgramToDB(session.getUid(), program, programDetails, purchaseEntity, postProcessor);
            }
        }
    }
}
