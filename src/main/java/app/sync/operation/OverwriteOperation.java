/*
 * Replaces the data at a path with a snapshot node. Narrowing to a child either pops the path or,
 * once at the target, takes that child of the snapshot.
 */
package app.sync.operation;

import core.Path;

import snapshot.ChildKey;
import snapshot.Node;

public class OverwriteOperation extends Operation {

    public final Node snapshot;

    public OverwriteOperation(OperationSource source, Path path,
                              Node snapshot) {
        super(OperationType.Overwrite, source, path);
        this.snapshot = snapshot;
    }

    @Override
    public Operation applyOperation(ChildKey childKey) {
        // With a non-empty path the child key is not compared, and only the first path key is
        // dropped.
        if (this.path.isEmpty()) {
            return new OverwriteOperation(this.source, Path.EMPTY,
                    this.snapshot.getChild(childKey));
        } else {
            return new OverwriteOperation(this.source, this.path.popFront(),
                    this.snapshot);
        }
    }

    @Override
    public String toString() {
        return String.format("Overwrite { path=%s, source=%s, snapshot=%s }", this.path, this.source,
                this.snapshot);
    }
}
