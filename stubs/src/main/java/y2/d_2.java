// Stand-in for Play services OnCompleteListener<TResult> (obfuscated name).
package y2;

public interface d_2<T> {
    void onComplete(i_2<T> task);
}
