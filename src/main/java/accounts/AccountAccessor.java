/*
 * Binder interface for fetching an Account from another component. Stub.asInterface turns a raw
 * IBinder into an AccountAccessor. It returns the same-process object when queryLocalInterface
 * finds one and otherwise wraps the binder in Proxy, whose getAccount sends the call and reads the
 * Account from the reply. GetServiceRequest uses it for requests below version code 2.
 */
package accounts;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

public interface AccountAccessor extends IInterface {
    @RecentlyNonNull
    public abstract Account getAccount() throws RemoteException;

    abstract class Stub extends n2.a_2 implements AccountAccessor {
        @RecentlyNonNull
        public static AccountAccessor asInterface(@RecentlyNonNull IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                // This descriptor must stay identical to the one passed in Proxy's constructor.
                return iInterface instanceof AccountAccessor ? (AccountAccessor) iInterface : new AccountAccessor.Stub.Proxy(binder);
            }
        }

        protected Stub() {
            super(null);
        }

        public static final class Proxy extends l2.b_2 implements AccountAccessor {
            public Proxy(IBinder binder) {
                super(binder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
            }

            @RecentlyNonNull
            @Override
            public final Account getAccount() throws RemoteException {
                Parcel parcel = this.z0(2, this.g());
                Account account = n2.b_2.a(parcel, Account.CREATOR);
                // The reply parcel is recycled only after the Account has been read from it and
                // must not be touched afterwards.
                parcel.recycle();
                return account;
            }
        }
    }
}
