/*
 * Remote replication endpoint: takes a poll request document and answers with a poll response
 * document.
 */
package com.galvofen.wsf.catalog.replication;

import com.galvofen.fabric.catalog.replication.schema.PollRequestDocument;
import com.galvofen.fabric.catalog.replication.schema.PollResponseDocument;

public interface RemoteReplicatorService {
    PollResponseDocument pollChanges(PollRequestDocument reqDoc);
}
