// Stand-in for the platform's model store session that also loads model objects.
package com.galvofen.wsf.modelstore;

import com.galvofen.framework.triples.TripleStore;

import java.net.URI;

public class InstanceAccess extends ModelAccess {
    public InstanceAccess(TripleStore store) {
        super(store);
    }

    public LoadThingOperation createLoadOperation(URI uri) {
        return new LoadThingOperation(this, uri);
    }
}
