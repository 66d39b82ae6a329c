/*
 * Rebuilds a FeatureResponse from a parcel, reading tagged fields until the end position and
 * mapping ids 1 to 4 to extras, features, version and the nested ConnectionRequest.
 */
package accounts;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ResolveResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        // Fields absent from the parcel keep these defaults: version 0 and the rest null.
        int version = 0;
        Bundle extras = null;
        w1.d_2[] features = null;
        ConnectionRequest connectionRequest = null;

        int end = a2.c_2.q(in);
        while (in.dataPosition() < end) {
            int param = in.readInt();
            switch (0xffff & param) {
                case 1:
                    extras = a2.c_2.a(in, param);
                    break;
                case 2:
                    features = a2.c_2.f(in, param, w1.d_2.CREATOR);
                    break;
                case 3:
                    version = a2.c_2.l(in, param);
                    break;
                case 4:
                    // The nested request is read with ConnectionRequest.CREATOR, so it goes
                    // through ConnectionRequestCreator.
                    connectionRequest = a2.c_2.c(in, param, ConnectionRequest.CREATOR);
                    break;
                // Other ids go to a2.c_2.p.
                default:
                    a2.c_2.p(in, param);
            }
        }
        a2.c_2.h(in, end);
        return new FeatureResponse(extras, features, version, connectionRequest);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FeatureResponse[size];
    }
}
