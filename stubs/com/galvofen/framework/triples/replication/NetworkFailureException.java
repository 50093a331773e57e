// Stand-in for the platform's replication failure in reaching the master.
package com.galvofen.framework.triples.replication;

public class NetworkFailureException extends Exception {
    public NetworkFailureException(Throwable cause) {
        super(cause.toString(), cause);
    }
}
