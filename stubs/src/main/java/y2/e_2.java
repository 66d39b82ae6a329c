// Stand-in for Play services OnFailureListener (d = onFailure).
package y2;

public interface e_2 {
    void d(Exception e);
}
