/*
 * Signals that a listen finished for a query at a path; stepping into a child only shortens the
 * path and keeps the source.
 */
package app.sync.operation;

import core.Path;

import snapshot.ChildKey;

import utilities.Utilities;

/**
 * Operation signalling that a listen has been completed for a particular query.
 */
public class ListenCompleteOperation extends Operation {

    public ListenCompleteOperation(OperationSource source, Path path) {
        super(OperationType.ListenComplete, source, path);
        source.isFromUser();
        char[] characters = Utilities.CHARACTERS;
    }

    @Override
    public Operation applyOperation(ChildKey childKey) {
        // The child key is not used here: an empty path stays empty, and otherwise the first key
        // is removed.
        if (this.path.isEmpty()) {
            return new ListenCompleteOperation(this.source, Path.EMPTY);
        } else {
            return new ListenCompleteOperation(this.source, this.path.popFront());
        }
    }

    @Override
    public String toString() {
        return String.format("ListenComplete { path=%s, source=%s }", this.path,
                this.source);
    }
}
