/*
 * Provides the DialogHost for MessageDialogPresenter on the androidx base. The factories pack
 * arguments through createArguments, onCreate loads them, onCreateView delegates building, and
 * onDismiss reports the result. The error setters change presenter state and must be called before
 * the view is created to take effect.
 */
package uk.co.dormebex.myfitpage.layout;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Same host role as MessageDialogFragment on the androidx.fragment.app.DialogFragment base; the error setters can also make a
 * ticked checkbox a condition for closing.
 */
public class MessageSupportDialogFragment extends androidx.fragment.app.DialogFragment implements MessageDialogPresenter.DialogHost {

    public static final String TAG = MessageSupportDialogFragment.class.getName();
    public MessageDialogPresenter presenter;

    public static MessageSupportDialogFragment newInstanceWithOptions(MessageDialogPresenter.MessageType type, String title, String subtitle, String longText, String option1Text, String option2Text) {
        MessageSupportDialogFragment fragment = new MessageSupportDialogFragment();
        Bundle args = MessageDialogPresenter.createArguments(type, title, subtitle, longText, option1Text, option2Text);
        fragment.setArguments(args);
        return fragment;
    }

    public static MessageSupportDialogFragment newInstance(MessageDialogPresenter.MessageType type, String title, String subtitle, String longText) {
        // Without options, both button texts stay null in the presenter.
        return newInstanceWithOptions(type, title, subtitle, longText, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            getPresenter().restoreState(getArguments());
        } // end if

    }

    @Override
    public void setDialogCancelable(boolean cancelable) {
        a0 = cancelable;
        if (d0 != null) {
            d0.setCancelable(cancelable);
        }
    }

    @Override
    public String getHostString(int resId) {
        return getResources().getString(resId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A recreated dialog gets only the bare layout from the presenter, so it is closed at
        // once.
        if (savedInstanceState != null) {
            dismissInternal(false, false);
        } // end if
    }

    @Override
    public Activity getHostActivity() {
        return r();
    }

    @Override
    public void dismissDialog() {
        dismissInternal(false, false);
    }

    @Override
    public Window getDialogWindow() {
        return d0.getWindow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getPresenter().createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!e0) {
            dismissInternal(true, true);
        }
        // Reported after closing; the button listener set the result code before calling
        // dismissDialog.
        getPresenter().notifyDismissed(r());
    }

    /**
     * Created on first use and reused, so setters called before onCreate write to the same
     * presenter that later builds the view.
     */
    public final MessageDialogPresenter getPresenter() {
        if (presenter == null) {
            presenter = new MessageDialogPresenter(this);
        }

        return presenter;
    }

    /**
     * With the checkbox shown and this error set, either button closes the dialog only once the
     * box is ticked. The label falls back to the type's default.
     */
    public void setErrorMessage(String errorMessage) {
        getPresenter().errorMessage = errorMessage;
        getPresenter().showDoNotRepeat = true;
    }

    public void setErrorAndLabels(String doNotRepeatLabel, String errorMessage) {

        MessageDialogPresenter presenter = getPresenter();
        // A null label keeps any earlier label or the type default. The error message is replaced
        // even when null, which drops the tick requirement but still shows the box.
        if (doNotRepeatLabel != null) {
            presenter.doNotRepeatText = doNotRepeatLabel;
        } // end if
        presenter.errorMessage = errorMessage;
        presenter.showDoNotRepeat = true;
    }
}
