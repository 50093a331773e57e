// Stand-in for the platform's set of arc inserts and deletes.
package com.galvofen.framework.triples.changes;

import java.util.Collection;

public class TripleChanges {
    private Collection _inserts;
    private Collection _deletes;

    public Collection getInserts() {
        return _inserts;
    }

    public void setInserts(Collection inserts) {
        _inserts = inserts;
    }

    public Collection getDeletes() {
        return _deletes;
    }

    public void setDeletes(Collection deletes) {
        _deletes = deletes;
    }
}
