/*
 * Parcelable request carrying ConnectionOptions, two boolean flags, an optional int array of scope
 * ids and a request type. They are written under field numbers 1 to 5, which
 * ConnectionRequestCreator reads back.
 */
package accounts;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

public class ConnectionRequest extends a2.a_2 {
    @RecentlyNonNull
    public static final Parcelable.Creator<ConnectionRequest> CREATOR = new ConnectionRequestCreator();

    public final ConnectionOptions options;
    public final boolean allowLocal;
    public final boolean allowAccount;
    public final int[] scopeIds;
    public final int requestType;

    public ConnectionRequest(@RecentlyNonNull ConnectionOptions connectionOptions, boolean allowLocal, boolean allowAccount, int[] scopeIds, int requestType) {
        this.options = connectionOptions;
        this.allowLocal = allowLocal;
        this.allowAccount = allowAccount;
        this.scopeIds = scopeIds;
        this.requestType = requestType;
    }

    @Override
    public void writeToParcel(@RecentlyNonNull Parcel out, int flags) {
        int start = a2.d_2.j(out, 20293);
        a2.d_2.e(out, 1, this.options, flags, false);
        boolean flag = this.allowLocal;
        // Each boolean is written as int 1 or 0 after a2.d_2.k(out, id, 4), and the creator reads
        // it back with a2.c_2.i.
        a2.d_2.k(out, 2, 4);
        out.writeInt(flag ? 1 : 0);
        flag = this.allowAccount;
        a2.d_2.k(out, 3, 4);
        out.writeInt(flag ? 1 : 0);
        int[] ids = this.scopeIds;
        // A null scopeIds leaves field 4 out entirely, so the reader keeps its default of null.
        if (ids != null) {
            int arrayStart = a2.d_2.j(out, 4);
            out.writeIntArray(ids);
            a2.d_2.m(out, arrayStart);
        }

        int type = this.requestType;
        a2.d_2.k(out, 5, 4);
        out.writeInt(type);
        a2.d_2.m(out, start);
    }
}
