/*
 * Implemented by results that expose a Status through E().
 */
package api;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

public interface StatusResult {
    @RecentlyNonNull
    Status E();
}
