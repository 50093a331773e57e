/*
 * Declares a catalog replicator's controls: interval in seconds, start, stop, close, a single
 * replicateOnce run returning a boolean, and listener registration.
 */
package com.galvofen.fabric.catalog.api.replication;

import com.galvofen.framework.triples.replication.ReplicationListener;

public interface ICatalogReplicator {
    void setInterval(int seconds);

    void start() throws IllegalStateException;

    boolean isRunning();

    void stop();

    void close();

    boolean replicateOnce();

    void addListener(ReplicationListener listener);

    void removeListener(ReplicationListener listener);
}
