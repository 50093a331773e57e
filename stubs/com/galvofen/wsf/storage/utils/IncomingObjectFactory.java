// Stand-in for the platform's factory of refreshed objects.
package com.galvofen.wsf.storage.utils;

import com.galvofen.wsf.support.uri.CUri;

import java.util.Map;

public final class IncomingObjectFactory {
    private IncomingObjectFactory() {
    }

    /** The map is property CUri to the collection of its TypedLexicalValues; only those properties are replaced. */
    public static IncomingObject forStrictMap(CUri subject, Map strictMap) {
        return new IncomingObject(subject, strictMap);
    }
}
