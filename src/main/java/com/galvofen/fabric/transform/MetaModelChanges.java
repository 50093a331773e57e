package com.galvofen.fabric.transform;

import com.galvofen.framework.model.PredicateConstants;
import com.galvofen.framework.model.changes.AddChange;
import com.galvofen.framework.model.changes.ChangeOperation;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.framework.model.changes.RemoveChange;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * What a set of model changes does to each subject: a subject that gains its type is created, one
 * that loses it is deleted, any other is updated.
 */
final class MetaModelChanges {
    static final String CREATE = "create";
    static final String UPDATE = "update";
    static final String DELETE = "delete";

    private final ModelChanges _changes;
    private final Set _typed = new HashSet();
    private final Set _untyped = new HashSet();

    MetaModelChanges(ModelChanges changes) {
        _changes = changes;
        for (Iterator i = changes.getOperations().iterator(); i.hasNext();) {
            ChangeOperation operation = (ChangeOperation) i.next();
            if (PredicateConstants.TYPE_OF.equals(operation.getProperty())) {
                if (operation instanceof AddChange) {
                    _typed.add(operation.getSubject().toString());
                } else if (operation instanceof RemoveChange) {
                    _untyped.add(operation.getSubject().toString());
                }
            }
        }
    }

    String changeTypeForSubject(String subject) {
        if (_typed.contains(subject) && !_untyped.contains(subject)) {
            return CREATE;
        }
        if (_untyped.contains(subject) && !_typed.contains(subject)) {
            return DELETE;
        }
        return UPDATE;
    }

    /** A deleted subject is read at the basis version, where it still exists; others at the end version. */
    long versionForSubject(String subject) {
        return DELETE.equals(changeTypeForSubject(subject)) ? _changes.getBasisVersion() : _changes.getEndVersion();
    }

    long getEndVersion() {
        return _changes.getEndVersion();
    }
}
