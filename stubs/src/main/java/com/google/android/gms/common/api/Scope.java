// Stand-in for Play services Scope: (version, scope name), read back by api.ScopeCreator.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class Scope extends a2.a_2 {
    public static final Parcelable.Creator<Scope> CREATOR = new api.ScopeCreator();
    private final int version;
    private final String name;

    public Scope(int version, String name) {
        this.version = version;
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = a2.d_2.j(out, 20293);
        a2.d_2.k(out, 1, 4);
        out.writeInt(version);
        a2.d_2.f(out, 2, name, false);
        a2.d_2.m(out, start);
    }

    /**
     * No equals here: Scopes with the same name are unequal, unlike Play services.
     */
    @Override
    public String toString() {
        return name;
    }
}
