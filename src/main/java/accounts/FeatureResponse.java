/*
 * Parcelable response holding extras, an array of w1.d_2, a version code and a nested
 * ConnectionRequest, written as fields 1 to 4 and rebuilt by ResolveResponseCreator.
 */
package accounts;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class FeatureResponse extends a2.a_2 {
    public static final Parcelable.Creator<FeatureResponse> CREATOR = new ResolveResponseCreator();
    public Bundle extras;
    public w1.d_2[] features;
    public int versionCode;
    public ConnectionRequest connectionRequest;

    /**
     * Leaves every field null or 0 until assigned.
     */
    public FeatureResponse() {
    }
    
    public FeatureResponse(Bundle extras, w1.d_2[] features, int versionCode, ConnectionRequest connectionRequest) {
        this.extras = extras;
        this.features = features;
        this.versionCode = versionCode;
        this.connectionRequest = connectionRequest;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Field numbers 1 to 4 must stay in step with the cases in ResolveResponseCreator.
        int start = a2.d_2.j(out, 20293);
        a2.d_2.b(out, 1, extras, false);
        a2.d_2.h(out, 2, features, flags, false);
        a2.d_2.k(out, 3, 4);
        out.writeInt(versionCode);
        a2.d_2.e(out, 4, connectionRequest, flags, false);
        a2.d_2.m(out, start);
    }
}
