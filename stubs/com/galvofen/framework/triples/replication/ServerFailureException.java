// Stand-in for the platform's replication failure on the master's side.
package com.galvofen.framework.triples.replication;

public class ServerFailureException extends Exception {
    public ServerFailureException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
