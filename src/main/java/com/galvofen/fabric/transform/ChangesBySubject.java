/*
 * Groups change operations within one namespace by subject fragment. A SubjectChanges is created
 * the first time a fragment is seen, and later operations are appended to it. Subjects and
 * operations keep first-seen order; TopLevelChange fills one of these per namespace.
 */
package com.galvofen.fabric.transform;

import com.galvofen.framework.model.changes.ChangeOperation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

final class ChangesBySubject {
    private final String _namespace;
    private final Map _bySubject = new LinkedHashMap();

    ChangesBySubject(String namespace) {
        _namespace = namespace;
    }

    void addOperation(String subjectFragment, ChangeOperation operation) {
        SubjectChanges changes = (SubjectChanges) _bySubject.get(subjectFragment);
        if (null == changes) {
            changes = new SubjectChanges(subjectFragment);
            _bySubject.put(subjectFragment, changes);
        }
        changes.addOperation(operation);
    }

    String getNamespace() {
        return _namespace;
    }

    Collection getAllSubjectChanges() {
        return _bySubject.values();
    }
}
