// Stand-in for the platform's compact URI: a URI string, equal by its text.
package com.galvofen.wsf.support.uri;

import java.net.URI;

public final class CUri {
    private final String _uri;

    private CUri(String uri) {
        _uri = uri;
    }

    public static CUri create(String uri) {
        return new CUri(uri);
    }

    public URI asUri() {
        return URI.create(_uri);
    }

    public boolean equals(Object o) {
        return (o instanceof CUri) && _uri.equals(((CUri) o)._uri);
    }

    public int hashCode() {
        return _uri.hashCode();
    }

    public String toString() {
        return _uri;
    }
}
