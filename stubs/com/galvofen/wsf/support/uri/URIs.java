// Stand-in for the platform's URI helpers.
package com.galvofen.wsf.support.uri;

import java.net.URI;

public final class URIs {
    private URIs() {
    }

    public static URI create(String uri) {
        return URI.create(uri);
    }
}
