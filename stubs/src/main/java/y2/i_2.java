// Stand-in for Play services Task<TResult> (obfuscated name): listeners, result, continuations.
package y2;

import java.util.concurrent.Executor;

public abstract class i_2<T> {
    public abstract i_2<T> c(Executor executor, d_2<T> listener);
    public abstract i_2<T> e(Executor executor, e_2 listener);
    public abstract i_2<T> g(Executor executor, f_2 listener);
    public i_2<T> d(d_2<T> listener) { return c(k_2.a, listener); }
    public i_2<T> f(e_2 listener) { return e(k_2.a, listener); }
    public i_2<T> h(f_2 listener) { return g(k_2.a, listener); }
    public abstract Exception m();
    public abstract T n();
    public abstract boolean q();
    public abstract boolean r();
    public abstract i_2 j(a_2 continuation);
    public abstract i_2 k(Executor executor, a_2 continuation);
    public i_2 l(a_2 continuation) { return k(k_2.a, continuation); }
    public abstract i_2 s(Executor executor, h_2 continuation);
    public i_2 t(h_2 continuation) { return s(k_2.a, continuation); }
}
