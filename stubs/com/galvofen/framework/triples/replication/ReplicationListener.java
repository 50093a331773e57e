// Stand-in for the platform's listener of replication events.
package com.galvofen.framework.triples.replication;

import com.galvofen.framework.triples.VersionInfo;

public interface ReplicationListener {
    void replicatorStarted();

    void replicatorStopped();

    void versionReplicated(VersionInfo local, VersionInfo master);

    void localIsUptodate(VersionInfo master);

    void catalogServerFailure(ServerFailureException e);

    void networkFailure(NetworkFailureException e);
}
