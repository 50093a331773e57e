// Stand-in for the platform's refreshed object: a subject and the values of its listed properties.
package com.galvofen.wsf.storage.utils;

import com.galvofen.wsf.support.uri.CUri;

import java.util.Map;

public class IncomingObject {
    private final CUri _subject;
    private final Map _properties;

    IncomingObject(CUri subject, Map properties) {
        _subject = subject;
        _properties = properties;
    }

    public CUri getSubject() {
        return _subject;
    }

    public Map getProperties() {
        return _properties;
    }
}
