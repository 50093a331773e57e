// Stand-in for the platform's list of model changes made on a basis version.
package com.galvofen.framework.model.changes;

import java.util.ArrayList;
import java.util.List;

public class ModelChanges {
    private final long _basisVersion;
    private final long _endVersion;
    private final List _operations = new ArrayList();

    /** An end version of -1 means the changes are not yet applied. */
    public ModelChanges(long basisVersion, long endVersion) {
        _basisVersion = basisVersion;
        _endVersion = endVersion;
    }

    public long getBasisVersion() {
        return _basisVersion;
    }

    public long getEndVersion() {
        return _endVersion;
    }

    public List getOperations() {
        return _operations;
    }

    public void addOperation(ChangeOperation operation) {
        _operations.add(operation);
    }
}
