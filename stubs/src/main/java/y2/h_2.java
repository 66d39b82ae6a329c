// Stand-in for Play services SuccessContinuation (a = then, given the result; returns the next task).
package y2;

public interface h_2 {
    i_2 a(Object result);
}
