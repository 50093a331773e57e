// Stand-in for the platform's model store document over one triple store.
package com.galvofen.wsf.modelstore;

import com.galvofen.framework.triples.TripleStore;

public class DocumentAccess {
    private final TripleStore _store;

    public DocumentAccess(TripleStore store) {
        _store = store;
    }

    public ModelAccess asModelAccess() {
        return new ModelAccess(_store);
    }
}
