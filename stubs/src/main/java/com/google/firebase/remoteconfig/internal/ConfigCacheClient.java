// Stand-in for Firebase Remote Config ConfigCacheClient: holds one config container; c = put, b = get.
package com.google.firebase.remoteconfig.internal;

public class ConfigCacheClient {
    public volatile n6.c_2 container;

    public com.google.android.gms.tasks.Task<n6.c_2> c(n6.c_2 value) {
        // The container is kept only in memory here, while Remote Config also saves it to disk.
        container = value;
        return com.google.android.gms.tasks.Tasks.forResult(value);
    }

    public com.google.android.gms.tasks.Task<n6.c_2> b() {
        return com.google.android.gms.tasks.Tasks.forResult(container);
    }
}
