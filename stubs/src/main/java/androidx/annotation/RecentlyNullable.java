// Stand-in for the platform SDK's androidx.annotation.RecentlyNullable (not in the androidx.annotation jar on Maven Central).
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNullable {
}
