/*
 * Carries several child writes under one path. applyOperation narrows it to a single child,
 * turning it into an overwrite, a deeper merge or nothing.
 */
package app.sync.operation;

import core.Path;
import core.WriteTree;

import snapshot.ChildKey;

public class MergeOperation extends Operation {

    /**
     * Writes keyed by path below this operation's path.
     */
    public final WriteTree children;

    public MergeOperation(OperationSource source, Path path,
                          WriteTree children) {
        super(OperationType.Merge, source, path);
        this.children = children;
    }

    @Override
    public Operation applyOperation(ChildKey childKey) {
        if (this.path.isEmpty()) {
            WriteTree childTree = this.children
                    .childWrite(new Path(childKey));
            // Null means this child is untouched; a root node among the child's writes means the
            // whole child is replaced.
            if (childTree.isEmpty()) {
                // This child is unaffected
                return null;
            } else if (childTree.rootNode() != null) {
                // We have a snapshot for the child in question, create an overwrite
                return new OverwriteOperation(this.source,
                        Path.EMPTY, childTree.rootNode());
            } else {
                // This is a merge at a deeper level
                return new MergeOperation(this.source, Path.EMPTY, childTree);
            }
        } else {
            ChildKey operationFront = this.path.front();
            // For example, a path of /a/b with child a becomes a path of /b, while child c gets
            // null because the merge lies elsewhere.
            if (operationFront.equals(childKey)) {
                return new MergeOperation(this.source, this.path.popFront(),
                        this.children);
            } else {
                return null;
            }
        }
    }

    @Override
    public String toString() {
        return String.format("Merge { path=%s, source=%s, children=%s }", this.path, this.source,
                this.children);
    }
}
