// Stand-in for the platform's net arc changes between two versions of a triple store.
package com.galvofen.framework.triples.changes;

import com.galvofen.framework.triples.VersionInfo;

public class TripleHistory extends TripleChanges {
    private VersionInfo _fromVersion;
    private VersionInfo _toVersion;

    public TripleChanges toChanges() {
        TripleChanges changes = new TripleChanges();
        changes.setInserts(getInserts());
        changes.setDeletes(getDeletes());
        return changes;
    }

    public void copyChanges(TripleChanges changes) {
        setInserts(changes.getInserts());
        setDeletes(changes.getDeletes());
    }

    public VersionInfo getFromVersion() {
        return _fromVersion;
    }

    public void setFromVersion(VersionInfo fromVersion) {
        _fromVersion = fromVersion;
    }

    public VersionInfo getToVersion() {
        return _toVersion;
    }

    public void setToVersion(VersionInfo toVersion) {
        _toVersion = toVersion;
    }
}
