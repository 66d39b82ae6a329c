// Stand-in for Firebase Remote Config ConfigCacheClient: holds one config container; c = put, b = get.
package com.google.firebase.remoteconfig.internal;

public class ConfigCacheClient {
    public volatile n6.c_2 container;

    public y2.i_2<n6.c_2> c(n6.c_2 value) {
        container = value;
        return y2.l_2.e(value);
    }

    public y2.i_2<n6.c_2> b() {
        return y2.l_2.e(container);
    }
}
