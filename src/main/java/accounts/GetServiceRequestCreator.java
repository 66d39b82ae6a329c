/*
 * Rebuilds a GetServiceRequest from a parcel. It walks tagged fields up to the end position from
 * a2.c_2.q and fills the local matching each id. It then passes them all to the full constructor,
 * which applies the version rules.
 */
package accounts;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public final class GetServiceRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        // Absent fields keep these defaults. Because version starts at 0, a parcel without field 1
        // is treated as an old request: its field 8 account is dropped, and the account is fetched
        // through the field 5 binder instead.
        int version = 0;
        int apiLevel = 0;
        int sessionId = 0;
        String packageName = null;
        IBinder accountAccessor = null;
        Scope[] scopes = null;
        Bundle extras = null;
        Account account = null;
        w1.d_2[] features = null;
        w1.d_2[] optionalFeatures = null;
        // Unlike the short GetServiceRequest constructor, a missing field 12 gives
        // useDefaultAccount false here.
        boolean useDefaultAccount = false;
        int callingUid = 0;
        boolean useAndroidId = false;
        String clientPackageName = null;

        int end = a2.c_2.q(in);
        while (in.dataPosition() < end) {
            int param = in.readInt();
            // The low 16 bits of each header select the case.
            switch (0xffff & param) {
                case 1:
                    version = a2.c_2.l(in, param);
                    break;
                case 2:
                    apiLevel = a2.c_2.l(in, param);
                    break;
                case 3:
                    sessionId = a2.c_2.l(in, param);
                    break;
                case 4:
                    packageName = a2.c_2.d(in, param);
                    break;
                case 5:
                    accountAccessor = a2.c_2.k(in, param);
                    break;
                case 6:
                    scopes = a2.c_2.f(in, param, Scope.CREATOR);
                    break;
                case 7:
                    extras = a2.c_2.a(in, param);
                    break;
                case 8:
                    account = a2.c_2.c(in, param, Account.CREATOR);
                    break;
                case 10:
                    features = a2.c_2.f(in, param, w1.d_2.CREATOR);
                    break;
                case 11:
                    optionalFeatures = a2.c_2.f(in, param, w1.d_2.CREATOR);
                    break;
                case 12:
                    useDefaultAccount = a2.c_2.i(in, param);
                    break;
                case 13:
                    callingUid = a2.c_2.l(in, param);
                    break;
                case 14:
                    useAndroidId = a2.c_2.i(in, param);
                    break;
                case 15:
                    clientPackageName = a2.c_2.d(in, param);
                    break;
                // Any id without a case, including 9, goes to a2.c_2.p.
                default:
                    a2.c_2.p(in, param);
            }
        }
        a2.c_2.h(in, end);
        // For version codes below 2 the constructor may make a binder call, so building can block
        // on another process.
        return new GetServiceRequest(version, apiLevel, sessionId, packageName,
                accountAccessor, scopes, extras, account, features, optionalFeatures,
                useDefaultAccount, callingUid, useAndroidId, clientPackageName);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GetServiceRequest[size];
    }
}
