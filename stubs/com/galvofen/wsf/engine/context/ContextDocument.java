// Stand-in for the platform's serialized context: its identifier and properties.
package com.galvofen.wsf.engine.context;

import java.util.Map;

public class ContextDocument {
    private final String _identifier;
    private final Map _properties;

    public ContextDocument(String identifier, Map properties) {
        _identifier = identifier;
        _properties = properties;
    }
}
