// Stand-in for the platform's property metadata.
package com.galvofen.framework.model.metadata;

import java.net.URI;

public class PropertyInfo {
    private final URI _typeUri;
    private final RangeInfo _range;

    PropertyInfo(URI typeUri, URI range) {
        _typeUri = typeUri;
        _range = new RangeInfo(range);
    }

    public URI getTypeUri() {
        return _typeUri;
    }

    public RangeInfo getRangeInfo() {
        return _range;
    }
}
