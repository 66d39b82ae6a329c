/*
 * Describes an API as a name paired with a client builder, plus the nested types that clients,
 * keys, builders and options must fit. A client is made through clientBuilder. buildClient must be
 * overridden, and the deprecated createClient forwards to it. The generic bounds link the parts:
 * the builder's option type must be the Api's O, and both builders and keys range over Client,
 * which extends ClientMarker.
 */
package api;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class Api<O extends Api.Options> {
    public final String name;
    public final AbstractClientBuilder<?, O> clientBuilder;

    /**
     * The type parameter C makes the builder and the key agree on one client type at the call
     * site, even though the Api itself is only generic in its options.
     */
    public <C extends Api.Client> Api(
            @RecentlyNonNull String name, @RecentlyNonNull Api.AbstractClientBuilder<C, O> clientBuilder, @RecentlyNonNull Api.ClientKey<C> key) {
        this.name = name;
        this.clientBuilder = clientBuilder;
    }

    public static class AbstractClientBuilder<T extends Client, O> extends BaseClientBuilder<T, O> {
        /**
         * The base version throws UnsupportedOperationException, so any builder that is used must
         * override this method.
         */
        @RecentlyNonNull
        public T buildClient(@RecentlyNonNull Context context, @RecentlyNonNull Looper looper, @RecentlyNonNull com.google.android.gms.common.internal.b_2 settings, @RecentlyNonNull O options, @RecentlyNonNull y1.d_2 connectedListener, @RecentlyNonNull y1.i_2 connectionFailedListener) {
            throw new UnsupportedOperationException("buildClient must be implemented");
        }
        @Deprecated
        @RecentlyNonNull
        public T createClient(@RecentlyNonNull Context context, @RecentlyNonNull Looper looper, @RecentlyNonNull com.google.android.gms.common.internal.b_2 settings, @RecentlyNonNull O options, @RecentlyNonNull LegacyApi.LegacyConnectionCallbacks callbacks, @RecentlyNonNull LegacyApi.LegacyClientCallbacks failedCallbacks) {
            return buildClient(context, looper, settings, options, callbacks, failedCallbacks);
        }
    }

    public interface ClientMarker { }

    public static final class ClientKey<C extends Client> extends ClientKeyBase<C> { }

    /**
     * Bounded by ClientMarker rather than Client, so ClientKey narrows the same base to full
     * clients.
     */
    public static class ClientKeyBase<C extends ClientMarker> { }

    public interface Client extends ClientMarker {
        void j();
        boolean l();
        @RecentlyNonNull
        String f();
        int q();
        boolean e();
        void i(@RecentlyNonNull com.google.android.gms.common.internal.a_2.c_2 callbacks);
        @RecentlyNullable
        String g();
        boolean p();
        boolean c();
        void a(@RecentlyNonNull com.google.android.gms.common.internal.a_2.e_2 callback);
        void k(@RecentlyNonNull String reason);
        @RecentlyNonNull
        w1.d_2[] d();

        Set<Scope> h();

        void m(z1.f_2 accountAccessor, Set<Scope> scopes);
    }

    public interface Options {
        /**
         * One shared instance for APIs that take no options, built through the constructor that
         * takes a v1.g_2, with null.
         */
        @RecentlyNonNull
        public static final NoOptions NO_OPTIONS = new NoOptions(null);

        interface HasAccountOptions extends Options {
            @RecentlyNonNull
            Account a();
        }

        interface HasGoogleSignInOptions extends Options {
            @RecentlyNullable
            GoogleSignInAccount b();
        }

        public static final class NoOptions implements Options {
            public NoOptions(v1.g_2 ignored) { }

            public NoOptions() { }
        }
    }

    /**
     * Bounded by ClientMarker. AbstractClientBuilder narrows it to Client.
     */
    public static class BaseClientBuilder<T extends ClientMarker, O> { }
}
