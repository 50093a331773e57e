/*
 * Declares what a catalog offers: a unique id, polling and integrating catalog histories, applying
 * catalog changes (which returns a long), listing changes per namespace, and its model and triple
 * stores.
 */
package com.galvofen.fabric.service;

import com.galvofen.fabric.catalog.api.replication.CatalogHistory;
import com.galvofen.fabric.catalog.api.replication.ReplicationException;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.modelstore.DocumentAccess;

public interface CatalogAccess {
    String getCatalogUniqueId();

    CatalogHistory pollChanges(ReplicationContext context) throws ReplicationException;

    String integrateChanges(CatalogHistory catalogHistory);

    long applyChanges(CatalogChanges catalogChanges);

    CatalogChanges listChanges(String namespaceId);

    DocumentAccess getModelStore();

    TripleStore getTripleStore();
}
