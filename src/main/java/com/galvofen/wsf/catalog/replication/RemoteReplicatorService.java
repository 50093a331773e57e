package com.galvofen.wsf.catalog.replication;

import com.galvofen.fabric.catalog.replication.schema.PollRequestDocument;
import com.galvofen.fabric.catalog.replication.schema.PollResponseDocument;

/**
 * The replication service that a master catalog serves to its replicas.
 */
public interface RemoteReplicatorService {
    PollResponseDocument pollChanges(PollRequestDocument reqDoc);
}
