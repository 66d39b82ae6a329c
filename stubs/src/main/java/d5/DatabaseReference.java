// Stand-in for Firebase Realtime Database DatabaseReference (plain name of d5.g_2).
package d5;

import core.Path;
import core.Repo;

public class DatabaseReference extends g_2 {
    public DatabaseReference(Repo repo, Path path) {
        super(repo, path);
    }
}
