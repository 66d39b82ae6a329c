/*
 * Binder interface returning an int version and a result of type h2.a_2.
 */
package accounts;

import android.os.IInterface;
import android.os.RemoteException;

public interface AuthService extends IInterface {
    int getVersion() throws RemoteException;
    h2.a_2 getResult() throws RemoteException;
}
