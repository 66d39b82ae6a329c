// Stand-in for Play services Status: f = status code, g = status message; read back by api.StatusCreator.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class Status extends a2.a_2 {
    public static final Parcelable.Creator<Status> CREATOR = new api.StatusCreator();
    private final int version;
    public final int f;
    public final String g;
    private final PendingIntent intent;
    private final w1.b_2 result;

    public Status(int version, int code, String message, PendingIntent intent, w1.b_2 result) {
        this.version = version;
        f = code;
        g = message;
        this.intent = intent;
        this.result = result;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = a2.d_2.j(out, 20293);
        a2.d_2.k(out, 1, 4);
        out.writeInt(f);
        a2.d_2.f(out, 2, g, false);
        a2.d_2.e(out, 3, intent, flags, false);
        a2.d_2.e(out, 4, result, flags, false);
        a2.d_2.k(out, 1000, 4);
        out.writeInt(version);
        a2.d_2.m(out, start);
    }
}
