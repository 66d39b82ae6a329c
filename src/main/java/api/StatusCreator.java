/*
 * Rebuilds a Status from a Parcel in the same tagged-field form as ScopeCreator. It reads fields
 * until the end position from a2.c_2.q and passes them to the Status constructor.
 */
package api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int safeParcelHeader = a2.c_2.q(parcel);
        String message = null;
        PendingIntent pendingIntent = null;
        w1.b_2 connectionResult = null;
        int version = 0;
        int code = 0;
        // The field ids map as follows: 1 is the code, 2 the message, 3 a PendingIntent, 4 a
        // w1.b_2 read with its CREATOR, and 1000 the version. Fields may come in any order, and a
        // repeated id keeps its last value.
        while (parcel.dataPosition() < safeParcelHeader) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case 1:
                    code = a2.c_2.l(parcel, readInt);
                    break;
                case 2:
                    message = a2.c_2.d(parcel, readInt);
                    break;
                case 3:
                    pendingIntent = a2.c_2.c(parcel, readInt, PendingIntent.CREATOR);
                    break;
                case 4:
                    connectionResult = a2.c_2.c(parcel, readInt, w1.b_2.CREATOR);
                    break;
                case 1000:
                    version = a2.c_2.l(parcel, readInt);
                    break;
                default:
                    // Unknown ids are handed to a2.c_2.p, so the loop can go on to the next
                    // header.
                    a2.c_2.p(parcel, readInt);
                    break;
            }
        }
        a2.c_2.h(parcel, safeParcelHeader);
        // The constructor takes the version first, then the code, which is not the order of the
        // field ids. Absent fields arrive as 0 or null.
        return new Status(version, code, message, pendingIntent, connectionResult);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
