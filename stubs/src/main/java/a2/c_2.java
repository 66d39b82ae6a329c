// Stand-in for Play services SafeParcelReader: reads what a2.d_2 writes (q = object header, p = skip field, h = check end).
package a2;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class c_2 {
    public static int o(Parcel in, int header) {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : in.readInt();
    }

    public static int q(Parcel in) {
        int header = in.readInt();
        int size = o(in, header);
        // Only the header id is checked here; Play services also throws when the end falls before
        // the start or past dataSize, and it throws its ParseException instead of
        // IllegalArgumentException.
        if ((header & 0xFFFF) != 20293) throw new IllegalArgumentException("Expected object header. Got 0x" + Integer.toHexString(header));
        return in.dataPosition() + size;
    }

    public static void p(Parcel in, int header) {
        int size = o(in, header);
        in.setDataPosition(in.dataPosition() + size);
    }

    public static void h(Parcel in, int end) {
        if (in.dataPosition() != end) throw new IllegalArgumentException("Overread allowed size end=" + end);
    }

    public static int l(Parcel in, int header) {
        int size = o(in, header);
        if (size != 4) throw new IllegalArgumentException("Expected size 4 got " + size);
        return in.readInt();
    }

    public static boolean i(Parcel in, int header) {
        return l(in, header) != 0;
    }

    private interface Read<T> {
        T from(Parcel in);
    }

    private static <T> T read(Parcel in, int header, Read<T> reader) {
        int size = o(in, header);
        if (size == 0) return null;
        int start = in.dataPosition();
        T value = reader.from(in);
        in.setDataPosition(start + size);
        return value;
    }

    public static Bundle a(Parcel in, int header) {
        return read(in, header, Parcel::readBundle);
    }

    public static <T> T c(Parcel in, int header, Parcelable.Creator<T> creator) {
        return read(in, header, creator::createFromParcel);
    }

    public static String d(Parcel in, int header) {
        return read(in, header, Parcel::readString);
    }

    public static <T> T[] f(Parcel in, int header, Parcelable.Creator<T> creator) {
        return read(in, header, p -> p.createTypedArray(creator));
    }

    public static IBinder k(Parcel in, int header) {
        return read(in, header, Parcel::readStrongBinder);
    }
}
