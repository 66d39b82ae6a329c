/*
 * Handles the dialog's second button. When MessageDialogPresenter.validate passes, it records
 * result code 2 and asks the host to dismiss, and onDismiss later reports that code.
 */
package uk.co.dormebex.myfitpage.layout;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final MessageDialogPresenter presenter;

    public CancelClickListener(MessageDialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (MessageDialogPresenter.validate(presenter)) {
            presenter.resultCode = 2;
            presenter.host.dismissDialog();
        } // end if
    }
}
