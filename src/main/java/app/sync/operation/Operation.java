/*
 * Base for data operations: each has a type, a source and a path, and subclasses derive the form
 * that applies to one child.
 */
package app.sync.operation;

import core.Path;

import snapshot.ChildKey;

/**
 * Represents atomic operations that can be applied to the data.
 */
public abstract class Operation {

    public final OperationType type;
    public final OperationSource source;
    public final Path path;

    public Operation(OperationType type, OperationSource source, Path path) {
        this.type = type;
        this.source = source;
        this.path = path;
    }

    /**
     * May return null where the child is unaffected.
     */
    public abstract Operation applyOperation(ChildKey childKey);

    public enum OperationType {
        Overwrite, Merge, AckUserWrite, ListenComplete
    }
}
