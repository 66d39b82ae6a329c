/*
 * Parcelable request carrying the caller's package, scopes, extras, account, feature arrays, flags
 * and a calling uid. The short constructor builds a fresh request at version code 6.
 * GetServiceRequestCreator uses the full constructor, which applies version rules to the account
 * while rebuilding from a parcel. writeToParcel emits the same fields under ids 1 to 15, skipping
 * 9.
 */
package accounts;

import android.accounts.Account;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Scope;

public class GetServiceRequest extends a2.a_2 {
    @RecentlyNonNull
    public static final Parcelable.Creator<GetServiceRequest> CREATOR = new GetServiceRequestCreator();
    
    public final int versionCode;
    public final int apiLevel;
    public int sessionId;
    public String packageName;
    public IBinder accountAccessor;
    public Scope[] scopes;
    public Bundle extras;
    public Account account;
    public w1.d_2[] features;
    public w1.d_2[] optionalFeatures;
    public boolean useDefaultAccount;
    public int callingUid;
    public boolean useAndroidId;
    public final String clientPackageName;
    
    /**
     * A fresh request gets version code 6, a session id from w1.f_2.a_5 and useDefaultAccount
     * true; every other non-final field stays null, 0 or false.
     */
    public GetServiceRequest(int apiLevel, String clientPackageName) {
        versionCode = 6;
        sessionId = w1.f_2.a_5;
        this.apiLevel = apiLevel;
        useDefaultAccount = true;
        this.clientPackageName = clientPackageName;
    }

    public GetServiceRequest(int versionCode, int apiLevel, int sessionId, String packageName, IBinder accountAccessor, Scope[] scopes, Bundle extras, Account account, w1.d_2[] features, w1.d_2[] optionalFeatures, boolean useDefaultAccount, int callingUid, boolean useAndroidId, String clientPackageName) {
        this.versionCode = versionCode;
        this.apiLevel = apiLevel;
        this.sessionId = sessionId;
        // A package name equal to the literal is swapped for the literal itself, so the stored
        // String is the interned constant rather than the copy read from the parcel.
        if ("com.google.android.gms".equals(packageName)) {
            this.packageName = "com.google.android.gms";
        } else {
            this.packageName = packageName;
        }

        if (versionCode < 2) {
            // Older requests carry an accessor binder instead of the account itself
            Account resolvedAccount = null;
            // For version codes 0 and 1 the account argument is ignored and accountAccessor is not
            // stored. The account comes only from the binder, and stays null when the binder is
            // null or the remote call throws RemoteException.
            if (accountAccessor != null) {
                AccountAccessor accessor = AccountAccessor.Stub.asInterface(accountAccessor);
                int apiVersion = AccountAccessorBase.API_VERSION;
                if (accessor != null) {
                    // Clearing the calling identity makes the outgoing getAccount call run under
                    // this process's identity rather than the caller's; the finally block restores
                    // it even when the call fails.
                    long identity = Binder.clearCallingIdentity();
                    try {
                        resolvedAccount = accessor.getAccount();
                    } catch (RemoteException ignored) {
                    } finally {
                        Binder.restoreCallingIdentity(identity);
                    }
                }
            }

            this.account = resolvedAccount;
        } else {
            // From version code 2 on, both the binder and the account are kept exactly as given.
            this.accountAccessor = accountAccessor;
            this.account = account;
        }

        this.scopes = scopes;
        this.extras = extras;
        this.features = features;
        this.optionalFeatures = optionalFeatures;
        this.useDefaultAccount = useDefaultAccount;
        this.callingUid = callingUid;
        this.useAndroidId = useAndroidId;
        this.clientPackageName = clientPackageName;
    }

    @Override
    public void writeToParcel(@RecentlyNonNull Parcel out, int flags) {
        // Field ids must match the cases in GetServiceRequestCreator; id 9 is never written, and
        // booleans go out as int 1 or 0.
        int start = a2.d_2.j(out, 20293);
        int intValue = this.versionCode;
        a2.d_2.k(out, 1, 4);
        out.writeInt(intValue);
        intValue = this.apiLevel;
        a2.d_2.k(out, 2, 4);
        out.writeInt(intValue);
        intValue = this.sessionId;
        a2.d_2.k(out, 3, 4);
        out.writeInt(intValue);
        a2.d_2.f(out, 4, this.packageName, false);
        a2.d_2.c(out, 5, accountAccessor, false);
        a2.d_2.h(out, 6, this.scopes, flags, false);
        a2.d_2.b(out, 7, this.extras, false);
        a2.d_2.e(out, 8, this.account, flags, false);
        a2.d_2.h(out, 10, this.features, flags, false);
        a2.d_2.h(out, 11, this.optionalFeatures, flags, false);
        boolean boolValue = this.useDefaultAccount;
        a2.d_2.k(out, 12, 4);
        out.writeInt(boolValue ? 1 : 0);
        intValue = this.callingUid;
        a2.d_2.k(out, 13, 4);
        out.writeInt(intValue);
        boolValue = this.useAndroidId;
        a2.d_2.k(out, 14, 4);
        out.writeInt(boolValue ? 1 : 0);
        a2.d_2.f(out, 15, this.clientPackageName, false);
        a2.d_2.m(out, start);
    }
}
