// Stand-in for the Play services concrete Task (zzw); completed with setResult/setException.
package y2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class x_2<T> extends app.tasks.TaskImpl<T> {
    private boolean done;
    private T result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    public void setResult(T value) {
        complete(value, null);
    }

    public void setException(Exception e) {
        complete(null, e);
    }

    private void complete(T value, Exception e) {
        List<Runnable> toRun;
        synchronized (this) {
            if (done) throw new IllegalStateException("Task is already complete");
            done = true;
            result = value;
            exception = e;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) r.run();
    }

    private x_2<T> on(Executor executor, Runnable r) {
        Runnable call = () -> executor.execute(r);
        synchronized (this) {
            if (!done) {
                pending.add(call);
                return this;
            }
        }
        call.run();
        return this;
    }

    private void from(i_2 t) {
        if (t.r()) setResult((T) t.n()); else setException(t.m());
    }

    public i_2<T> c(Executor executor, d_2<T> listener) {
        return on(executor, () -> listener.onComplete(this));
    }

    public i_2<T> e(Executor executor, e_2 listener) {
        return on(executor, () -> { if (exception != null) listener.d(exception); });
    }

    public i_2<T> g(Executor executor, f_2 listener) {
        return on(executor, () -> { if (exception == null) listener.e(result); });
    }

    public synchronized Exception m() {
        return exception;
    }

    public synchronized T n() {
        if (!done) throw new IllegalStateException("Task is not yet complete");
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public synchronized boolean q() {
        return done;
    }

    public synchronized boolean r() {
        return done && exception == null;
    }

    public i_2 j(a_2 continuation) {
        x_2<Object> next = new x_2<>();
        c(k_2.a, t -> {
            try {
                next.setResult(continuation.e(t));
            } catch (Exception ex) {
                next.setException(ex);
            }
        });
        return next;
    }

    public i_2 k(Executor executor, a_2 continuation) {
        x_2<Object> next = new x_2<>();
        c(executor, t -> {
            try {
                ((i_2<Object>) continuation.e(t)).c(Runnable::run, next::from);
            } catch (Exception ex) {
                next.setException(ex);
            }
        });
        return next;
    }

    public i_2 s(Executor executor, h_2 continuation) {
        x_2<Object> next = new x_2<>();
        c(executor, t -> {
            if (!t.r()) {
                next.setException(t.m());
                return;
            }
            try {
                ((i_2<Object>) continuation.a(t.n())).c(Runnable::run, next::from);
            } catch (Exception ex) {
                next.setException(ex);
            }
        });
        return next;
    }
}
