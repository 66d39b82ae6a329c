// Stand-in for Play services ClientSettings (only named in api.Api).
package com.google.android.gms.common.internal;

public class b_2 {
}
