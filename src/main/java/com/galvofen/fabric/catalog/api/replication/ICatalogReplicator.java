package com.galvofen.fabric.catalog.api.replication;

import com.galvofen.framework.triples.replication.ReplicationListener;

/**
 * Replicates a catalog from a master catalog, polling at an interval.
 */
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
