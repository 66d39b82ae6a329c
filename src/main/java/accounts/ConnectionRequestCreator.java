/*
 * Rebuilds a ConnectionRequest from a parcel by reading tagged fields until the end position given
 * by a2.c_2.q, keeping the default for any field that never appears.
 */
package accounts;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConnectionRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        ConnectionOptions options = null;
        boolean allowLocal = false;
        boolean allowAccount = false;
        int[] scopeIds = null;
        // These are the defaults for absent fields: a parcel holding only fields 1 and 5 yields
        // both flags false and scopeIds null.
        int requestType = 0;

        int end = a2.c_2.q(parcel);
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each header are the field id; for example, a header of 0x00100004
            // selects case 4.
            switch (65535 & header) {
                case 1:
                    options = a2.c_2.c(parcel, header, ConnectionOptions.CREATOR);
                    break;
                case 2:
                    allowLocal = a2.c_2.i(parcel, header);
                    break;
                case 3:
                    allowAccount = a2.c_2.i(parcel, header);
                    break;
                case 4:
                    // A size of 0 keeps scopeIds null. Otherwise, after createIntArray the
                    // position is set to the field start plus size, so the next header is read
                    // from the end of field 4 whatever createIntArray consumed.
                    int size = a2.c_2.o(parcel, header);
                    int position = parcel.dataPosition();
                    if (size == 0) {
                        scopeIds = null;
                    } else {
                        scopeIds = parcel.createIntArray();
                        parcel.setDataPosition(size + position);
                    }
                    break;
                case 5:
                    requestType = a2.c_2.l(parcel, header);
                    break;
                default:
                    a2.c_2.p(parcel, header);
            }
        }

        a2.c_2.h(parcel, end);
        return new ConnectionRequest(options, allowLocal, allowAccount, scopeIds, requestType);
    }

    @Override
    public final Object[] newArray(int n) {
        return new ConnectionRequest[n];
    }
}
