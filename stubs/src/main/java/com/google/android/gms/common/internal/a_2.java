// Stand-in for Play services BaseGmsClient: only its callback types are named (c_2 = connection progress, e_2 = sign-out).
package com.google.android.gms.common.internal;

public class a_2 {
    public interface c_2 {
    }

    public interface e_2 {
    }
}
