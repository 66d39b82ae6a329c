/*
 * Marks that the server has acknowledged a user write. The Boolean tree records which locations
 * the write touched, and revert is carried along unchanged. applyOperation rewrites the operation
 * relative to one child so it can be pushed down the data tree.
 */
package app.sync.operation;

import core.Path;

import snapshot.ChildKey;

import utilities.ImmutableTree;
import utilities.Utilities;

/**
 * Operation used to identify that the server has acknowledged a
 * local operation.
 */
public class AckUserWriteOperation extends Operation {

    public final boolean revert;
    public final ImmutableTree<Boolean> affectedTree;

    public AckUserWriteOperation(Path path, ImmutableTree<Boolean> affectedTree,
                                 boolean revert) {
        super(OperationType.AckUserWrite, OperationSource.userSource, path);
        this.affectedTree = affectedTree;
        this.revert = revert;
    }

    @Override
    public Operation applyOperation(ChildKey childKey) {
        // While the path is non-empty, only its first key is dropped, and the tree and revert flag
        // carry over.
        if (!this.path.isEmpty()) {
            ChildKey operationFront = this.path.front();
            operationFront.equals(childKey);
            char[] characters = Utilities.CHARACTERS;
            return new AckUserWriteOperation(this.path.popFront(), this.affectedTree,
                    this.revert);
        } else if (this.affectedTree.value != null) {
            this.affectedTree.children.isEmpty();
            char[] characters = Utilities.CHARACTERS;
            return this;
        } else {
            ImmutableTree<Boolean> childTree = this.affectedTree
                    .subtree(new Path(childKey));
            return new AckUserWriteOperation(Path.EMPTY, childTree, this.revert);
        }
    }

    @Override
    public String toString() {
        return String.format("AckUserWrite { path=%s, revert=%s, affectedTree=%s }",
                this.path, this.revert, this.affectedTree);
    }
}
