// Stand-in for Play services Continuation (e = then, given the finished task).
package y2;

public interface a_2 {
    Object e(i_2 task);
}
