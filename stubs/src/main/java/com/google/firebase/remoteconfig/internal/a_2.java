// Stand-in for Firebase Remote Config ConfigFetchHandler (obfuscated name): fetched-config cache, metadata, executor.
package com.google.firebase.remoteconfig.internal;

import android.content.Context;

import java.util.concurrent.Executor;

public class a_2 {
    /** Default minimum fetch interval: 12 hours. */
    public static final long i = 43200L;
    public final Executor c;
    /** The fetched config. */
    public final ConfigCacheClient e = new ConfigCacheClient();
    public final ConfigMetadataClient g;

    public a_2(Context context, Executor executor) {
        c = executor;
        g = new ConfigMetadataClient(context);
    }
}
