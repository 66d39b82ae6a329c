// Stand-in for Play services Feature (name and version of an API feature).
package w1;

import android.os.Parcel;
import android.os.Parcelable;

public final class d_2 extends a2.a_2 {
    public static final Parcelable.Creator<d_2> CREATOR = new Parcelable.Creator<d_2>() {
        public d_2 createFromParcel(Parcel in) { return new d_2(in.readString(), in.readLong()); }

        public d_2[] newArray(int size) { return new d_2[size]; }
    };
    private final String name;
    private final long version;

    public d_2(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Play services' Feature also parcels an int legacy version; this writes only name and
        // long version.
        out.writeString(name);
        out.writeLong(version);
    }

    @Override
    public String toString() {
        return name + " v" + version;
    }
}
