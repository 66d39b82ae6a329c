// Stand-in for the platform SDK's androidx.annotation.RecentlyNonNull (not in the androidx.annotation jar on Maven Central).
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
