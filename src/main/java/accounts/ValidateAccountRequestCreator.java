/*
 * Rebuilds a ValidateAccountRequest from a parcel by reading tagged fields until the end position.
 * It then passes version, session id, gpsHackedStatus and scopes to the constructor in that order.
 */
package accounts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public final class ValidateAccountRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        // Absent fields keep these defaults: three zeros and null scopes.
        int version = 0;
        int sessionId = 0;
        int gpsHackedStatus = 0;
        Scope[] scopes = null;

        int end = a2.c_2.q(in);
        while (in.dataPosition() < end) {
            int param = in.readInt();
            // The low 16 bits of each header pick the field, and ids other than 1 to 4 go to
            // a2.c_2.p.
            switch (0xffff & param) {
                case 1:
                    version = a2.c_2.l(in, param);
                    break;
                case 2:
                    sessionId = a2.c_2.l(in, param);
                    break;
                case 3:
                    gpsHackedStatus = a2.c_2.l(in, param);
                    break;
                case 4:
                    scopes = a2.c_2.f(in, param, Scope.CREATOR);
                    break;
                default:
                    a2.c_2.p(in, param);
            }
        }
        a2.c_2.h(in, end);
        return new ValidateAccountRequest(version, sessionId, gpsHackedStatus, scopes);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ValidateAccountRequest[size];
    }
}
