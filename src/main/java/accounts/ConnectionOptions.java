/*
 * Immutable options read and written in the same field order: writeToParcel emits each value as an
 * int field numbered by its position, and CREATOR reads fields back by number into a six-slot
 * array. Booleans travel as 1 or 0 and are restored by a nonzero test.
 */
package accounts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable connection settings: version, two flags and two ints, written as safe-parcel fields
 * 1 to 5.
 */
public class ConnectionOptions extends a2.a_2 {
    public static final Parcelable.Creator<ConnectionOptions> CREATOR = new Parcelable.Creator<ConnectionOptions>() {
        @Override
        public ConnectionOptions createFromParcel(Parcel in) {
            // Six slots let field ids 1 to 5 index the array directly; slot 0 stays unused, and a
            // field missing from the parcel stays 0, giving false for the flags.
            int[] ints = new int[6];
            int end = a2.c_2.q(in);
            while (in.dataPosition() < end) {
                int header = in.readInt();
                // The field id is the low 16 bits of the header; a header of 0x00040003 gives id
                // 3, the timing flag.
                int id = 0xffff & header;
                if (id >= 1 && id <= 5) ints[id] = a2.c_2.l(in, header);
                else a2.c_2.p(in, header);
            }
            a2.c_2.h(in, end);
            return new ConnectionOptions(ints[1], ints[2] != 0, ints[3] != 0, ints[4], ints[5]);
        }

        @Override
        public ConnectionOptions[] newArray(int size) {
            return new ConnectionOptions[size];
        }
    };

    public final int version;
    public final boolean methodInvocationTelemetryEnabled;
    public final boolean methodTimingTelemetryEnabled;
    public final int batchPeriodMillis;
    public final int maxMethodInvocationsInBatch;

    public ConnectionOptions(int version, boolean invocationTelemetry, boolean timingTelemetry, int batchPeriodMillis, int maxInvocations) {
        this.version = version;
        this.methodInvocationTelemetryEnabled = invocationTelemetry;
        this.methodTimingTelemetryEnabled = timingTelemetry;
        this.batchPeriodMillis = batchPeriodMillis;
        this.maxMethodInvocationsInBatch = maxInvocations;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = a2.d_2.j(out, 20293);
        // Array order fixes the field numbers: index i is written as field i + 1, matching the ids
        // CREATOR reads.
        int[] ints = {version, methodInvocationTelemetryEnabled ? 1 : 0, methodTimingTelemetryEnabled ? 1 : 0, batchPeriodMillis, maxMethodInvocationsInBatch};
        for (int i = 0; i < ints.length; i++) {
            a2.d_2.k(out, i + 1, 4);
            out.writeInt(ints[i]);
        }
        a2.d_2.m(out, start);
    }
}
