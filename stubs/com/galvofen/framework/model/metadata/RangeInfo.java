// Stand-in for the platform's property range metadata.
package com.galvofen.framework.model.metadata;

import java.net.URI;

public class RangeInfo {
    private final URI _type;

    RangeInfo(URI type) {
        _type = type;
    }

    public URI getOneType() {
        return _type;
    }
}
