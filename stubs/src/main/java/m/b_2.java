// Stand-in for androidx.arch.core.internal.SafeIterableMap (obfuscated m.b_2); i() = iteratorWithAdditions (d_2).
package m;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class b_2<K, V> extends LinkedHashMap<K, V> {

    public static class d_2<K, V> implements Iterator<Map.Entry<K, V>> {
        private final Iterator<Map.Entry<K, V>> it;

        d_2(Iterator<Map.Entry<K, V>> it) {
            this.it = it;
        }

        public boolean hasNext() {
            return it.hasNext();
        }

        public Map.Entry<K, V> next() {
            return it.next();
        }
    }

    /**
     * A snapshot copy: later additions aren't visited, unlike SafeIterableMap's
     * iteratorWithAdditions.
     */
    public d_2<K, V> i() {
        return new d_2<>(new ArrayList<>(entrySet()).iterator());
    }
}
