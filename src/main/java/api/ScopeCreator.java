/*
 * Rebuilds a Scope from a Parcel by reading tagged fields until the end position reported by
 * a2.c_2.q. Each field header is an int whose low 16 bits, taken by the char cast, pick the field.
 */
package api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int safeParcelHeader = a2.c_2.q(parcel);
        int version = 0;
        String scopeName = null;
        // Field 1 is the version and field 2 the scope name. Any other id goes to a2.c_2.p, so
        // extra fields are passed over. A field that is absent keeps its default of 0 or null.
        while (parcel.dataPosition() < safeParcelHeader) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case 1:
                    version = a2.c_2.l(parcel, readInt);
                    break;
                case 2:
                    scopeName = a2.c_2.d(parcel, readInt);
                    break;
                default:
                    a2.c_2.p(parcel, readInt);
                    break;
            }
        }
        // Called only after the loop, with the same end position that bounded it.
        a2.c_2.h(parcel, safeParcelHeader);
        return new Scope(version, scopeName);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}
