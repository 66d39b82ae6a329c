// Stand-in for Play services Task<TResult> (plain-name copy of y2.i_2).
package y2;

public abstract class Task<T> extends i_2<T> {
}
