// Stand-in for Play services ConnectionResult (a status code).
package w1;

import android.os.Parcel;
import android.os.Parcelable;

public final class b_2 extends a2.a_2 {
    public static final Parcelable.Creator<b_2> CREATOR = new Parcelable.Creator<b_2>() {
        public b_2 createFromParcel(Parcel in) { return new b_2(in.readInt()); }

        public b_2[] newArray(int size) { return new b_2[size]; }
    };
    private final int code;

    public b_2(int code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes only the code; Play services also parcels resolution and message.
        out.writeInt(code);
    }
}
