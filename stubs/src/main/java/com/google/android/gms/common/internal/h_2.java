// Stand-in for Play services Preconditions: e / i = checkNotEmpty (with message).
package com.google.android.gms.common.internal;

import android.text.TextUtils;

public final class h_2 {
    public static String e(String value) {
        return i(value, "Given String is empty or null");
    }

    public static String i(String value, Object message) {
        if (TextUtils.isEmpty(value)) throw new IllegalArgumentException(String.valueOf(message));
        return value;
    }
}
