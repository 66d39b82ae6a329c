// Stand-in for Firebase Realtime Database view.QuerySpec: a location and the query parameters read at it.
package query;

import java.util.Map;
import java.util.Objects;

import core.Path;

public final class QuerySpec {
    public final Path path;
    public final ConnectionOptions params;

    public QuerySpec(Path path, ConnectionOptions params) {
        this.path = path;
        this.params = params;
    }

    public static QuerySpec defaultQuery(Path path) {
        return new QuerySpec(path, ConnectionOptions.DEFAULT);
    }

    public static QuerySpec fromParams(Path path, Map<String, Object> map) {
        return new QuerySpec(path, ConnectionOptions.fromMap(map));
    }

    public boolean loadsAllData() {
        return params.loadsAllData();
    }

    public boolean isDefault() {
        return params.isDefault();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QuerySpec && ((QuerySpec) o).path.equals(path) && ((QuerySpec) o).params.equals(params);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, params);
    }

    @Override
    public String toString() {
        return path + ":" + params;
    }
}
