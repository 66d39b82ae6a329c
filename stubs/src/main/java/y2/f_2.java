// Stand-in for Play services OnSuccessListener (e = onSuccess).
package y2;

public interface f_2 {
    void e(Object result);
}
