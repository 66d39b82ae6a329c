// Stand-in for Play services SafeParcelWriter: fields as (size << 16 | id) headers, objects framed by j (begin) and m (finish).
package a2;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class d_2 {
    public static int j(Parcel out, int id) {
        out.writeInt(0xFFFF0000 | id);
        out.writeInt(0);
        return out.dataPosition();
    }

    public static void m(Parcel out, int start) {
        int end = out.dataPosition();
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        out.setDataPosition(end);
    }

    public static void k(Parcel out, int id, int size) {
        if (size >= 0xFFFF) {
            out.writeInt(0xFFFF0000 | id);
            out.writeInt(size);
        } else {
            out.writeInt(size << 16 | id);
        }
    }

    private static int begin(Parcel out, int id, Object value, boolean writeNull) {
        if (value != null) return j(out, id);
        if (writeNull) k(out, id, 0);
        return -1;
    }

    public static void b(Parcel out, int id, Bundle value, boolean writeNull) {
        int start = begin(out, id, value, writeNull);
        if (start < 0) return;
        out.writeBundle(value);
        m(out, start);
    }

    public static void c(Parcel out, int id, IBinder value, boolean writeNull) {
        int start = begin(out, id, value, writeNull);
        if (start < 0) return;
        out.writeStrongBinder(value);
        m(out, start);
    }

    public static void e(Parcel out, int id, Parcelable value, int flags, boolean writeNull) {
        int start = begin(out, id, value, writeNull);
        if (start < 0) return;
        value.writeToParcel(out, flags);
        m(out, start);
    }

    public static void f(Parcel out, int id, String value, boolean writeNull) {
        int start = begin(out, id, value, writeNull);
        if (start < 0) return;
        out.writeString(value);
        m(out, start);
    }

    /**
     * Writes through Parcel.writeTypedArray, which puts 1 before each present element, where
     * SafeParcelWriter puts each element's byte size in that slot.
     */
    public static <T extends Parcelable> void h(Parcel out, int id, T[] value, int flags, boolean writeNull) {
        int start = begin(out, id, value, writeNull);
        if (start < 0) return;
        out.writeTypedArray(value, flags);
        m(out, start);
    }
}
