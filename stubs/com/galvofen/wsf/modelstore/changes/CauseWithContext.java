// Stand-in for the platform's failure cause with the change it concerns.
package com.galvofen.wsf.modelstore.changes;

public class CauseWithContext {
    private final String _cause;
    private final String _context;

    public CauseWithContext(String cause, String context) {
        _cause = cause;
        _context = context;
    }

    public String getCause() {
        return _cause;
    }

    public String getContext() {
        return _context;
    }

    public String toString() {
        return _cause + ": " + _context;
    }
}
