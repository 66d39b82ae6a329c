// Stand-in for androidx.collection.LongSparseArray (obfuscated p.e_2): e = get, f = get with default, h = put.
package p;

import android.util.LongSparseArray;

public class e_2<E> extends LongSparseArray<E> {

    public e_2(int capacity) {
        super(capacity);
    }

    public E e(long key) {
        return get(key);
    }

    public E f(long key, E fallback) {
        return get(key, fallback);
    }

    public void h(long key, E value) {
        put(key, value);
    }
}
