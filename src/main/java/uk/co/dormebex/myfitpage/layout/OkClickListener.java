/*
 * Handles the dialog's first button. When MessageDialogPresenter.validate passes, it records
 * result code 1 and asks the host to dismiss, and onDismiss later reports that code.
 */
package uk.co.dormebex.myfitpage.layout;

import android.view.View;

public class OkClickListener implements View.OnClickListener {

    public final MessageDialogPresenter presenter;

    public OkClickListener(MessageDialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (MessageDialogPresenter.validate(presenter)) {
            presenter.resultCode = 1;
            presenter.host.dismissDialog();
        }// end if
    }
}
