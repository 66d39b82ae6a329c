/*
 * Builds and drives a message dialog whose look depends on a MessageType. createArguments packs
 * the message into a Bundle, restoreState unpacks it into fields, and createView inflates the
 * layout, picks one of four icons, labels the buttons and sizes the texts. Button listeners call
 * validate, store a result code (1 for the first button, 2 for the second) and ask the DialogHost
 * to dismiss. The host's onDismiss then calls notifyDismissed, which passes that code and the
 * checkbox state to resultListener. showDoNotRepeat, doNotRepeatText and errorMessage must be set
 * before createView, and the view fields exist only after it.
 */
package uk.co.dormebex.myfitpage.layout;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.intro.Navigator;

import app.util.UiUtils;

import uk.co.dormebex.myfitpage.R;

public class MessageDialogPresenter {

    // argument keys
    public static final String
            ARG_SUCCESS_OR_FAILURE = "ARG_SUCCESS_OR_FAILURE",
            ARG_OP_TITLE = "ARG_OP_TITLE",
            ARG_OP_SUBTITLE = "ARG_OP_SUBTITLE",
            ARG_TEXT_LONG = "ARG_TEXT_LONG",
            ARG_OPTION1 = "ARG_OPTION1",
            ARG_OPTION2 = "ARG_OPTION2",
            LINE_SEPARATOR = System.getProperty("line.separator");


    /**
     * Fragment that owns this presenter; it supplies strings, the activity and the window, and
     * performs cancel and dismiss.
     */
    public final MessageDialogPresenter.DialogHost host;
    public MessageType type;
    public String title;
    public String subtitle;
    public String longText;
    public String option1Text, option2Text;
    public Button okButton, cancelButton;
    public String errorMessage;
    public CheckBox doNotRepeatBox;
    /**
     * Applied only inside createView, so setting it after the view is built has no effect on the
     * checkbox.
     */
    public boolean showDoNotRepeat = false;
    public String doNotRepeatText = null;
    public ResultListener resultListener;
    /**
     * -1 means no button completed. notifyDismissed reports nothing then, so closing with back or
     * an outside tap yields no result.
     */
    public int resultCode = -1;

    public MessageDialogPresenter(MessageDialogPresenter.DialogHost host) {
        this.host = host;
    }

    /**
     * Blocks closing only when the checkbox is shown, an error message is set and the box is
     * unticked; it then shows the message as a toast and as the checkbox error. Example: after
     * setErrorMessage with the box left empty, pressing either button returns false and the dialog
     * stays open; ticking the box lets the next press return true. doNotRepeatBox must already
     * have been assigned by createView.
     */
    public static boolean validate(MessageDialogPresenter presenter) {
        boolean result = true;
        if (presenter.doNotRepeatBox.getVisibility() == View.VISIBLE) {
            if (presenter.errorMessage != null && !presenter.doNotRepeatBox.isChecked()) {
                result = false;
                Toast.makeText(presenter.host.getHostActivity(), presenter.errorMessage, Toast.LENGTH_SHORT).show();
                presenter.doNotRepeatBox.setError(presenter.errorMessage);
            } // end if
        } // end if
        return result;
    }

    public static Bundle createArguments(MessageDialogPresenter.MessageType type, String title, String subtitle, String longText, String option1, String option2) {
        Bundle args = new Bundle();
        // Stored by name so that restoreState can rebuild the enum with valueOf, since the enum's
        // default toString is the constant name.
        args.putString(ARG_SUCCESS_OR_FAILURE, type.toString());
        args.putString(ARG_OP_TITLE, title);
        args.putString(ARG_OP_SUBTITLE, subtitle);
        args.putString(ARG_TEXT_LONG, longText);
        // Option keys are written only as a pair; if either text is null, neither is stored and
        // both read back as null.
        if (option1 != null && option2 != null) {
            args.putString(ARG_OPTION1, option1);
            args.putString(ARG_OPTION2, option2);
        } // end if
        return args;
    }

    public final String getString(int resId) {
        return host.getHostString(resId);
    }

    public void restoreState(Bundle bundle) {
        if (bundle == null) return;
        // valueOf throws if the type key is missing or is not a constant name, so bundles should
        // come from createArguments.
        type = MessageDialogPresenter.MessageType.valueOf(bundle.getString(ARG_SUCCESS_OR_FAILURE));
        title = bundle.getString(ARG_OP_TITLE);
        subtitle = bundle.getString(ARG_OP_SUBTITLE);
        longText = bundle.getString(ARG_TEXT_LONG);
        option1Text = bundle.getString(ARG_OPTION1);
        option2Text = bundle.getString(ARG_OPTION2);
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_message_dialog, container, false);

        // With saved state the bare layout is returned and no view fields are assigned; both hosts
        // in this package dismiss such a recreated dialog.
        if (savedInstanceState != null) {
            return rootView;
        } // end if


        ImageView imgFailure = (ImageView) rootView.findViewById(R.id.imgDlgFailure);
        ImageView imgSuccess = (ImageView) rootView.findViewById(R.id.imgDlgSuccess);
        ImageView imgInfo = (ImageView) rootView.findViewById(R.id.imgDlgInfo);
        ImageView imgQuestion = (ImageView) rootView.findViewById(R.id.imgDlgQuestion);

        final TextView txtDlgOpTitle = (TextView) rootView.findViewById(R.id.txtDlgOpTitle);
        final TextView txtDlgOpSubtitle = (TextView) rootView.findViewById(R.id.txtDlgOpSubtitle);
        final TextView txtDlgLongText = (TextView) rootView.findViewById(R.id.txtDlgLongText);

        okButton = (Button) rootView.findViewById(R.id.btnOption1);
        cancelButton = (Button) rootView.findViewById(R.id.btnOption2);
        doNotRepeatBox = (CheckBox) rootView.findViewById(R.id.checkDoNotRepeat);
        doNotRepeatBox.setVisibility(showDoNotRepeat ? View.VISIBLE : View.GONE);
        // Label precedence is an explicit doNotRepeatText, then a fixed string chosen by type.
        // SUCCESS has no default label, so showing the box for it without a label throws.
        if (showDoNotRepeat) {
            if (doNotRepeatText != null) {
                doNotRepeatBox.setText(doNotRepeatText);
            } else if (type == MessageDialogPresenter.MessageType.INFO || type == MessageDialogPresenter.MessageType.FAILURE) {
                doNotRepeatBox.setText(R.string.dlg_check_understood);
            } else if (type == MessageDialogPresenter.MessageType.QUESTION) {
                doNotRepeatBox.setText(R.string.dlg_do_not_ask_again);
            } else {
                throw new IllegalStateException(String.format("Not supported for %s", type));
            }// end if
        } // end if

        // Every branch makes the dialog cancelable. Only QUESTION shows the second button and
        // takes both labels from the option texts; the others show one close button.
        switch (type) {
            case FAILURE:
                host.setDialogCancelable(true);
                imgFailure.setVisibility(View.VISIBLE);
                imgSuccess.setVisibility(View.GONE);
                imgInfo.setVisibility(View.GONE);
                imgQuestion.setVisibility(View.GONE);

                okButton.setText(getString(R.string.btn_msg_dlg_close));
                okButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);

                break;

            case INFO:
                host.setDialogCancelable(true);

                imgFailure.setVisibility(View.GONE);
                imgSuccess.setVisibility(View.GONE);
                imgInfo.setVisibility(View.VISIBLE);
                imgQuestion.setVisibility(View.GONE);

                okButton.setText(getString(R.string.btn_msg_dlg_close));
                okButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                break;
            case QUESTION:
                host.setDialogCancelable(true);
                imgFailure.setVisibility(View.GONE);
                imgSuccess.setVisibility(View.GONE);
                imgInfo.setVisibility(View.GONE);
                imgQuestion.setVisibility(View.VISIBLE);

                okButton.setText(option1Text);
                cancelButton.setText(option2Text);
                okButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                break;

            default:
                host.setDialogCancelable(true);

                imgFailure.setVisibility(View.GONE);
                imgSuccess.setVisibility(View.VISIBLE);
                imgInfo.setVisibility(View.GONE);
                imgQuestion.setVisibility(View.GONE);

                okButton.setText(getString(R.string.btn_msg_dlg_close));
                okButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                break;
        } // end switch

        // The listeners hold this presenter, so a click writes resultCode here before the host
        // dismisses.
        okButton.setOnClickListener(new OkClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));


        txtDlgOpTitle.setText(title);
        txtDlgOpSubtitle.setText(subtitle);

        // Posted so that getLineCount reflects the laid-out text; the height is given one spare
        // line.
        txtDlgOpSubtitle.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = txtDlgOpSubtitle.getLayoutParams();
                params.height = UiUtils.calculateTextHeight(txtDlgOpSubtitle, txtDlgOpSubtitle.getLineCount() + 1);
            }
        });


        txtDlgLongText.setText(longText);
        if (LINE_SEPARATOR != null) {
            // Sized before layout from the count of separator-split parts: three lines joined by
            // separators give 3 parts and a 3-line height, while lines that only wrap add nothing.
            txtDlgLongText.getLayoutParams().height = UiUtils.calculateTextHeight(txtDlgLongText, txtDlgLongText.getText().toString().split(LINE_SEPARATOR).length);
        }


        // apply layout height programmatically after text filled out
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // Needs the host's dialog to exist, since getDialogWindow reads its window.
                Navigator.setWindowHeight(host.getHostActivity(), host.getDialogWindow(), ViewGroup.LayoutParams.WRAP_CONTENT);
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // fit the long text after height set
                        UiUtils.fitTextToLines(txtDlgLongText);
                    }
                });
            }
        });


        return rootView;
    }

    /**
     * Reports only when a listener is set, the activity is still attached and a button has set
     * resultCode. The flag is true only when the checkbox was shown and ticked. The listener is a
     * plain field that is not kept in the Bundle, so a recreated fragment has none.
     */
    public void notifyDismissed(Activity activity) {

        if (resultListener != null && activity != null) {
            boolean doNotRepeatChecked = doNotRepeatBox.getVisibility() == View.VISIBLE && doNotRepeatBox.isChecked();
            if (resultCode != -1) {
                resultListener.onResult(resultCode, doNotRepeatChecked);
            } // end if
        } // end if
    }

    /**
     * Chooses the icon and buttons in createView; SUCCESS is handled by the default branch.
     */
    public enum MessageType {
        SUCCESS, QUESTION, FAILURE, INFO
    }

    public interface ResultListener {
        void onResult(int resultCode, boolean doNotRepeatSelected);
    }

    /**
     * Implemented by both fragment hosts, so the presenter works with either DialogFragment base.
     */
    public interface DialogHost {
        void setDialogCancelable(boolean cancelable);

        String getHostString(int resId);

        Activity getHostActivity();

        void dismissDialog();

        Window getDialogWindow();
    }
}
