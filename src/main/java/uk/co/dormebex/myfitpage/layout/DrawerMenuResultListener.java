/*
 * Reacts to a message dialog's result by logging the drawer menu out when result code 2, the
 * second button, is reported.
 */
package uk.co.dormebex.myfitpage.layout;

public class DrawerMenuResultListener implements MessageDialogPresenter.ResultListener {

    public final MyDrawerMenu menu;

    public DrawerMenuResultListener(MyDrawerMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onResult(int resultCode, boolean doNotRepeat) {
        if (resultCode == 2) { // cancel button: logout
            menu.onLoggedOut();
        } // end if
    }
}
