// Stand-in for Play services' parcel helper: a = read a flag-prefixed Parcelable (null when the flag is 0).
package n2;

import android.os.Parcel;
import android.os.Parcelable;

public final class b_2 {
    public static <T extends Parcelable> T a(Parcel in, Parcelable.Creator<T> creator) {
        return in.readInt() == 0 ? null : creator.createFromParcel(in);
    }
}
