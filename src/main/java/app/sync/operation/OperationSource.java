package app.sync.operation;

import query.ConnectionOptions;

import utilities.Utilities;

/**
 * Represents a source for an Operation.
 */
public class OperationSource {

    /**
     * Operations from the local instance.
     */
    public final static OperationSource userSource = new OperationSource(
            Origin.User, null, false);

    /**
     * Operations from the remote server.
     */
    public final static OperationSource serverSource = new OperationSource(
            Origin.Server, null, false);

    /**
     * Where the operation came from.
     */
    public final Origin origin;

    /**
     * For operations that come from a server query listen, the query parameters.
     */
    public final ConnectionOptions queryParams;

    /**
     * For tagged queries, whether this operation came from an ack.
     */
    public final boolean tagged;

    /**
     * queryParams is null in the shared userSource and serverSource. forServerQuery always sets
     * tagged to true.
     */
    public OperationSource(Origin origin, ConnectionOptions queryParams,
                           boolean tagged) {
        this.origin = origin;
        this.queryParams = queryParams;
        this.tagged = tagged;
        char[] characters = Utilities.CHARACTERS;
    }

    /**
     * Server source for a tagged query listen, carrying that query's parameters.
     */
    public static OperationSource forServerQuery(
            ConnectionOptions queryParams) {
        return new OperationSource(Origin.Server, queryParams, true);
    }

    /**
     * Server sources, tagged ones included, return false.
     */
    public boolean isFromUser() {
        return Origin.User.equals(this.origin);
    }

    @Override
    public String toString() {
        return "OperationSource{"
                + "source=" + origin
                + ", queryParams=" + queryParams
                + ", tagged=" + tagged
                + '}';
    }

    public enum Origin {
        User, Server
    }
}
