// Stand-in for Firebase Realtime Database Query (plain name of d5.o_2).
package d5;

import core.Path;
import core.Repo;
import query.ConnectionOptions;

public class Query extends o_2 {
    public Query(Repo repo, Path path, ConnectionOptions params) {
        super(repo, path, params);
    }
}
