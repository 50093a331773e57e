/*
 * Ordered list of the change operations for one subject fragment, in the order added;
 * getChangeOperations returns the live list, not a copy, so callers see later additions.
 */
package com.galvofen.fabric.transform;

import com.galvofen.framework.model.changes.ChangeOperation;

import java.util.ArrayList;
import java.util.List;

final class SubjectChanges {
    private final String _subjectFragment;
    private final List _operations = new ArrayList();

    SubjectChanges(String subjectFragment) {
        _subjectFragment = subjectFragment;
    }

    void addOperation(ChangeOperation operation) {
        _operations.add(operation);
    }

    String getSubjectFragment() {
        return _subjectFragment;
    }

    List getChangeOperations() {
        return _operations;
    }
}
