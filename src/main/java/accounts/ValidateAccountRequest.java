/*
 * Carries three ints and a Scope array across a parcel; writeToParcel writes them as numbered
 * fields, and reading is left to ValidateAccountRequestCreator through CREATOR.
 */
package accounts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

/**
 * Parcelable request; field ids 1 to 4 must match ValidateAccountRequestCreator.
 */
public class ValidateAccountRequest extends a2.a_2 {
    public static final Parcelable.Creator<ValidateAccountRequest> CREATOR = new ValidateAccountRequestCreator();

    public final int version;
    public final int sessionId;
    public final int gpsHackedStatus;
    public final Scope[] scopes;

    public ValidateAccountRequest(int version, int sessionId, int gpsHackedStatus, Scope[] scopes) {
        this.version = version;
        this.sessionId = sessionId;
        this.gpsHackedStatus = gpsHackedStatus;
        // The array reference is stored as given, so later changes to it by the caller show in the
        // request.
        this.scopes = scopes;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = a2.d_2.j(out, 20293);
        // Each int is preceded by a header call naming its field id; ids 1 to 3 here and 4 for the
        // scopes must stay in step with the creator.
        a2.d_2.k(out, 1, 4);
        out.writeInt(version);
        a2.d_2.k(out, 2, 4);
        out.writeInt(sessionId);
        a2.d_2.k(out, 3, 4);
        out.writeInt(gpsHackedStatus);
        a2.d_2.h(out, 4, scopes, flags, false);
        a2.d_2.m(out, start);
    }
}
