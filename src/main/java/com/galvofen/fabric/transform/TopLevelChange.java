/*
 * Records one top-level object's change type, type URI and instance URI. Each added operation is
 * routed into a ChangesBySubject keyed by namespace, which is created on first use and kept in
 * first-seen order.
 */
package com.galvofen.fabric.transform;

import com.galvofen.framework.model.changes.ChangeOperation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The operations under one top-level object, grouped by their subject's namespace. A subject URI
 * splits after its last '#', else its last '/', into namespace and local name.
 */
final class TopLevelChange {
    private final String _changeType;
    private final String _typeUri;
    private final String _instUri;
    private final Map _byNamespace = new LinkedHashMap();

    TopLevelChange(String changeType, String typeUri, String instUri) {
        _changeType = changeType;
        _typeUri = typeUri;
        _instUri = instUri;
    }

    void addOperation(ChangeOperation operation) {
        String subject = operation.getSubject().toString();
        // For urn:x#a/b the '#' wins, giving namespace urn:x# and fragment a/b. With neither
        // character, split is -1, so the namespace is the empty string and the fragment is the
        // whole subject.
        int split = subject.lastIndexOf('#');
        if (split < 0) {
            split = subject.lastIndexOf('/');
        }
        String namespace = subject.substring(0, split + 1);
        ChangesBySubject bySubject = (ChangesBySubject) _byNamespace.get(namespace);
        if (null == bySubject) {
            bySubject = new ChangesBySubject(namespace);
            _byNamespace.put(namespace, bySubject);
        }
        bySubject.addOperation(subject.substring(split + 1), operation);
    }

    Collection getAllChangesBySubject() {
        return _byNamespace.values();
    }

    String getChangeType() {
        return _changeType;
    }

    String getTypeUri() {
        return _typeUri;
    }

    String getInstUri() {
        return _instUri;
    }
}
