// Stand-in for the platform's error of a context that cannot be used.
package com.galvofen.wsf.engine.context;

public class InvalidContextException extends Exception {
    private final transient Context _context;

    public InvalidContextException(Context context, String message) {
        super(message);
        _context = context;
    }
}
