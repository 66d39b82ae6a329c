/*
 * Static helpers: a null-tolerant equality test and a builder that renders an object as
 * SimpleName{name=value, ...}.
 */
package accounts;

import androidx.annotation.RecentlyNonNull;

import java.util.ArrayList;
import java.util.List;

public final class Objects {
    
    /**
     * Returns true for the same reference, including two nulls; a null first argument with a
     * non-null second gives false without calling equals.
     */
    public static boolean equal(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }
    
    // region ToStringHelper
    public static final class ToStringHelper {
        public final List<String> fields;
        public final Object reference;
        
        public ToStringHelper(Object reference, AccessMarker marker) {
            if (reference == null) {
                throw new NullPointerException("null reference");
            }
            this.reference = reference;
            this.fields = new ArrayList<>();
        }
        
        @RecentlyNonNull
        public final ToStringHelper add(@RecentlyNonNull String name, Object value) {
            // Entries keep insertion order, repeated names are all kept, and String.valueOf turns
            // a null value into "null".
            this.fields.add(name + '=' + String.valueOf(value));
            return this;
        }
        
        @Override
        @RecentlyNonNull
        public final String toString() {
            // For example, a Point with add("x", 1) and add("y", null) renders as Point{x=1,
            // y=null}, and with no entries it renders as Point{}.
            StringBuilder builder = new StringBuilder(100).append(this.reference.getClass().getSimpleName()).append('{');
            int size = this.fields.size();
            
            for (int i = 0; i < size; ++i) {
                builder.append(this.fields.get(i));
                if (i < size - 1) {
                    builder.append(", ");
                }
            }
            builder.append('}');
            return builder.toString();
        }
    }
    // endregion
}
