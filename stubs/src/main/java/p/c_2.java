// Stand-in for androidx.collection.ArraySet (obfuscated p.c_2); android.util.ArraySet is final, so a plain set.
package p;

import java.util.LinkedHashSet;

public class c_2<E> extends LinkedHashSet<E> {
}
